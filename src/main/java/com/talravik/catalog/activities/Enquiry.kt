/*
 * Collects an enquiry with a name, an email and a query, and either stores it through
 * FirebaseRepository or hands it to a mail app. The submit button requires all three fields to be
 * non-empty, builds a Message in saveEnquiry and closes the screen. The email button opens a
 * chooser for a plain-text send intent, and any result coming back from it also closes the screen.
 */
package com.talravik.catalog.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.FirebaseRepository
import app.catalog.ToastUtils
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.talravik.catalog.R
import com.talravik.catalog.data.Message
import java.util.Calendar

class Enquiry : AppCompatActivity() {
    private lateinit var databaseManager: FirebaseRepository
    lateinit var nameField: EditText
    lateinit var queryField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        databaseManager = FirebaseRepository(this)
        nameField = findViewById<EditText>(R.id.name)
        queryField = findViewById<EditText>(R.id.query)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only emptiness is checked: a single space passes, and the email text is not
                // validated.
                if (nameField.text.toString() != "" && findViewById<EditText>(R.id.email).text.toString().length != 0 && queryField.text.toString() != "") {
                    saveEnquiry()
                } else {
                    ToastUtils.show(applicationContext, "All the Fields are mandatory")
                }
            }
        })

        // The subject carries the name field and the body carries the query field, both read at
        // click time. These fields are not required on this path, so an empty enquiry can still be
        // sent.
        findViewById<Button>(R.id.btn_send_email)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.data = Uri.parse("mailto:")
                    emailIntent.type = "text/plain"
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf<String>("support@acme.example")
                    )
                    emailIntent.putExtra(Intent.EXTRA_CC, arrayOf<String>("dev@studio.example"))
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Enquiry From  Acme App By " + findViewById<EditText>(
                            R.id.name
                        ).text.toString()
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        findViewById<EditText>(R.id.query).text.toString()
                    )
                    // If starting the chooser throws, the exception is printed and the screen
                    // stays open.
                    try {
                        startActivityForResult(
                            Intent.createChooser(emailIntent, "Send mail..."),
                            3323
                        )


                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Every menu item, not only the up arrow, goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }


    private fun saveEnquiry() {

        val msg = Message()
        msg.title = findViewById<EditText>(R.id.name).text.toString()
        msg.description = findViewById<EditText>(R.id.query).text.toString()
        val user = Firebase.auth.currentUser
        // With no signed-in user or no phone number, toString on the null yields the text null,
        // which is stored as the user id.
        msg.userId = user?.phoneNumber.toString()
        msg.msgfrom = findViewById<EditText>(R.id.email).text.toString()
        val cal = Calendar.getInstance()
        // The timestamp is the current time in epoch milliseconds. finish follows directly after
        // the saveEnquiry call.
        msg.timestamp = cal.timeInMillis
        databaseManager.saveEnquiry(msg)
        finish()
    }


    /**
     * Closes the screen for any request code and result code, so cancelling the mail chooser also
     * ends the enquiry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }
}
