/*
 * Runs the account sign-up screen. It loads a country list from a bundled asset into one spinner
 * and fetches states for a fixed country into a second spinner. The register button validates the
 * email, the repeat password and the mobile length, then sends a JSON payload through
 * RequestHelper. A successful reply clears the local cart table, stores the profile and login
 * flags, opens MainActivity and calls getToken, whose POST stores an API token, sets RESULT_OK and
 * finishes. The spinner listeners keep country_id and zone_id current, and zone_id is read when
 * the payload is built.
 */
package com.talravik.catalog.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.catalog.ToastUtils
import app.catalog.SessionPrefs
import app.catalog.AppPrefs
import app.catalog.CartApi.RequestHelper
import app.catalog.NetworkSingleton
import app.catalog.ResultListener
import app.catalog.ApiConfig

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talravik.catalog.MainActivity
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.Country
import com.talravik.catalog.data.States

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds view references and selection state as nullable vars that are only filled in onCreate; the
 * rest of the code dereferences them with !!, so none of them can be used before onCreate has
 * bound them.
 */
class Sign_Up_Activity : AppCompatActivity() {

    var txt_policy: TextView? = null
    var txt_terms: TextView? = null
    var scrollview: ScrollView? = null
    var activity: Activity? = null
    var selectedCountry: Country? = null
    var countries: List<Country>? = null
    var statesList: List<States>? = null
    var country_id = 0
    /**
     * Stays 0 until the state spinner reports a selection, so a payload built before states have
     * loaded carries zone 0.
     */
    var zone_id = 0
    var state: States? = null
    var countrySpinner: Spinner? = null
    var stateSpinner: Spinner? = null
    var et_fname: EditText? = null
    var et_lname: EditText? = null
    var et_address: EditText? = null
    var et_city: EditText? = null
    var et_email: EditText? = null
    var et_mobile: EditText? = null
    var et_pass: EditText? = null
    var btn_reg: Button? = null
    var et_repwd: EditText? = null

    private fun isValidEmail(target: String): Boolean {
        val emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        val EMAIL_ADDRESS_PATTERN = Pattern.compile(emailValid)
        return EMAIL_ADDRESS_PATTERN.matcher(target).matches()
    }

    /**
     * Null or fewer than 6 characters fails and shows a long toast from here, in addition to
     * whatever the caller does; exactly 6, e.g. abcdef, passes.
     */
    private fun isValidPassword(target: String?):Boolean{
        if (target == null || target.length<6){
            Toast.makeText(this,"Password is not valid, Should be minimum 6 characters",Toast.LENGTH_LONG).show()
            return false
        }else{
            return true
        }
    }

    // Builds the registration payload: the password and its confirmation.
    fun buildRegistrationJson(vararg strings:String): String? {
        // Arguments are positional: first name, last name, email, telephone, address, city,
        // password, confirmation. Fewer than eight strings throw inside the try, and any exception
        // leaves payload null, so callers may receive null. The fields are wrapped under a
        // top-level data key, with the current cart nested as sessiondata.cart.
        var payload:String? =null
        try {
            val jsonObj = JSONObject()
            jsonObj.put("agree", 1)
            jsonObj.put("firstname", strings[0])
            jsonObj.put("lastname", strings[1])
            jsonObj.put("email", strings[2])
            jsonObj.put("telephone", strings[3])
            jsonObj.put("address_1", strings[4])
            jsonObj.put("city", strings[5])
            // The country is always sent as 99, the same country getStates queries, while zone_id
            // comes from the state spinner's last selection.
            jsonObj.put("country_id", 99)
            jsonObj.put("zone_id", zone_id)
            jsonObj.put("password", strings[6])
            jsonObj.put("confirm", strings[7])
            val session = JSONObject().put("cart", SessionPrefs.getCartAsJson(this))
            jsonObj.put("sessiondata",session)

            val newjobj = JSONObject()
            newjobj.put("data",jsonObj)
            payload = newjobj.toString()
        }catch (e: Exception){}
        return payload
    }

