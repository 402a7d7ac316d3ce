/*
 * Shows the signed-in customer's orders in a list. On creation it binds the RecyclerView to an
 * adapter over the shared orders list. It sends one request with the stored email in its body, to
 * a URL built from endpoint 10, the stored customer id and a token parameter. The listener then
 * fills orders from the response and rebinds the list, or reveals the empty view on failure.
 */
package com.talravik.catalog.account

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ApiConfig
import app.catalog.CartApi
import app.catalog.OrderAdapter
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.OrderData
import org.json.JSONException
import org.json.JSONObject

class Orders : AppCompatActivity() {
    var emptyView: TextView? = null
    /**
     * The first adapter and the one set after a response both wrap this same list instance, so
     * entries added by the listener persist.
     */
    val orders = ArrayList<OrderData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<RecyclerView>(R.id.rv_orderslist).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_orderslist).setAdapter(OrderAdapter(this, orders))
        emptyView = findViewById<TextView>(R.id.tv_empty)

        var parameters: JSONObject
        try {
            parameters = JSONObject()
                .put(
                    "data", JSONObject()
                        .put("email",
                            SessionPrefs.getProfileColumn(applicationContext, "email"))
                )
        } catch (e: JSONException) {
            // If the body cannot be built, an empty JSON object is sent instead, so the request
            // still goes out without the email.
            parameters = JSONObject()
            e.printStackTrace()
            CartApi.sendRequest(
                this, parameters.toString(),
                ApiConfig.getUrl(10) +
                        SessionPrefs.getProfileColumn(applicationContext, "customer_id") +
                        GlobalsClass.buildApiTokenParam(this),
                listener,
            )
            return
        }
        // Reached only when the body was built; the catch branch returns after its own send, so
        // each creation sends exactly one request.
        CartApi.sendRequest(
            this, parameters.toString(),
            ApiConfig.getUrl(10) +
                    SessionPrefs.getProfileColumn(applicationContext, "customer_id") +
                    GlobalsClass.buildApiTokenParam(this),
            listener,
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the up arrow is handled, and every item still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    private val listener: ResultListener = object : ResultListener {
        override fun onSuccess(response: JSONObject) {
            try {
                val jsonArray = response.getJSONArray("orders")
                // An empty array shows a toast but leaves the empty view hidden, unlike the
                // failure paths.
                if (jsonArray.length() == 0) {
                    ToastUtils.show(applicationContext, "No Data Found")
                    return
                }
                for (i in 0..<jsonArray.length()) {
                    jsonArray.getJSONObject(i)
                    orders.add(OrderData(jsonArray.getJSONObject(i)))
                }
                findViewById<RecyclerView>(R.id.rv_orderslist).setAdapter(
                    OrderAdapter(this@Orders, orders))
            } catch (e: JSONException) {
                // A missing "orders" key or a malformed entry lands here, after any earlier
                // entries were already appended.
                emptyView!!.setVisibility(View.VISIBLE)
                e.printStackTrace()
            }
        }

        override fun onError(error: String) {
            ToastUtils.show(applicationContext, error)
            emptyView!!.setVisibility(View.VISIBLE)
        }
    }
}
