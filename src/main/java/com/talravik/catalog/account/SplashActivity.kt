/*
 * Shows an animated splash, saves the screen size, and after 1.5 seconds moves on to
 * PhoneAuthActivity if an API token is stored. With no stored token, fetchSession posts the
 * configured credentials to a login endpoint through the shared Volley queue, stores the returned
 * api_token and then moves on. A reply carrying "error" shows a toast and triggers one more
 * request, guarded by sessionRetried. Network failures go to SessionErrorListener, pending delayed
 * work is removed in onDestroy, and the back button is ignored.
 */
package com.talravik.catalog.account

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.catalog.ApiConfig
import app.catalog.AppPrefs
import app.catalog.NetworkSingleton
import app.catalog.ResultListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.talravik.catalog.R
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    // Runs the delayed start; what it still holds is dropped when the splash is destroyed.
    private val handler = Handler()
    // Set once a server-side error has asked for a new session, so a second error stops there.
    var sessionRetried = false

    fun fetchSession(context: Context, listener: ResultListener?) {
        val stringRequest: Request<*> = object : StringRequest(
            Request.Method.POST,
            "https://www.store.example/index.php?route=api/login/getSession", Response.Listener<String> { response ->
                try {
                    val jObject =
                        JSONObject(response)
                    // When a reply has both keys, api_token wins and the error is not shown.
                    if (jObject.has("api_token")) {
                        AppPrefs.putString(
                            context,
                            AppPrefs.tokenKey(),
                            jObject.optString("api_token")
                        )
                        startActivity(Intent(this@SplashActivity, PhoneAuthActivity::class.java))
                        finish()
                    } else if (jObject.has("error")) {
                        Toast.makeText(
                            context,
                            jObject.optString("error").toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Request a new session once after a server-side error
                        if (!sessionRetried) {
                            sessionRetried = true
                            // The flag is never reset, so each splash instance makes at most one
                            // extra request; if that one also returns an error, only the toast
                            // appears.
                            fetchSession(context, null)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            SessionErrorListener(context)
        ) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers =
                        HashMap<String, String>()
                    return headers
                }

                // Volley form-encodes these values into the POST body.
                override fun getParams(): MutableMap<String, String> {
                    val params =
                        HashMap<String, String>()
                    params["username"] = ApiConfig.username
                    params["key"] = ApiConfig.key
                    return params
                }
            }
        // Up to three retries follow the first attempt, each adding the current timeout times the
        // multiplier, so the waits are 3000, 6000, 12000 and 24000 ms before the error listener
        // runs.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(
            3000,
            3,
            1f
        ))
        stringRequest.setShouldCache(true)
        NetworkSingleton.getInstance(context).addToRequestQueue(stringRequest)
    }

    /**
     * Both sizes are stored as strings of pixel counts from the default display.
     */
    fun saveScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        AppPrefs.putString(this, "device_width", width.toString())
        AppPrefs.putString(this, "device_height", height.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Runs 1500 ms later on this activity's handler; onDestroy removes it if the splash closes
        // first.
        handler.postDelayed({
            // An empty stored token means no session yet.
            if (AppPrefs.getString(
                    this@SplashActivity,
                    AppPrefs.tokenKey()
                ).length == 0
            ) {
                fetchSession(
                    this@SplashActivity,
                    null
                )
            } else {
                startActivity(
                    Intent(
                        this@SplashActivity,
                        PhoneAuthActivity::class.java
                    )
                )
                finish()
            }
        }, 1500)
        saveScreenSize()
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        // The layout's drawable has to be Animatable, or the cast on the next line throws.
        val loadingView = findViewById<ImageView>(R.id.loadingView)
        (loadingView.drawable as Animatable).start()
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message, so the delayed navigation
        // cannot start after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        //Prevent the back button from going to a previous screen
    }

    /**
     * Shows Volley's error text as a toast, using the context it was built with, which is the
     * splash activity.
     */
    class SessionErrorListener(private val context: Context) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show()
            if (error.toString().contains("AuthFailureError")) {
            }
        }
    }
}