    /**
     * Fetches the zones for country 99 with the API token parameter appended; on success it
     * replaces the state spinner's adapter and keeps the list in statesList. When offline or on an
     * error, it shows a snackbar on scrollview instead.
     */
    fun getStates(){
        if (ToastUtils.isOnline(activity!!)){
            RequestHelper.sendRequest(this,null,"http://store.example/index.php?route=api/customer/getZones&country=99" + GlobalsClass.buildApiTokenParam(this),object :
                ResultListener {
                override fun onError(error: String) {
                    Snackbar.make(scrollview!!, error, Snackbar.LENGTH_LONG).show()
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    try {
                        // Expects the reply shaped as countries.zone holding an array; a missing
                        // key throws JSONException, which is only logged, and the spinner keeps
                        // its previous adapter.
                        val jsonArray = jsonObject.getJSONObject("countries").getJSONArray("zone")
                        val type = object : TypeToken<List<States?>?>() {}.type
                        val states_list: List<States> = Gson().fromJson(jsonArray.toString(), type)
                        // The activity field is cast back to this class for the adapter context,
                        // which is why it must be assigned before getStates is called.
                        stateSpinner!!.adapter = ArrayAdapter<States>(activity as Sign_Up_Activity, R.layout.simple_spinner_item, states_list)
                        statesList = states_list
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            })
        }else{
            Snackbar.make(scrollview!!,"Connect to Internet",Snackbar.LENGTH_LONG).show()
        }
    }

    // Requests an API session token after a successful registration.
    fun getToken(){
        // Sends ApiConfig's username and key from getParams, which Volley form-encodes as the POST
        // body; getHeaders adds nothing.
        val jsonreq:Request<String> = object :StringRequest(
            Request.Method.POST,
            "https://www.vendor.example/index.php?route=api/login/getSession",
            Response.Listener<String> {
                try {
                    val obj = JSONObject(it)
                    // When api_token is present, it is stored under AppPrefs.tokenKey(), the
                    // result is set to RESULT_OK and the activity closes. An error key only shows
                    // a toast, and the screen stays open.
                    if(obj.has("api_token")){
                        AppPrefs.putString(this, AppPrefs.tokenKey(),obj.optString("api_token").toString())
                        val intent = Intent()
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }else if(obj.has("error")){
                        Toast.makeText(this,obj.optString("error").toString(),Toast.LENGTH_SHORT).show()
                    }
                }catch (e: org.json.JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                Toast.makeText(this,it.toString(),Toast.LENGTH_SHORT).show()
                // Only failures whose text contains AuthFailureError close the activity; every
                // other error just shows its text in a toast.
                if(it.toString().contains("AuthFailureError")){
                    finish()
                }
            }){
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["username"] = ApiConfig.username
                params["key"] = ApiConfig.key
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                return params
            }

        }
        // 3000 ms initial timeout and 3 retries; with backoff multiplier 1, Volley grows the
        // timeout by its own size on each retry, giving 3000, 6000, 12000 and then 24000 ms.
        // Caching is off, so each call reaches the server.
        jsonreq.setRetryPolicy(DefaultRetryPolicy(3000,3,1f))
        jsonreq.setShouldCache(false)
        NetworkSingleton.getInstance(this).addToRequestQueue(jsonreq)
    }

    /**
     * Reads the whole country.json asset into a buffer sized by available() and decodes it as
     * UTF-8; an IOException is logged and yields null.
     */
    fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val inputStream = assets.open("country.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up_screen)

        txt_policy = findViewById<TextView>(R.id.txt_service)
        et_fname= findViewById<EditText>(R.id.et_fname)
        scrollview = findViewById<ScrollView>(R.id.et_scroll)
        et_lname= findViewById<EditText>(R.id.et_lname)
        et_city = findViewById<EditText>(R.id.et_city)
        et_address = findViewById<EditText>(R.id.et_street)
        et_email =findViewById<EditText>(R.id.et_email)
        et_mobile =findViewById<EditText>(R.id.et_mobile)
        et_pass =findViewById<EditText>(R.id.et_pass)
        btn_reg =findViewById<Button>(R.id.btn_reg)
        et_repwd = findViewById<EditText>(R.id.et_repass)

        txt_terms = findViewById<TextView>(R.id.txt_terms)
        txt_terms!!.setClickable(true)
        txt_policy!!.setClickable(true)
        txt_policy!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v:View){
                // Both links open through whatever app handles ACTION_VIEW for the URI; they
                // differ only in information_id.
                val uri = Uri.parse("http://www.vendor.example/index.php?route=information/information&information_id=3")
                val intent = Intent(Intent.ACTION_VIEW,uri)
                startActivity(intent)
            }
        })
        txt_terms!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v:View){
                val uri = Uri.parse("http://www.vendor.example/index.php?route=information/information&information_id=5")
                val intent = Intent(Intent.ACTION_VIEW,uri)
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.iv_to_login).setOnClickListener {
            val intent = Intent(this,Login_Activity::class.java)
            // If a Login_Activity is already on the stack, CLEAR_TOP finishes every activity above
            // it, this one included; the transition then slides in from the left.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_left,
                android.R.anim.slide_out_right)
        }

        btn_reg!!.setOnClickListener {
            // The if/else is an expression whose branches each yield a Snackbar, and the snackbar
            // is shown at the end; branches that return@setOnClickListener skip that show. Checks
            // run in order (email, repeat password, mobile length), and the first failure stops
            // the rest.
            val snackbar = if(ToastUtils.isOnline(activity!!))
            {
                val email: String = et_email!!.text.toString()
                val repeatPassword = et_repwd!!.text.toString()
                if(isValidEmail(email)==false) {
                    et_email!!.setError("Invalid Email")
                    return@setOnClickListener
                }else if(isValidPassword(repeatPassword)==false) {
                    et_repwd!!.setError("Password should contain more than 6 letters")
                    return@setOnClickListener
                }
                else
                    if (et_mobile!!.text.toString().length!=10) {
                        et_mobile!!.setError("Mobile Number should have ten digits")
                        Snackbar.make(scrollview!!, "Mobile Number should have ten digits", Snackbar.LENGTH_LONG)
                    }else if (et_mobile!!.text.toString().length==10){
                    // First name, last name, email, address and city are lowercased before they
                    // are sent; the mobile number and both passwords go exactly as typed.
                    RequestHelper.requestForActivity(this,buildRegistrationJson(et_fname!!.text.toString().lowercase(),et_lname!!.text.toString().lowercase(),
                        et_email!!.text.toString().lowercase(),et_mobile!!.text.toString(),et_address!!.text.toString().lowercase(),
                        et_city!!.text.toString().lowercase(),et_pass!!.text.toString(), et_repwd!!.text.toString()),0,object :ResultListener{
                        override fun onError(error: String) {
                            Toast.makeText(this@Sign_Up_Activity,error,Toast.LENGTH_LONG).show()
                        }

                        override fun onSuccess(jsonObject: JSONObject) {
                            try {
                                android.util.Log.d("signup_response",jsonObject.toString())

                                // getBoolean throws if success is missing or not a boolean; the
                                // catch below only logs it, so the user sees nothing.
                                if(jsonObject.getBoolean("success"))
                                {
                                    // The cart table is cleared and the profile is saved from the
                                    // current form text before MainActivity starts. getToken runs
                                    // last and finishes this activity once a token arrives.
                                    SessionPrefs.clearTable(this@Sign_Up_Activity , "cart")
                                    SessionPrefs.saveProfile(this@Sign_Up_Activity,
                                        jsonObject.getInt("customer_id"),
                                        et_fname!!.text.toString(),
                                        et_lname!!.text.toString(),
                                        et_email!!.text.toString())
                                    SessionPrefs.syncCart(this@Sign_Up_Activity,JSONObject())
                                    val newIntent = Intent(activity, MainActivity::class.java)
                                    startActivity(newIntent)
                                    AppPrefs.putString(this@Sign_Up_Activity, "state","true")
                                    AppPrefs.putString(this@Sign_Up_Activity, "username", jsonObject.getString("customer_name"))
                                    getToken()
                                }else
                                {
                                    // On failure, state is stored as false and the server's error
                                    // field is shown in a toast.
                                    AppPrefs.putString(this@Sign_Up_Activity, "state","false")
                                    Toast.makeText(this@Sign_Up_Activity,jsonObject.optString("error"),Toast.LENGTH_LONG).show()
                                }
                            }catch (e: java.lang.Exception)
                            {
                                android.util.Log.d("Register",e.toString())
                            }
                        }
                    })
                    return@setOnClickListener
                }
                else{
                    Snackbar.make(scrollview!!, "Mobile Number is not Correct", Snackbar.LENGTH_LONG)
                }
            }
            else {
                Snackbar.make(scrollview!!, "Connect to Internet", Snackbar.LENGTH_LONG)
            }
            snackbar.show()
        }

        val type = object : TypeToken<List<Country?>?>() {}.type
        var jsonArray: JSONArray? = null
        try {
            // Expects the asset to hold an object with a countries array; a JSONException leaves
            // jsonArray null, so countries stays null and the country spinner gets a null adapter.
            jsonArray = JSONObject(loadJSONFromAsset()).getJSONArray("countries")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (jsonArray != null) {
            countries = Gson().fromJson(jsonArray!!.toString(), type)
        }
        countrySpinner =findViewById<Spinner>(R.id.spinner_country)
        countrySpinner!!.adapter = countries?.let { ArrayAdapter<Country>(this, R.layout.simple_spinner_item, it) }

        stateSpinner =findViewById<Spinner>(R.id.spinner_state)
        // Starts empty until a successful getStates reply replaces it.
        statesList = ArrayList()

        // This must run before getStates(), which passes activity to isOnline and casts it back
        // in its success callback; the register button also passes activity to isOnline.
        activity = this
        getStates()
        countrySpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected item is cast to Country, so the adapter must hold Country objects;
                // country_id is updated on every selection.
                selectedCountry = countrySpinner!!.selectedItem as Country
                country_id = selectedCountry!!.country_id


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                ToastUtils.show(applicationContext, "Please Select Country")
            }
        }

        stateSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // zone_id follows the chosen state, and the next buildRegistrationJson call reads
                // it.
                state = stateSpinner!!.selectedItem as States
                zone_id = state!!.zone_id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Toast.makeText(applicationContext, "Please Select Country", Toast.LENGTH_LONG).show()
            }
        }

    }

}
