package com.talravik.catalog.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.AppPrefs
import com.talravik.catalog.R
import com.talravik.catalog.activities.AboutUs
import com.talravik.catalog.activities.CartActivity

class AccountSettings : AppCompatActivity() {
    /**
     * Stays -1 until a list entry is tapped, and openSelectedScreen uses it as an array index, so
     * an entry must be tapped first. It is kept in the saved state, so a recreated screen still
     * opens the entry tapped before authentication.
     */
    var selectedIndex: Int = -1

    // Screens in the order of the account list entries
    fun openSelectedScreen() {
        val cs = arrayOf(
            Profile::class.java,
            ManageAddress::class.java,
            Orders::class.java,
            CartActivity::class.java,
            AboutUs::class.java
        )
        // selectedIndex must be 0 to 4, and the array order must match the account list entries.
        startActivity(Intent(this, cs[selectedIndex]))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11 is the request code used to launch PhoneAuthActivity. After that succeeds, the screen
        // tapped before authentication opens.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) openSelectedScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedIndex = savedInstanceState?.getInt("selectedIndex", -1) ?: -1
        setContentView(R.layout.activity_account)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<ListView>(R.id.account_orders_lst).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedIndex = position
                    // The first three entries need phone authentication unless already signed in
                    if (!AppPrefs.getString(this@AccountSettings, "state").toBoolean() &&
                        selectedIndex <= 2
                    ) startActivityForResult(Intent(applicationContext, PhoneAuthActivity::class.java), 11)
                    else openSelectedScreen()
                }
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedIndex", selectedIndex)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
