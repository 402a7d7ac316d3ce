/*
 * Base activity that builds the side navigation drawer and toolbar, and handles the shared cart
 * and wish-list menu. Subclasses set their content view and then call setupDrawer, which wires the
 * toolbar, the header text and the drawer list built by navigationItems. Drawer taps go through
 * drawerItemClickListener, which either starts another activity or shows FavouritesFragment in
 * content_frame. currentTag records whether that fragment is showing, so onBackPressed can remove
 * it. Several checks read the same preferences: "state" for login, and "phonenumber" for the
 * admin-only entries.
 */
package com.talravik.catalog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.catalog.AttrUtils
import app.catalog.DisplayUtils
import app.catalog.FavouritesFragment
import app.catalog.FontUtils
import app.catalog.JsonParser
import app.catalog.NavigationAdapter
import app.catalog.NavigationItem
import app.catalog.AppPrefs
import app.catalog.ProductExtras
import app.catalog.ToastUtils
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.talravik.catalog.activities.AboutUs
import com.talravik.catalog.activities.CartActivity
import com.talravik.catalog.activities.Enquiry
import com.talravik.catalog.activities.NotificationActivity
import com.talravik.catalog.activities.ProductActivity
import com.talravik.catalog.activities.StoreLocations
import com.talravik.catalog.activities.VideosActivity
import com.talravik.catalog.admin.GetEnquiries
import com.talravik.catalog.admin.UsersHistory
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.customViews.ScrimInsetsFrameLayout
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Open so screens can inherit the drawer, cart badge and back handling.
 */
open class ParentActivity : AppCompatActivity() {
    /**
     * Set by setupDrawer and used as the context for the cart login check and the wish-list
     * intent, so it stays null until setupDrawer runs.
     */
    var activity: Activity? = null
        private set
    private var drawerLayout: DrawerLayout? = null
    private var drawerList: ListView? = null
    /**
     * Either the home tag or the favourites tag; onBackPressed compares against it to decide
     * whether to leave the screen or only drop the fragment.
     */
    private var currentTag = ProductExtras.homeTag()
    private var navigationAdapter: NavigationAdapter? = null
    private var fragment: FavouritesFragment? = null

    /**
     * Builds a new list on every read. Index 0 is the group header and index 1 is Home, which
     * setupDrawer uses for the first title. The title array needs at least nine entries, or ten
     * for the admin path.
     */
    val navigationItems: ArrayList<NavigationItem>
        get() {
            val titles = resources.getStringArray(R.array.items)
            val groupTitles = resources.getStringArray(R.array.group_items)
            // A TypedArray must be recycled after use, which happens just before returning;
            // getResourceId falls back to -1 when an entry has no resource.
            val icons = resources.obtainTypedArray(R.array.icons)
            val items: ArrayList<NavigationItem>
            items = ArrayList()
            items.add(NavigationItem(R.id.navigation_group, groupTitles[0]))
            items.add(NavigationItem(R.id.nav1, titles[0], icons.getResourceId(0, -1), "Home"))
            items.add(NavigationItem(R.id.nav2, titles[1], icons.getResourceId(1, -1), "About us"))
            items.add(NavigationItem(R.id.nav3, titles[2], icons.getResourceId(2, -1), "favourites"))
            items.add(NavigationItem(R.id.nav_videos, titles[3], icons.getResourceId(3, -1), "Videos"))
            items.add(NavigationItem(R.id.nav4, titles[4], icons.getResourceId(4, -1), "broadcasts"))
            items.add(NavigationItem(R.id.nav5, titles[5], icons.getResourceId(5, -1), "locations"))
            items.add(NavigationItem(R.id.nav6, titles[6], icons.getResourceId(6, -1), "Sharefb"))
            items.add(NavigationItem(R.id.nav7, titles[7], icons.getResourceId(7, -1), "Rate"))
            items.add(NavigationItem(R.id.nav8, titles[8], icons.getResourceId(8, -1), "Contact"))
            // The user-history entry is added only when the stored "phonenumber" preference equals
            // this fixed value, the same test used again for Contact and nav9.
            if (AppPrefs.getString(this, "phonenumber") == "1234567890")
                items.add(NavigationItem(R.id.nav9, titles[9], icons.getResourceId(9, -1), "userhistory"))
            icons.recycle()
            return items
        }

