/*
 * Lets the user create a new address or edit or delete an existing one, depending on whether an
 * AddressData parcel arrived in the launching intent under "data". onCreate reads that parcel,
 * fills the text fields from it, wires the save and delete buttons and starts loadZones. loadZones
 * fetches the zone list, fills the state spinner and preselects the zone whose name matches the
 * saved state. Saving builds a JSON body from the fields and the selected States entry and sends
 * it through CartApi, using one request id for a new address and another for an update, while
 * deletion sends only the address id. Every success reply without an "error" key closes the screen
 * and shows the reply's message.
 */
package com.talravik.catalog.account

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.AddressData
import com.talravik.catalog.data.States
import org.json.JSONException
import org.json.JSONObject

class EditAddress : AppCompatActivity() {
    /**
     * Holds the zones last parsed by loadZones. onCreate sets it to an empty list before the
     * request, so it is replaced only when a reply parses.
     */
    var statesList:List<States>? =null
    /**
     * Set to this in onCreate before loadZones runs, because loadZones dereferences it with !! and
     * casts it back to EditAddress for the spinner adapter.
     */
    var activity:Activity? = null
    /**
     * The last States picked in the spinner, written by the item-selected listener.
     */
    var state:States? = null
    /**
     * The address being edited, taken from the intent; null means a new address is being created.
     */
    private var addressData: AddressData? = null

    /**
     * Set only at the end of onCreate from whether addressData is null, so it reads false until
     * then.
     */
    private var newAddress: Boolean = false

