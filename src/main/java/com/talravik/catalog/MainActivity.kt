/*
 * Drives the catalog's home screen, or a single category's screen when launched with a nonzero
 * "cat_id" extra. onCreate builds the layout through initLayout, which runs init, and then wires
 * the click handlers. Several network calls then fill the view from their callbacks: categories,
 * banners, featured modules and latest products, plus favourites through FirebaseRepository.
 * Results are kept in the activity's fields and in GlobalsClass, and the companion accessors reach
 * the fields from inside the callbacks. onCreate also records a login entry and either refreshes
 * the stored push token or subscribes to a messaging topic.
 */
package com.talravik.catalog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.JsonParser
import app.catalog.ApiConfig
import app.catalog.AppPrefs
import app.catalog.AppRatingBuilder
import app.catalog.CallSupportSheet
import app.catalog.CartApi
import app.catalog.CategoryAdapter
import app.catalog.ChatSupportSheet
import app.catalog.DisplayType
import app.catalog.FirebaseRepository
import app.catalog.MessageSupportSheet
import app.catalog.ProductRowAdapter
import app.catalog.ProductExtras
import app.catalog.ResultListener
import app.catalog.ShareHelper
import app.catalog.StoreSource
import app.catalog.ToastUtils
import app.catalog.WishlistAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.talravik.catalog.account.PhoneAuthActivity
import com.talravik.catalog.activities.AboutUs
import com.talravik.catalog.activities.CatalogActivity
import com.talravik.catalog.activities.Enquiry
import com.talravik.catalog.activities.ProductActivity
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.CategoryData
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel
import com.talravik.catalog.data.ModuleProducts
import com.talravik.catalog.data.ProductData
import com.talravik.catalog.data.ProductDataforFirebase
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Calendar
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class MainActivity : ParentActivity() {

    /**
     * Returns the same list object as favouriteProducts, not a copy, so clearing or filling
     * favouriteProducts shows up through flist.
     */
    val flist : ArrayList<ProductDataforFirebase> get() = favouriteProducts

    /**
     * Assigned in init: the global category list on the home screen, or the subCategories of the
     * tapped entry on a category screen. Each loadCategories response clears and refills whichever
     * list this refers to.
     */
    lateinit var categories:ArrayList<CategoryData>
    /**
     * Taken from the "cat_id" extra, and 0 when the extra is absent; 0 selects the home layout.
     */
    var categoryId = 0
    lateinit var categoryAdapter: CategoryAdapter
    lateinit var favouritesAdapter: WishlistAdapter;
    /**
     * Filled by loadFeaturedProducts and searched there for the module that feeds the "what's new"
     * row.
     */
    val moduleList = ArrayList<ModuleProducts>();
    /**
     * Replaced, not appended to, by each getLatestProducts response.
     */
    var latestProducts = ArrayList<ProductData>();
    /**
     * Set through setWhatsNewAdapter and then attached to recycler_whats.
     */
    var whatsNewAdapter : RecyclerView.Adapter<*>? = null;
    /**
     * Accessors that take the activity explicitly, used from the anonymous ResultListener
     * callbacks to read or replace the activity's fields.
     */
    companion object {
        fun getCategories(mainActivity: MainActivity) = mainActivity.categories


        fun getModuleList(mainActivity: MainActivity) = mainActivity.moduleList;


        fun getLatestList(mainActivity: MainActivity)= mainActivity.latestProducts;

        fun setLatestList(mainActivity: MainActivity, list: ArrayList<ProductData>){
            mainActivity.latestProducts = list;
        }


        fun getWhatsNewAdapter(mainActivity: MainActivity)= mainActivity.whatsNewAdapter;

        fun setWhatsNewAdapter(mainActivity: MainActivity, adapter: RecyclerView.Adapter<*>?){
            mainActivity.whatsNewAdapter = adapter;
        }
    }
    var auth: FirebaseAuth? = null
    var favouriteProducts = ArrayList<ProductDataforFirebase>()
    /**
     * Created only in init's home branch, so it stays null on a category screen and
     * saveLoginHistory then stores nothing.
     */
    var loginHistory: FirebaseRepository? = null
    /**
     * Rebuilds favouriteProducts from the map's non-null values. A null map is treated as empty.
     * The order follows the HashMap's key iteration, which has no defined order.
     */
    fun showFavourites(map: HashMap<String, ProductDataforFirebase?>?) {
        favouriteProducts.clear()
        if (map != null) {
            for (key in map.keys) {
                val data = map[key]
                if (data != null) favouriteProducts.add(data)
            }
        }
        // The drawer's favourites list shows this same list (flist): tell it the list changed.
        findViewById<View>(R.id.content_frame).findViewById<RecyclerView>(R.id.rv_favourites)?.adapter?.notifyDataSetChanged()

        // The section is hidden when there are no favourites or when ToastUtils.isOnline reports
        // no connection, even if the map had entries.
        if (favouriteProducts.size == 0 || !ToastUtils.isOnline(this)) {
            ll_favourites.visibility = View.GONE
        } else {
            ll_favourites.visibility = View.VISIBLE
            // A fresh adapter is built on each call, so rv_favourites always shows the list just
            // rebuilt.
            favouritesAdapter = WishlistAdapter(this, favouriteProducts)
            rv_favourites.adapter = favouritesAdapter
        }
    }

    /**
     * setContentView must come first because setupDrawer, setupSearch and init all look up views
     * in activity_main.
     */
    fun initLayout() {
        setContentView(R.layout.activity_main)
        setupDrawer(
            this,
            R.id.toolbar,
            R.id.nav_view)

        setupSearch()

        init()
    }

    /**
     * Only the keyboard's search action is handled. The query is sent to ProductActivity as
     * "searchQuery" together with a "from_search" flag.
     */
    fun setupSearch(){
        et_main_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {


                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = v.text.toString()
                    val intent =Intent(
                        applicationContext,
                        ProductActivity::class.java
                    )

                    intent.putExtra("searchQuery", query)
                    intent.putExtra("from_search", true)
                    startActivity(intent)
                    // Clears and unfocuses the box, so returning from the results shows an empty
                    // field.
                    et_main_search.setText("")
                    et_main_search.clearFocus()


                    return true
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false
            }


        })
    }


    /**
     * Posts to the latest-products endpoint with the API token appended. On success it replaces
     * latestProducts and gives rv_latest a new adapter built on that list.
     */
    fun getLatestProducts() {
        val url = "https://www.catalog.example/index.php?route=api/product/getlatestproducts" + GlobalsClass.buildApiTokenParam(this)

        Log.v("url",url);
        CartApi.postJson(url, null, null,this,object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {

                try {
                    // Parses the "products" array. A missing key throws JSONException, which the
                    // catch below only logs, leaving rv_latest unchanged.
                    MainActivity.setLatestList(this@MainActivity,JsonParser.parseProducts(jsonObject.getJSONArray("products")))

                    rv_latest.setAdapter(ProductRowAdapter(activity, MainActivity.getLatestList(this@MainActivity)))
                    rv_latest.adapter?.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.d("exception", e.message.toString())
                }
            }

            // Network errors are only logged. The row keeps whatever adapter it had, or none.
            override fun onError(error: String) {
                Log.d("error", error.toString())
            }

        })
    }

    /**
     * Chooses the home or the category layout from the launching intent, loads the matching data,
     * and sets the layout managers for the category grid and the two horizontal rows.
     */
    fun init() {
        categoryId = intent.getIntExtra("cat_id", 0)

        // On a category screen the home sections are hidden, the category name from the "cat_name"
        // extra is shown, and categories are requested for this id.
        if (categoryId != 0) {
            ll_favourites.visibility = View.GONE
            rl_latest.visibility = View.GONE
            ll_whatsnew.visibility = View.GONE
            slider2.visibility = View.GONE
            tv_cat_name.text = intent.getStringExtra("cat_name")
            loadCategories()
        } else {
            // On the home screen, favourites are loaded only when online. The repository is still
            // created offline, so saveLoginHistory can run.
            loginHistory = FirebaseRepository(this@MainActivity)
            if (ToastUtils.isOnline(this@MainActivity)) {
                loginHistory!!.loadFavourites()
            }
        }

        val textView = findViewById<TextView>(R.id.tv_toolbar_title)

        // Keeps the keyboard closed when the screen opens, even though the search box is in the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        val prefs = getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE)
        // The categories show as a grid of 3 columns.
        val manager: RecyclerView.LayoutManager =
            GridLayoutManager(this, 3)

        lv_main_categories!!.setLayoutManager(manager)
        categories = GlobalsClass.getCategories()
        // Uses the "pos" extra, defaulting to 0, as an index into the global category list and
        // shows that entry's subCategories.
        if (categoryId != 0) {
            this.categories =
            GlobalsClass.getCategories().get(intent.getIntExtra("pos", 0)).subCategories;
        }

        categoryAdapter = CategoryAdapter(this, categories)
        recycler_whats.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        rv_latest.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        // Requested on every screen, including category screens, where rl_latest has already been
        // hidden.
        getLatestProducts()
    }



    /**
     * initLayout must run before the view references below, since it inflates activity_main and
     * assigns categories through init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        initLayout()
        // Sets up the favourites row that showFavourites later fills.
        rv_favourites.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        favouritesAdapter = WishlistAdapter(this, favouriteProducts)

        auth = Firebase.auth


        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinator)
        loadCategories()
        // Banners already held in GlobalsClass are reused. Only when that list is empty are they
        // fetched through loadBanners, whose callback fills both sliders.
        if (GlobalsClass.getBanners().size  != 0){



            // 2000 is passed to both sliders' timers, and each slider gets its own image set.
            slider.addTimerToSlide(2000)
            slider.setItems(GlobalsClass.getHomeImages())

            slider2.addTimerToSlide(2000)
            slider2.setItems(GlobalsClass.getOtherImages())
        }
        else {
            loadBanners()
        }

           loadFeaturedProducts()
        // Shares a Play Store link built from this app's package name.
        ivshare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val appId: String = getPackageName()

                ShareHelper.shareText(
                    this@MainActivity,
                    "Download this app from Playstore https://play.google.com/store/apps/details?id=$appId"
                )
            }
        })

        ivinfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MainActivity, AboutUs::class.java))
            }
        })

        ivvideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val url =
                    "https://www.youtube.com/watch?v=YLa-lvg2pKc&t"

                ShareHelper.openLink(this@MainActivity, url)
            }
        })


        ivenquiry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MainActivity, Enquiry::class.java))
            }
        })

        fab_call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                CallSupportSheet.newInstance().show(supportFragmentManager, "supportFrag")
            }
        })

        fab_chat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ChatSupportSheet.newInstance().show(supportFragmentManager, "chatSupportFrag")
            }
        })

        fab_support.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MessageSupportSheet.newInstance().show(supportFragmentManager, "messageSupportBottomSheet")
            }
        })


        tv_pros.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, CatalogActivity::class.java)
                startActivity(intent)
            }
        })

        tv_viewall_featured.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MainActivity, ProductActivity::class.java)
                intent.putExtra(ProductExtras.typeKey, (MainActivity::class.simpleName))
                intent.putExtra(ProductExtras.valueKey, ProductExtras.featuredType)
                startActivity(intent)
            }
        })

        tv_viewall_latest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MainActivity, ProductActivity::class.java)
                intent.putExtra(ProductExtras.typeKey, (MainActivity::class.simpleName))
                intent.putExtra(ProductExtras.valueKey, ProductExtras.latestType)
                startActivity(intent)
            }
        })

        // Stores nothing on a category screen, where loginHistory is null.
        saveLoginHistory()

        // Refresh the stored token when it is missing or on every fourth day; otherwise subscribe to the topic
        if (AppPrefs.getString(this, AppPrefs.pushTokenKey()).isEmpty() ||(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)%4 ==0) ) {
            // Runs when no token is stored, or when the day of the month is a multiple of 4 (the
            // 4th, 8th, ... 28th). On the 5th with a stored token, the topic subscription in the
            // else branch runs instead.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {
                    override fun onComplete(task: Task<InstanceIdResult?>) {
                        // A failed request only logs a warning, so the previously stored token, if
                        // any, is kept.
                        if (!task.isSuccessful()) {
                            Log.w("hhh", "getInstanceId failed", task.getException())
                            return
                        }

                        // Get new Instance ID token
                        val token = task.getResult()?.token
                        // A null or empty token is never written, so the empty-token check above
                        // fires again on the next launch.
                        if (token != null && token.length > 0) {
                            AppPrefs.putString(this@MainActivity,AppPrefs.pushTokenKey(),token)
                        }

                        // Log the token
                        Log.d("msg", token.toString())

                    }
                })
        } else {
            // Subscription success is handed to TopicSubscribeListener; failures have no listener
            // here.
            FirebaseMessaging.getInstance().subscribeToTopic("sparshcctv")
                .addOnSuccessListener(MainActivity.TopicSubscribeListener())
        }


        // Only configures the rating prompt: snackbar display, Google Play as the store, and a
        // launch count of 5.
        val builder = AppRatingBuilder(this)
        builder.setDisplayType(DisplayType.SNACKBAR)
        builder.setStoreSource(StoreSource.GOOGLE_PLAY)
        builder.setLaunchCount(5)
    }

    /**
     * Success listener for the topic subscription; it takes no action.
     */
    class TopicSubscribeListener : OnSuccessListener<Void?>{
        override fun onSuccess(result: Void?) {
            // Nothing to do once subscribed
        }

    }

    /**
     * Logout signs out when auth is set, closes this activity and opens PhoneAuthActivity. Search
     * reveals the search box and hides its own menu item. Both paths still return the superclass
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_logout) {
            if (auth != null) auth!!.signOut()
            finish()
            startActivity(Intent(this, PhoneAuthActivity::class.java))
        } else if (item.itemId == R.id.menu_search) {
            et_main_search.visibility = View.VISIBLE
            item.isVisible = false
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds a login entry from the stored "phonenumber" value and the current time in
     * milliseconds, then hands it to the repository.
     */
    fun saveLoginHistory() {
        val entry = FirebaseUserLoginHistoryModel()
        entry.mobile = AppPrefs.getString(this,"phonenumber").toString()
        val now = Calendar.getInstance()
        entry.lastlogintime = now.timeInMillis
        if (this.loginHistory != null) this.loginHistory!!.saveUserLogin(entry)
    }



    /**
     * Fetches banners, stores them globally so later onCreate calls reuse them, and fills both
     * sliders. Errors are ignored, so the sliders stay empty.
     */
    fun loadBanners() {
        CartApi.postString(
            "https://www.catalog.example/index.php?route=api/category/getBanners" + GlobalsClass.buildApiTokenParam(this),
            this,
            object : ResultListener {
                override fun onSuccess(jsonObject: JSONObject) {
                    // A missing "banners" key throws inside the callback, because nothing here
                    // catches JSONException.
                    GlobalsClass.setBanners(
                        JsonParser.parseBanners(
                            jsonObject.getJSONArray("banners")))

                    slider.addTimerToSlide(2000)
                    slider.setItems(GlobalsClass.getHomeImages())

                    slider2.addTimerToSlide(2000)
                    slider2.setItems(GlobalsClass.getOtherImages())

                }

                override fun onError(error: String) {}
            })
    }

    /**
     * Requests the categories for categoryId, for example id 0 on the home screen. It then
     * rebuilds the grid adapter from the refilled list.
     */
    fun loadCategories() {
        // The id is appended right after the base URL from ApiConfig.getUrl(11) and before the
        // token parameter.
        val url = ApiConfig.getUrl(11) + categoryId + GlobalsClass.buildApiTokenParam(this)

        CartApi.postString(url, this, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                // Clearing first means a response replaces the list rather than adding duplicates
                // to it.
                getCategories(this@MainActivity).clear()
                val jsonArray = jsonObject.getJSONArray("categories")
                for (i in 0 until jsonArray.length()) {
                    val data = CategoryData(
                        jsonArray.getJSONObject(i)
                    )
                    getCategories(this@MainActivity).add(data)
                }

                categoryAdapter = CategoryAdapter(this@MainActivity, getCategories(this@MainActivity))
                lv_main_categories!!.setAdapter(categoryAdapter)
            }

            // On error the grid keeps the adapter it already had.
            override fun onError(error: String) {}
        })
    }

    /**
     * Loads the featured modules and picks one for the "what's new" row. The row is hidden when no
     * module qualifies, when the JSON is malformed, or when the request fails.
     */
    fun loadFeaturedProducts() {
        val url = "https://www.catalog.example/index.php?route=api/product/getFeaturedProducts" + GlobalsClass.buildApiTokenParam(this)
        Log.d("url",url)
        CartApi.postJson(url, null, null,this,object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                try {
                    val jsonArray = jsonObject.getJSONArray("modules")
                    for (i in 0 until jsonArray.length()) {
                        // Each module is inserted at index 0, so the order is reversed: a response
                        // of A, B, C ends up as C, B, A.
                        MainActivity.getModuleList(this@MainActivity).add(
                            0,
                            ModuleProducts(
                                jsonArray.getJSONObject(i)
                            ))
                    }

                    // Marks whether any module qualified. If none did, the section is hidden after
                    // the loop.
                    var found = false
                var size = getModuleList(this@MainActivity).size
                // A module qualifies when its name contains "home", compared lowercase in
                // Locale.ROOT, and it has at least one product. When several qualify, the last one
                // in list order ends up shown, because each match replaces the adapter.
                for (i in 0 until size) {
                    if ((getModuleList(this@MainActivity).get(i).module_name
                            .lowercase(Locale.ROOT)
                            .contains("home"))
                        && getModuleList(this@MainActivity).get(i).products.size > 0) {

                        setWhatsNewAdapter(this@MainActivity, ProductRowAdapter(
                            this@MainActivity,
                            getModuleList(this@MainActivity)[i].products
                        ))
                        recycler_whats.adapter = whatsNewAdapter
                        found = true
                    }
                }
                if (!found) {
                        ll_whatsnew.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ll_whatsnew.visibility = View.GONE
                }
            }

            // A failed request also hides the section, so the home screen never shows an empty
            // "what's new" row.
            override fun onError(error: String) {
                ll_whatsnew.visibility = View.GONE
            }
        })
    }
}