    /**
     * Tapping the profile header only closes the drawer; other view ids are ignored.
     */
    private val menuClickListener = View.OnClickListener {
        val id = it.id
        when (id) {
            R.id.profile_header -> drawerLayout!!.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * The drawer is closed before acting, so a newly started activity opens over a closed drawer.
     */
    private val drawerItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, _: View?, position: Int, _: Long ->
        val item = adapterView.adapter.getItem(position)
        val navigationItem = item as NavigationItem
        val id = navigationItem.id
        val tag = navigationItem.tag
        drawerList!!.setSelection(position)
        drawerLayout!!.closeDrawer(GravityCompat.START)
        when (id) {
            R.id.nav1 -> if (supportActionBar != null) supportActionBar!!.setTitle(getString(R.string.app_name_small))
            R.id.nav2 -> startActivity(Intent(this@ParentActivity.applicationContext, AboutUs::class.java))
            R.id.nav3 -> {
                // Each tap creates a new fragment that replaces whatever is in content_frame. The
                // favourites tag is set so Back removes it instead of leaving the activity.
                fragment=FavouritesFragment()
                currentTag=ProductExtras.favouritesTag()
                val ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment!!)
                ft.commit()
            }
            R.id.nav4 -> startActivity(Intent(this@ParentActivity.applicationContext, NotificationActivity::class.java))

            R.id.nav5 -> startActivity(Intent(this, StoreLocations::class.java))
            R.id.nav6 -> {
                // Sends plain text through the system chooser, so the user picks the target app.
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(
                        Intent.EXTRA_TEXT,
                        "Made in India Cameras and CCTV\n https://play.google.com/store/apps/details?id=com.talravik.catalog\n "
                )
                this@ParentActivity.startActivity(
                    Intent.createChooser(
                        share,
                        "Choose where you wish to share"
                    )
                )
            }

            R.id.nav7 -> {
                // Tries the store app's market: scheme first. If no app handles it, the
                // ActivityNotFoundException branch opens the same listing over HTTP instead.
                val uri = Uri.parse("market://details?id=" + this@ParentActivity.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    this@ParentActivity.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    this@ParentActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this@ParentActivity.packageName)
                        )
                    )
                }

            }
            R.id.nav_videos -> startActivity(
                Intent(
                    applicationContext,
                    VideosActivity::class.java
                )
            )
            // The same phone-number test sends admin users to the enquiry list and everyone else
            // to the enquiry form.
            R.id.nav8 -> startActivity(
                if (AppPrefs.getString(this@ParentActivity, "phonenumber") == "1234567890")
                    Intent(this@ParentActivity.applicationContext, GetEnquiries::class.java)
                else
                    Intent(this@ParentActivity.applicationContext, Enquiry::class.java)
            )

            // The phone-number test is repeated at tap time; if it fails, a toast is shown instead
            // of opening the screen.
            R.id.nav9 -> if (AppPrefs.getString(this@ParentActivity, "phonenumber") == "1234567890")
                startActivity(
                    Intent(
                        applicationContext,
                        UsersHistory::class.java
                    )
                )
            else
                ToastUtils.show(
                    this@ParentActivity,
                    "Feature Available for Admin only"
                )
        }
    }

    /**
     * Call this after the layout holding toolbarId, drawerId and the header, list and viewport ids
     * has been set. Each view is dereferenced with !! or directly, so a missing id throws.
     */
    fun setupDrawer(activity: Activity?, toolbarId: Int, drawerId: Int) {
        this.activity = activity
        var toolbar = findViewById<Toolbar>(toolbarId)
        setSupportActionBar(toolbar)
        toolbar = findViewById<Toolbar>(toolbarId)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        val profileHeader = findViewById<FrameLayout>(R.id.profile_header)
        val name = findViewById<TextView>(R.id.name)
        val headerTagline = findViewById<TextView>(R.id.header_tagline)
        drawerList = findViewById<ListView>(R.id.drawer_list)
        name.typeface = FontUtils.getTypeface(this, R.string.font_bold)
        headerTagline.typeface = FontUtils.getTypeface(this, R.string.font_medium)
        drawerLayout = findViewById<DrawerLayout>(drawerId)
        drawerLayout!!.setStatusBarBackgroundColor(resources.getColor(R.color.primary))
        val viewport = findViewById<ScrimInsetsFrameLayout>(R.id.viewport)
        profileHeader.setOnClickListener(menuClickListener)
        // The header shows the stored name and tagline only when the "state" text reads true (case
        // ignored); otherwise it shows fixed guest text.
        if (AppPrefs.getString(applicationContext, "state").toBoolean()) {
            name.text = AppPrefs.getString(applicationContext, AppPrefs.nameKey())
            headerTagline.text = AppPrefs.getString(applicationContext, AppPrefs.taglineKey())
        } else {
            name.text = "Welcome Guest"
            headerTagline.text = "to SpashCCTV"
        }
        drawerList!!.setOnItemClickListener(drawerItemClickListener)
        val navigationItems = navigationItems
        navigationAdapter = NavigationAdapter(applicationContext, navigationItems)
        drawerList!!.adapter = navigationAdapter
        // Position 1 is Home, because position 0 is the group header.
        supportActionBar!!.setTitle(navigationItems[1].title)
        val drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_opened, R.string.drawer_closed) {
            // Passing 0 instead of slideOffset keeps the toggle icon from animating while the
            // drawer slides.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, 0.0f)
            }
        }
        drawerLayout!!.setDrawerListener(drawerToggle)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }
        // Syncs the toggle icon with the drawer's current open or closed state once the listener
        // is attached.
        drawerToggle.syncState()
        // The drawer width is the screen width minus one action-bar height, capped at
        // max_drawer_width. For example, 1080 − 168 = 912; with a 960 cap it stays 912, and the
        // header becomes 912 × 0.5625 ≈ 513 pixels tall (a 16:9 ratio).
        val availableViewportWidth =
            DisplayUtils.getScreenWidth(this) - AttrUtils.getDimension(this, android.R.attr.actionBarSize)
        val maxViewportWidth = resources.getDimensionPixelSize(R.dimen.max_drawer_width)
        val viewportWidth = Math.min(availableViewportWidth, maxViewportWidth)
        viewport.layoutParams.width = viewportWidth
        profileHeader.layoutParams.height = (viewport.layoutParams.width * 0.5625).roundToInt()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent) {
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 with RESULT_OK calls onRestart directly, which in this class only
        // delegates to the superclass.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK)
            onRestart()
        else if (requestCode == JsonParser.loginRequestCode() && resultCode == Activity.RESULT_OK) {
            // After a successful login result, the fifth adapter entry is retitled "Logout" and
            // the list is redrawn.
            val item = navigationAdapter?.getItem(4)
            item?.setTitle("Logout")
            navigationAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * On the home tag, Back behaves as usual. With the favourites fragment showing, Back removes
     * the fragment and returns the tag to home. Any other tag makes Back do nothing.
     */
    override fun onBackPressed() {
        when {
            currentTag == ProductExtras.homeTag() -> super.onBackPressed()

            fragment != null && currentTag == ProductExtras.favouritesTag() -> {
                val ft = supportFragmentManager.beginTransaction()
                ft.remove(fragment!!)
                ft.commit()
                currentTag = ProductExtras.homeTag()
            }
            else -> {
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Copied from GlobalsClass.wishlistCount each time the menu is created.
     */
    private var cartCount: Int = 0

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.cart, menu)
        // The cart item is stored in cartItem and also looked up as target for the badge calls.
        cartItem = menu.findItem(R.id.cart)
        val target = menu.findItem(R.id.cart)
        cartCount = GlobalsClass.wishlistCount
        // The badge is drawn only for a positive count; a count of zero or less hides it.
        if (cartCount > 0)
            ActionItemBadge.update(this, target, FontAwesome.Icon.faw_android, ActionItemBadge.BadgeStyles.BLUE_LARGE, cartCount)
        else
            ActionItemBadge.hide(target)
        return true
    }

    /**
     * Every item, known or not, reports itself as handled by returning true. The home/up button is
     * routed to onBackPressed rather than toggling the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.cart -> {
                // The cart opens only when the "state" preference reads true; otherwise a login
                // toast is shown.
                if (AppPrefs.getString(activity, "state").toBoolean())
                    startActivity(Intent(this, CartActivity::class.java))
                else
                    ToastUtils.show(this, "Please Login First")
            }
            R.id.wish_list -> {
                val intent = Intent(activity, ProductActivity::class.java)
                // Tells ProductActivity to list the wish list through the type extra.
                intent.putExtra(JsonParser.typeExtra(), "wishlist")
                startActivity(intent)
            }
            else -> {
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    /**
     * Returns true without changing items, so the menu is always shown as inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Holds the cart menu item taken in onCreateOptionsMenu, or one supplied through setTarget.
     */
    private var cartItem: MenuItem? = null
    fun setTarget(cartItem: MenuItem?) {
        this.cartItem = cartItem
    }


}
