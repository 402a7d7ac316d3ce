/*
 * Shows the signed-in user's first name, last name and phone, and lets them be edited and sent
 * back to the server. On creation, loadProfile locks the three fields and fetches the customer
 * record, filling the fields and updating the stored username and profile name. The submit button
 * unlocks the fields on its first tap and submits on later taps, with the activity itself as the
 * listener for that update. The firstName and lastName fields carry the submitted values from
 * onClick to onSuccess, which writes them into SessionPrefs.
 */
package com.talravik.catalog.account

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.ApiConfig
import app.catalog.AppPrefs
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import kotlinx.android.synthetic.main.profile.*
import org.json.JSONException
import org.json.JSONObject

class Profile : AppCompatActivity(), View.OnClickListener, ResultListener {
    var toolbar: Toolbar? = null
    /**
     * Set only when a submit gets past reading the fields, so it stays null until then; onSuccess
     * stores this value, not the text shown on screen.
     */
    var firstName: String? = null
    var lastName: String? = null
    override fun onClick(view: View) {
        when (view.id) {
            // The same button does two jobs. While the fields are disabled, a tap enables the first
            // name, last name and phone, and focuses the first name. Once enabled, a tap validates
            // and submits.
            R.id.submit_profile -> if (editfn.isEnabled) {
                var jsonObject: JSONObject? = null
                jsonObject = try {
                    // The trim drops spaces and control characters at both ends, then the name is
                    // lowercased, so "  Ana " is stored as "ana".
                    firstName = editfn.text.toString().lowercase().trim { it <= ' ' }
                    lastName = editln.text.toString().lowercase().trim { it <= ' ' }
                    // Names are checked after trimming, so spaces alone count as empty; the phone
                    // is compared against its raw text.
                    if (firstName == "" || lastName == "") {
                        ToastUtils.show(this, "Fill All Fields Please")
                        return
                    } else if (editpno.text.toString() == "") {
                        ToastUtils.show(this, "Fill All Fields Please")
                        return
                    }
                    // Sends {"data":{"email","telephone","lastname","firstname"}}, where the email
                    // comes from the stored session rather than from the form.
                    JSONObject()
                        .put("data", JSONObject().put("email", SessionPrefs.getProfileColumn(this, "email"))
                            .put("telephone", editpno.text.toString().trim { it <= ' ' })
                            .put("lastname", lastName)
                            .put("firstname", firstName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // On a JSONException the request still goes out, with an empty object "{}" as
                    // its body.
                    JSONObject()
                }
                // Code 8 selects the endpoint, and passing this routes the reply to the activity's
                // own onSuccess and onError below.
                CartApi.requestForActivity(this, jsonObject.toString(), 8, this)
            } else {
                editfn.requestFocus()
                editfn.isEnabled = true
                editln.isEnabled = true
                editpno.isEnabled = true
            }
            else -> {}
        }
    }

    /**
     * Locks the fields before the fetch, so server values appear read-only until the submit button
     * unlocks them.
     */
    fun loadProfile() {
        editfn.isEnabled = false
        editln.isEnabled = false
        editpno.isEnabled = false
        // The URL joins endpoint 9, the stored email and the token parameter, adding no separator
        // between them.
        CartApi.sendRequest(this, null, ApiConfig.getUrl(9) + SessionPrefs.getProfileColumn(this, "email") + GlobalsClass.buildApiTokenParam(this), object : ResultListener {
            override fun onSuccess(response: JSONObject) {
                try {
                    editpno.setText(response.getJSONObject("customer").getString("telephone"))
                    // The username is stored with the server's own casing, as "first last".
                    AppPrefs.putString(this@Profile, "username", response.getJSONObject("customer").getString("firstname") + " " + response.getJSONObject("customer").getString("lastname"))
                    var firstNameText: String? = response.getJSONObject("customer").getString("firstname")
                    // Indexing an empty name throws; the catch below then skips every later step,
                    // leaving only the phone that was already set.
                    val firstInitial = firstNameText!![0]
                    // Capitalize the first letter of the stored name
                    firstNameText = firstNameText.replaceFirst(firstInitial, firstInitial.uppercaseChar())
                    editfn.setText(firstNameText)
                    val lastInitial = response.getJSONObject("customer").getString("lastname")[0]
                    val lastNameText = response.getJSONObject("customer").getString("lastname").replaceFirst(lastInitial, lastInitial.uppercaseChar())
                    editln.setText(lastNameText)
                    editpno.setText(response.getJSONObject("customer").getString("telephone"))
                    // The stored profile gets the server's names without the capitalization
                    // applied to the fields.
                    SessionPrefs.renameProfile(applicationContext, response.getJSONObject("customer").getString("firstname"), response.getJSONObject("customer").getString("lastname"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String) {
                ToastUtils.show(this@Profile, error)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        findViewById<View>(R.id.chngpass).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(applicationContext, ChangePassword::class.java)
                startActivity(intent)
            }
        })
        loadProfile()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After going back, the item still falls through to the superclass handler.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSuccess(response: JSONObject) {
        try {
            // The rename happens before "message" is read, so a reply without a message still
            // updates the stored names.
            SessionPrefs.renameProfile(applicationContext, firstName, lastName)
            ToastUtils.show(this, response.getString("message"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(error: String) {
        ToastUtils.show(this, error)
    }
}