    /**
     * Sends request id 18 with the profile email and the address id. The id is read with !!, so
     * callers must first check getAddressData, as the delete button does.
     */
    fun deleteAddress() {
        val jsonBody = JSONObject()
        try {
            jsonBody.put(
                "data", JSONObject().put(
                    "email",
                    SessionPrefs.getProfileColumn(applicationContext, "email")
                ).put("address_id", addressData!!.address_id)
            )
        } catch (e: JSONException) {
            // A JSONException while building the body is only printed, and the request still goes
            // out with whatever was put before it.
            e.printStackTrace()
        }
        CartApi.requestForActivity(
            this,
            jsonBody.toString(),
            18,
            object : ResultListener {
                override fun onSuccess(response: JSONObject) {
                    // The shop's refusal comes as a reply with "error"; it is shown and the screen stays.
                    if (response.has("error")) return onError(response.getString("error"))
                    try {
                        // finish runs before "message" is read, so a reply without that key still
                        // closes the screen and only the toast is lost.
                        finish()
                        ToastUtils.show(
                            applicationContext,
                            response.getString("message")
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onError(error: String) {
                    ToastUtils.show(applicationContext, error)
                }
            })
    }

    fun isNewAddress(): Boolean {
        return newAddress
    }

    fun getAddressData(): AddressData? {
        return addressData
    }
    /**
     * Requests zones only when the device is online; offline it shows a snackbar and leaves the
     * spinner with no adapter.
     */
    fun loadZones() {
        if (ToastUtils.isOnline(activity!!)) {
            // The API token parameter from GlobalsClass is appended directly after the country
            // value, with no separator added here.
            val url = "https://www.shop.example/index.php?route=api/customer/getZones&country=" + 99+ GlobalsClass.buildApiTokenParam(this)
            CartApi.sendRequest(this, null, url, object : ResultListener {
                override fun onSuccess(response: JSONObject) {
                    try {
                        Log.v("zones",response.toString())
                        // The zones are expected under countries.zone. A reply of another shape
                        // throws a JSONException, which is only printed, leaving the spinner
                        // without an adapter and statesList empty.
                        val zones = response.getJSONObject("countries").getJSONArray("zone")
                        val gson = Gson()
                        // The TypeToken keeps the generic element type, so Gson builds States
                        // objects rather than maps.
                        val listType = object : TypeToken<List<States>>() {}.type
                        val data =gson.fromJson<List<States>>(zones.toString(), listType)
                        // ArrayAdapter shows each States entry through its toString.
                        findViewById<Spinner>(R.id.StateCode).adapter = ArrayAdapter(activity as EditAddress,
                            android.R.layout.simple_spinner_dropdown_item, data)
                        statesList=data
                        if(addressData!=null){
                            val adapter=findViewById<Spinner>(R.id.StateCode).adapter as ArrayAdapter<States>
                            // Matching uses the exact zone name against the saved state string.
                            // For example, with three zones where the second one's name equals the
                            // saved state, getPosition gives 1 and that row is selected. If no
                            // name matches, stateToset stays null and getPosition returns -1.
                            var stateToset:States?=null
                            for (item in statesList!!){
                                if(item.name==addressData!!.state){
                                    stateToset=item
                                    break
                                }
                            }
                            findViewById<Spinner>(R.id.StateCode).setSelection(adapter.getPosition(stateToset))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                }

                override fun onError(error: String) {
                    // Request errors appear in a snackbar on the root layout, and the spinner
                    // keeps whatever it had before.
                    val snack = Snackbar.make(findViewById(R.id.editadresssl), error, Snackbar.LENGTH_LONG)
                    snack.show()
                }
            })
        } else {
            val snack = Snackbar.make(findViewById(R.id.editadresssl), "Connect to Internet", Snackbar.LENGTH_LONG)
            snack.show()
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_layout)

        val toolbar = findViewById<Toolbar>(R.id.catalog_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Only a parcel under "data" counts as an existing address; without it the screen creates
        // a new one.
        if (intent.hasExtra("data")) {
            addressData = intent.getParcelableExtra("data")
        }

        /* Init the views  */

        findViewById<Button>(R.id.btn_dlt).setOnClickListener {

            /* Delete address  */

            if (!isNewAddress() && getAddressData() != null) {
                // Delete is ignored for a new address or when no parcel arrived, because
                // deleteAddress needs an address id.
                deleteAddress()
            }
        }
        statesList=ArrayList()
        activity=this
        // addressData has already been read above, so loadZones can preselect the saved state when
        // its reply arrives.
        loadZones()
        findViewById<Button>(R.id.btn_edit).setOnClickListener {
            // Until the zones have loaded no state can be chosen, and the address is not sent.
            if (findViewById<Spinner>(R.id.StateCode).selectedItem == null) {
                Toast.makeText(applicationContext,"Please Select State",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Both buttons are disabled so a second tap cannot send another request while this one
            // is pending; a failed request enables them again.
            findViewById<Button>(R.id.btn_edit).isEnabled = false
            findViewById<Button>(R.id.btn_dlt).isEnabled = false
            // apiId only records which request id is sent: 17 for a new address and 16 for an
            // update.
            var apiId = 0
            val jsonObject = JSONObject()
            // A new address sends its fields flat inside "data", while an update nests them under
            // "address" next to "address_id".
            if (isNewAddress()) {
                try {
                    jsonObject.put(
                        "data", JSONObject().put(
                            "email",
                            SessionPrefs.getProfileColumn(applicationContext, "email")
                        ).put("firstname", findViewById<EditText>(R.id.et_edit_fname).text.toString())
                            .put("lastname", findViewById<EditText>(R.id.et_edit_lname).text.toString())
                            .put("city", findViewById<EditText>(R.id.et_edit_city).text.toString())
                            .put("postcode", findViewById<EditText>(R.id.et_edit_pc).text.toString())
                            .put("address_1", findViewById<EditText>(R.id.et_edit_address).text.toString())
                            .put("country_id", "99")
                            .put("zone_id", (findViewById<Spinner>(R.id.StateCode).selectedItem as States).zone_id)
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                apiId = 17
                CartApi.requestForActivity(this,jsonObject.toString(),apiId,object :ResultListener{
                    override fun onSuccess(response: JSONObject) {
                        if (response.has("error")) return onError(response.getString("error"))
                        try {
                            finish()
                            ToastUtils.show(
                                applicationContext,
                                response.getString("message")
                            )

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(error: String) {
                        ToastUtils.show(applicationContext, error)
                        findViewById<Button>(R.id.btn_edit).isEnabled = true
                        findViewById<Button>(R.id.btn_dlt).isEnabled = true
                    }

                })

            } else {
                // The update path relies on addressData being non-null. This holds because
                // newAddress is false only when the intent carried a parcel.
                try {
                    jsonObject.put(
                        "data", JSONObject().put(
                            "email",
                            SessionPrefs.getProfileColumn(applicationContext, "email")
                        ).put("address_id", addressData!!.address_id).put(
                            "address",
                            JSONObject().put(
                                "firstname",
                                findViewById<EditText>(R.id.et_edit_fname).text.toString()
                            )
                                .put("lastname", findViewById<EditText>(R.id.et_edit_lname).text.toString())
                                .put("city", findViewById<EditText>(R.id.et_edit_city).text.toString())
                                .put("postcode", findViewById<EditText>(R.id.et_edit_pc).text.toString())
                                .put("address_1", findViewById<EditText>(R.id.et_edit_address).text.toString())
                                .put("country_id", "99").put("zone_id",
                                    (findViewById<Spinner>(R.id.StateCode).selectedItem as States).zone_id)
                        )
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                apiId = 16
                CartApi.requestForActivity(this,jsonObject.toString(),apiId,object :ResultListener{
                    override fun onSuccess(response: JSONObject) {
                        if (response.has("error")) return onError(response.getString("error"))
                        try {
                            finish()
                            ToastUtils.show(
                                applicationContext,
                                response.getString("message")
                            )

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(error: String) {
                        ToastUtils.show(applicationContext, error)
                        findViewById<Button>(R.id.btn_edit).isEnabled = true
                        findViewById<Button>(R.id.btn_dlt).isEnabled = true
                    }

                })
            }

        }

        // Each selection stores the chosen States in state and passes its zone_id to setZone_id.
        // The save handler reads the spinner's selected item directly rather than state.
        findViewById<Spinner>(R.id.StateCode).onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                state=findViewById<Spinner>(R.id.StateCode).selectedItem as States
                setZone_id(state!!.zone_id)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Toast.makeText(applicationContext,"Please Select Country",Toast.LENGTH_LONG).show()
            }

        }


        /* Check whether the addrress is loaded or send blank */

        if (addressData != null) {
            // The state is not filled here; loadZones selects it once the zones arrive.
            newAddress = false
            findViewById<EditText>(R.id.et_edit_fname).setText(addressData!!.firstName)
            findViewById<EditText>(R.id.et_edit_lname).setText(addressData!!.lastName)
            findViewById<EditText>(R.id.et_edit_city).setText(addressData!!.city)
            findViewById<EditText>(R.id.et_edit_pc).setText(addressData!!.postcode)
            findViewById<EditText>(R.id.et_edit_address).setText(addressData!!.address1)


        } else {
            newAddress = true
        }


    }

    fun setZone_id(zone_id: Int) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow acts as back, and the call still falls through to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
