/*
 * Fills a login body from the two fields and the stored cart and posts it through CartApi with
 * request code 1. If the reply has success true, it marks the user as signed in, stores the name
 * and profile, rebuilds the local cart from the reply's "cart", returns RESULT_OK and finishes.
 * Any other reply, or a failed call, only shows a toast and leaves the screen open for another
 * try. The sign-up link opens Sign_Up_Activity on top.
 */
package com.talravik.catalog.account

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.AppPrefs
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.talravik.catalog.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Customer login by email and password (request 1). The guest cart goes along as "sessiondata";
 * the shop merges it and sends back the customer's cart, which replaces the local one.
 */
class Login_Activity : AppCompatActivity() {
    /**
     * Set in onCreate before any click listener can run, so login() can always read them.
     */
    lateinit var emailField: EditText
    lateinit var passwordField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        emailField = findViewById(R.id.et_email)
        passwordField = findViewById(R.id.et_password)
        findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
        findViewById<TextView>(R.id.tv_to_signup).setOnClickListener {
            startActivity(Intent(this, Sign_Up_Activity::class.java))
        }
    }

    fun login() {
        val body = JSONObject()
        try {
            // The email is trimmed but the password is sent exactly as typed, so leading or
            // trailing spaces count.
            body.put("data", JSONObject()
                .put("email", emailField.text.toString().trim())
                .put("password", passwordField.text.toString())
                .put("sessiondata", JSONObject().put("cart", SessionPrefs.getCartAsJson(this))))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        CartApi.requestForActivity(this, body.toString(), 1, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                // optBoolean gives false when "success" is missing, so such a reply is treated as
                // a refusal and nothing is stored.
                if (!jsonObject.optBoolean("success")) {
                    ToastUtils.show(this@Login_Activity, jsonObject.optString("error"))
                    return
                }
                AppPrefs.putString(this@Login_Activity, "state", "true")
                AppPrefs.putString(this@Login_Activity, "username", jsonObject.getString("customer_name"))
                // The local cart rows are cleared before syncCart, so the shop's cart is not added
                // on top of the guest rows already sent.
                SessionPrefs.clearTable(this@Login_Activity, SessionPrefs.DBCartTable)
                SessionPrefs.saveProfile(this@Login_Activity, jsonObject.getInt("customer_id"),
                    jsonObject.getString("firstname"), jsonObject.getString("lastname"),
                    jsonObject.getString("email"))
                SessionPrefs.syncCart(this@Login_Activity, jsonObject.getJSONObject("cart"))
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(error: String) {
                ToastUtils.show(this@Login_Activity, error)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
