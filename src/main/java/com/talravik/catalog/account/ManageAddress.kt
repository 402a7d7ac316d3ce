/*
 * Shows the signed-in customer's addresses in a plain list and opens EditAddress to add or change
 * one. loadAddresses posts the email from the saved profile, refills the shared list from the
 * reply's "addresses" array and tells the adapter. onResume calls it, so the first load and each
 * return from the editor take the same path.
 */
package com.talravik.catalog.account

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ToastUtils
import com.talravik.catalog.R
import com.talravik.catalog.data.AddressData
import org.json.JSONException
import org.json.JSONObject

/**
 * The customer's addresses (request 15). Add opens EditAddress empty; a tapped address opens it
 * with that address as extra "data". The list is loaded again whenever the screen returns.
 */
class ManageAddress : AppCompatActivity() {
    /**
     * The adapter is built over this very list, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    val addresses = ArrayList<AddressData>()
    lateinit var addressAdapter: ArrayAdapter<AddressData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // AddressData.toString gives the address on several lines.
        addressAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, addresses)
        val list = findViewById<ListView>(R.id.lv_addresses)
        list.adapter = addressAdapter
        // Positions match indices of addresses because the adapter shows that list unchanged.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, EditAddress::class.java).putExtra("data", addresses[position]))
        }
        findViewById<Button>(R.id.btn_add_address).setOnClickListener {
            startActivity(Intent(this, EditAddress::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        loadAddresses()
    }

    fun loadAddresses() {
        val params = JSONObject()
        try {
            params.put("data", JSONObject().put("email", SessionPrefs.getProfileColumn(applicationContext, "email")))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        CartApi.requestForActivity(this, params.toString(), 15, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                // Cleared before parsing, so a reply with no "addresses" array ends with an empty
                // list, the reply's error as a toast if it has one, and the empty notice shown. If
                // an entry fails partway through the array, the entries before it stay listed.
                addresses.clear()
                try {
                    val arr = jsonObject.getJSONArray("addresses")
                    for (i in 0 until arr.length()) {
                        addresses.add(AddressData(arr.getJSONObject(i)))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    if (jsonObject.has("error")) ToastUtils.show(applicationContext, jsonObject.optString("error"))
                }
                addressAdapter.notifyDataSetChanged()
                // The empty notice is toggled after each successful reply; after a failed call the
                // list and notice keep their previous state.
                findViewById<TextView>(R.id.tv_empty).visibility =
                    if (addresses.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(error: String) {
                ToastUtils.show(applicationContext, error)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
