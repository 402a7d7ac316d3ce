/*
 * Collects a new password and its confirmation and, when both are filled in, sends them together
 * with the stored profile email to CartApi under the code 13. A success shows the server's message
 * and closes the screen, and an error shows the error text as a toast. If either field is empty, a
 * snackbar appears and no request is made.
 */
package com.talravik.catalog.account

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.talravik.catalog.R
import org.json.JSONException
import org.json.JSONObject

class ChangePassword : AppCompatActivity() {
    lateinit var newPasswordField: EditText
    lateinit var confirmPasswordField: EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(findViewById<Toolbar>(R.id.cp_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        newPasswordField = findViewById(R.id.new_password)
        confirmPasswordField = findViewById(R.id.confirm_new_password)
        val coordinatorLayout = findViewById<View>(R.id.coordinator_layout)
        val btnCPSub = findViewById<TextView>(R.id.btn_cp_sub)
        btnCPSub.setOnClickListener {
            // Emptiness is the only local check, and both values go out exactly as typed, under
            // "password" and "confirm".
            if (newPasswordField.text.toString().isEmpty() || confirmPasswordField.text.toString().isEmpty()) {
                Snackbar.make(coordinatorLayout, "Something is missing", Snackbar.LENGTH_LONG)
                    .show()
            } else {
                val obj = JSONObject()
                // A JSONException here is only printed, and the request below is still sent with
                // obj as built so far.
                try {
                    obj.put(
                        "data",
                        JSONObject()
                            .put("email", SessionPrefs.getProfileColumn(this, "email"))
                            .put("password", newPasswordField.text.toString())
                            .put("confirm", confirmPasswordField.text.toString())
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                CartApi
                    .requestForActivity(
                        this,
                        obj.toString(),
                        13,
                        object : ResultListener {
                            override fun onSuccess(jsonObject: JSONObject) {
                                // finish runs only after "message" is read, so a response without
                                // that key throws, the exception is printed and the screen stays
                                // open.
                                try {
                                    ToastUtils.show(
                                        this@ChangePassword,
                                        jsonObject.getString("message")
                                    )
                                    finish()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(error: String) {
                                ToastUtils.show(applicationContext, error)
                            }
                        })
            }
        }
    }

    /**
     * Returns true for every item, so the superclass handler is never called, unlike the account
     * list screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }
}
