/*
 * Shows a two-column grid of products, and onCreate picks where they come from by intent extras:
 * the wishlist, featured modules, latest products, a search, or a category. Each source is fetched
 * over the network and parsed into ProductData. On success, each source puts a new ProductAdapter
 * on recycler_product when it has products to show. A category or search load through reloadData
 * also keeps the unfiltered list in loadedProducts and builds the filter row. filterOutProducts
 * then narrows that list and reapplies selected_sorting through the sort functions, which read
 * product_datas. updateCart draws the count badge on the cart menu item that onCreateOptionsMenu
 * stores in target.
 */
package com.talravik.catalog.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ChatSupportSheet
import app.catalog.CrashHandler
import app.catalog.FilterGroupAdapter
import app.catalog.JsonParser
import app.catalog.MessageSupportSheet
import app.catalog.NetworkSingleton
import app.catalog.ProductAdapter
import app.catalog.ProductExtras
import app.catalog.CartApi
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.SortDialogFragment
import app.catalog.ApiConfig
import app.catalog.ToastUtils
import app.catalog.CallSupportSheet
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.github.clans.fab.FloatingActionButton
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.google.android.material.bottomappbar.BottomAppBar
import com.talravik.catalog.R
import com.talravik.catalog.account.AccountSettings
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.FilterGroup
import com.talravik.catalog.data.ModuleProducts
import com.talravik.catalog.data.ProductData
import java.lang.reflect.Type
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductActivity : AppCompatActivity() {

    /**
     * The cart menu item, stored by onCreateOptionsMenu. It is null until the menu has been
     * inflated. updateCart passes it to ActionItemBadge.
     */
    private var target: MenuItem? = null

    /**
     * Taken from the "cat_id" extra and stays 0 without it. reloadData treats 0 as a search, so a
     * category launch with no id becomes a search for "".
     */
    var cat_id: Int = 0
    /**
     * Replaced on every load and by filterOutProducts. The sort functions read it without changing
     * it, so each sort starts from the loaded order.
     */
    var product_datas: ArrayList<ProductData>? = null
    /** The products reloadData last loaded, unfiltered; filterOutProducts filters from it. */
    private var loadedProducts: ArrayList<ProductData>? = null
    /**
     * Set in onCreate, and replaced by a new instance every time the displayed list changes. The
     * recycler gets a fresh adapter rather than an updated one.
     */
    private lateinit var proAdapter: ProductAdapter
    /**
     * Made visible in onCreate and hidden only when reloadData gets a successful response.
     */
    var prgs: ProgressBar? = null
    /**
     * Filter groups parsed from the last reloadData response that held "filter_groups". getFilter
     * replaces the list.
     */
    var filteritems: ArrayList<FilterGroup> =
        ArrayList()
    /**
     * Chosen filter ids for each group. filterOutProducts reads the lists and treats an empty list
     * as no limit for that group.
     */
    var selectedFilterIds: HashMap<String, ArrayList<String>> = HashMap()
    var jsonObject: JSONObject =
        JSONObject()
    private var cat_name: String = ""
    /**
     * filterOutProducts maps "plow", "phigh", "rlow", "rhigh" and "discount" to the sort
     * functions. Any other value, including "", keeps the loaded order.
     */
    var selected_sorting = ""

    /**
     * Filter group names. getFilter appends one name per group on each call, and this class never
     * clears the list.
     */
    var flist: ArrayList<String> =
        ArrayList()


    /**
     * Reads the "filter_groups" object, parses it into FilterGroup entries and binds them to
     * rv_filters. If the key is missing, the JSONException is caught after the clear, so
     * filteritems is left empty and rv_filters keeps whatever adapter it had.
     */
    private fun getFilter(root: JSONObject) {
        try {
            filteritems.clear()
            val filterListType: Type = FilterListTypeToken().type
            val filterGroups = root.getJSONObject("filter_groups")
            filteritems = JsonParser.parseFilterGroups(filterGroups)
            val rvFilters = findViewById<RecyclerView>(R.id.rv_filters)
            rvFilters.adapter =
                FilterGroupAdapter(
                    this,
                    filteritems
                )
            // Runs only after parsing succeeds, so flist gets names only for groups that were
            // actually bound.
            for (i in filteritems.indices) {
                flist.add(filteritems[i].name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Filled by getHomeFeaturedList and never cleared. Each module is inserted at index 0, so the
     * list holds the response's modules in reverse order.
     */
    private val featuredmodules: ArrayList<ModuleProducts> =
        ArrayList()

    /**
     * POSTs to the featured-products route with the API token parameter. It shows the products of
     * modules whose name contains "home", ignoring case. When several modules match, each one
     * replaces the adapter, so the last match in featuredmodules wins. Example: response modules
     * [Home A, Home B] become [Home B, Home A] here, and Home A ends up displayed.
     */
    private fun getHomeFeaturedList() {
        val url =
            "https://www.catalog-host.example/index.php?route=api/product/getFeaturedProducts" +
                 GlobalsClass.buildApiTokenParam(this)
        CartApi.postJson(url, null, null, this, object : ResultListener {
            override fun onSuccess(result: JSONObject) {
                result.let { it ->
                    Log.v("featuredprod", it.toString())
                    try {
                        val modules = it.getJSONArray("modules")
                        for (i in 0 until modules.length()) {
                            val moduleObject = modules.getJSONObject(i)
                            // Insertion at 0 reverses the response order, which decides which
                            // matching module is shown last.
                            featuredmodules.add(0, ModuleProducts(moduleObject))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    for (i in featuredmodules.indices) {
                        if (featuredmodules[i].module_name.lowercase(Locale.ROOT)
                                .contains("home")
                        ) {
                            val products = featuredmodules[i].products
                            // Empty modules are skipped. If no matching module has products, the
                            // recycler keeps its current adapter.
                            if (products.size > 0) {
                                val recyclerView =
                                    findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                                recyclerView.adapter =
                                    ProductAdapter(this@ProductActivity, featuredmodules[i].products)
                            }
                        }
                    }
                }
            }

            override fun onError(error: String) {
                ToastUtils.show(this@ProductActivity, error)
            }
        })
    }

    /**
     * POSTs to the latest-products route and shows the "products" array directly. Unlike
     * reloadData, it neither reverses the list nor sets loadedProducts.
     */
    private fun getLatestProducts() {


        val url =
            "https://www.catalog-host.example/index.php?route=api/product/getlatestproducts" +
                    GlobalsClass.buildApiTokenParam(
                        this
                    )

        CartApi.postJson(url, null, null, this, object : ResultListener {
            override fun onSuccess(result: JSONObject) {
                result.let { it ->
                    Log.v("latestproducts", it.toString())
                    try {
                        // product_datas is replaced here, so the sort functions order these
                        // products.
                        product_datas = JsonParser.parseProducts(it.getJSONArray("products"))
                        val featuredRecyclerView = findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                        featuredRecyclerView.adapter = ProductAdapter(this@ProductActivity, product_datas)
                        featuredRecyclerView.adapter?.notifyDataSetChanged()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    for (i in featuredmodules.indices) {
                        if (featuredmodules[i].module_name.lowercase(Locale.ROOT)
                                .contains("home")
                        ) {
                            val products = featuredmodules[i].products
                            if (products.size > 0) {
                                val recyclerView =
                                    findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                                recyclerView.adapter =
                                    ProductAdapter(this@ProductActivity, featuredmodules[i].products)
                            }
                        }
                    }
                }
            }

            override fun onError(error: String) {
                ToastUtils.show(this@ProductActivity, error)
            }
        })
    }

    /**
     * Sends {"data": {"email": <profile email>}} as a Volley JSON POST to ApiConfig route 29. A
     * response with an "error" key is never shown as a list. If that error text contains
     * "permission" (case-sensitive), CartApi.login runs with a PermissionCallback. Otherwise
     * "success" decides between showing the products and hiding the recycler.
     */
    private fun getWishList(context: Context) {
        val wishlistApiUrl = ApiConfig.getUrl(context, 29)
        Log.d("url", wishlistApiUrl)
        val dataObject = JSONObject()
        dataObject.put("email", SessionPrefs.getProfileColumn(context, "email"))
        val finalObject = JSONObject()
        finalObject.put("data", dataObject)
        val jsonObjectRequest: Request<JSONObject> = object : JsonObjectRequest(
            Request.Method.POST,
            wishlistApiUrl,
            finalObject,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {
                    try {
                        Log.d("response", response.toString())
                        if (response.has("error")) {
                            val errorValue = response.getString("error")
                            // After login the wishlist is not requested again here.
                            // PermissionCallback ignores the result.
                            if (errorValue.contains("permission")) {
                                CartApi.login(context, PermissionCallback())
                            }
                        }else {
                            // getBoolean throws if "success" is missing. The catch below swallows
                            // that, and the UI stays unchanged.
                            if (response.getBoolean("success")) {
                                product_datas = JsonParser.parseProducts(response.getJSONArray("products"))
                                proAdapter = ProductAdapter(this@ProductActivity, product_datas)
                                val recyclerView = findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                                recyclerView.adapter = proAdapter
                                val bar = findViewById<BottomAppBar>(R.id.bottomAppBar)
                                // The bottom app bar, which holds the sort entry on category
                                // screens, is hidden only once the wishlist loads successfully.
                                bar.visibility = View.GONE
                            } else {
                                val recyclerView = findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                                recyclerView.visibility = View.GONE
                                if (response.has("error")) {
                                    ToastUtils.show(this@ProductActivity, response.getString("error"))
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            ToastErrorListener(context)
        ) {
            override fun getHeaders(): Map<String, String> {
                return HashMap()
            }

            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                Log.d("params", params.toString())
                return params
            }
        }
        // 3000 ms initial timeout, 3 retries and a backoff multiplier of 1. Volley grows the
        // timeout by timeout × multiplier on each retry, so up to four attempts wait 3000, 6000,
        // 12000 and 24000 ms.
        jsonObjectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                3000,
                3,
                1f
            )
        )
        jsonObjectRequest.setShouldCache(true)
        // Volley runs the request on the app-wide queue and delivers the listener on the main
        // thread, which the findViewById calls inside it rely on.
        NetworkSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        // Replaces the process-wide default handler with one that holds this activity instance, on
        // every creation of the activity.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title =
            if (intent.hasExtra("title")) intent.getStringExtra("title") else "Products"
        setSupportActionBar(toolbar)
        // Safe to force-unwrap here because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        prgs = ProgressBar(this)
        prgs!!.visibility = View.VISIBLE
        filteritems = ArrayList()
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).setHasFixedSize(true)
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).layoutManager = layoutManager
        // product_datas must be non-null before reloadData succeeds, because its callback calls
        // product_datas!!.clear(). This also initializes the lateinit proAdapter. This adapter is
        // not attached to the recycler.
        product_datas = ArrayList()
        proAdapter = ProductAdapter(this,product_datas)

        if (intent.hasExtra("cat_id")) {
            cat_id = intent.getIntExtra("cat_id", 0)
        }
        if (intent.hasExtra("cat_name")) {
            cat_name = intent.getStringExtra("cat_name").toString()
        }
        // The first matching branch wins: wishlist type extra, then featured, then latest, then
        // search, then category. Only the category branch wires the bottom bar's navigation button
        // to the sort dialog. Featured and latest hide the bar at once. A search leaves the bar
        // visible, and this code sets no click listener on it.
        if (intent.hasExtra(JsonParser.typeExtra()) && intent.getStringExtra(
                JsonParser.typeExtra()
            ).equals(
                getString(R.string.my_wishlist)
            )
        ) {
            getWishList(this)
        } else if (intent.hasExtra(ProductExtras.valueKey) && intent.getStringExtra(
                ProductExtras.valueKey
            ).equals(
                ProductExtras.featuredType
            )
        ) {
            getHomeFeaturedList()
            val bar = findViewById<BottomAppBar>(R.id.bottomAppBar)
            bar.visibility = View.GONE
        } else if (intent.hasExtra(ProductExtras.valueKey) && intent.getStringExtra(
                ProductExtras.valueKey
            ).equals(
                ProductExtras.latestType
            )
        ) {
            getLatestProducts()
            val bar = findViewById<BottomAppBar>(R.id.bottomAppBar)
            bar.visibility = View.GONE
        } else if (intent.hasExtra("from_search")) {
            reloadData(0, intent.getStringExtra("searchQuery"))
        } else {
            // When the "cat_id" extra is absent, cat_id is 0 here, so reloadData runs a search
            // with an empty query.
            reloadData(cat_id, "")
            val bottomAppBar = findViewById<BottomAppBar>(R.id.bottomAppBar)
            bottomAppBar.setNavigationOnClickListener {
                val sortDialog = SortDialogFragment.newInstance()
                sortDialog.show(supportFragmentManager, "sortListFragment")
            }
        }

        val rvFilters = findViewById<RecyclerView>(R.id.rv_filters)
        // The filter row scrolls horizontally. getFilter later supplies its adapter from the load
        // response.
        rvFilters.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


        val fabcall: FloatingActionButton = findViewById(R.id.fab_call)
        fabcall.setOnClickListener(View.OnClickListener {
            CallSupportSheet.newInstance().show(this@ProductActivity.supportFragmentManager, "supportFrag")
        })
        val fabchat: FloatingActionButton = findViewById(R.id.fab_chat)
        fabchat.setOnClickListener(View.OnClickListener {
            ChatSupportSheet.newInstance().show(this@ProductActivity.supportFragmentManager, "chatSupportFrag")
        })


        val fab: FloatingActionButton = findViewById(R.id.fab_support)
        fab.setOnClickListener(View.OnClickListener {
            MessageSupportSheet.newInstance().show(this@ProductActivity.supportFragmentManager, "messageSupportBottomSheet")
        })
    }

    /**
     * The wishlist item launches another instance of this activity with the type extra set to
     * "wishlist". Every item, including unhandled ones, is reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var intent: Intent? = null
        when (item.itemId) {
            R.id.wishlist -> {
                intent = Intent(this, ProductActivity::class.java)
                intent.putExtra(JsonParser.typeExtra(),"wishlist")
            }
            R.id.cart -> intent = Intent(this, CartActivity::class.java)
            R.id.settings -> intent =
                Intent(applicationContext, AccountSettings::class.java)
            android.R.id.home -> this@ProductActivity.onBackPressed()
        }
        if (intent != null) {
            startActivity(intent)
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.product, menu)
        // Kept so updateCart can redraw the badge on the cart item.
        target = menu.findItem(R.id.cart)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Refreshes the badge whenever the menu is prepared. Returning true keeps the menu shown.
        updateCart()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the cart badge each time the activity comes back to the foreground.
        updateCart()
    }

    /**
     * category_id 0 builds the URL from route 32 and searchQuery (URL-encoded), and any other id
     * uses route 33. A null searchQuery is concatenated as the text "null".
     */
    fun reloadData(category_id: Int, searchQuery: String?) {

        // Both URLs are always built, and for category 0 the category URL is dropped. Example:
        // category 42 gives getUrl(33) + "42" + the token parameter.
        val url =
            ApiConfig.getUrl(33) + category_id + GlobalsClass.buildApiTokenParam(
                this
            )
        // Category id 0 means a search request
        val requestUrl =
            if (category_id == 0) ApiConfig.getUrl(32) + Uri.encode(searchQuery) + GlobalsClass.buildApiTokenParam(
                this
            ) else url
        CartApi.postString(requestUrl, this, object : ResultListener {
            override fun onSuccess(result: JSONObject) {
                try {
                    result.let {
                        if (it.getBoolean("success")) {
                            // Clears the list that loadedProducts and the current adapter may
                            // still reference, before replacing it with the new parse.
                            product_datas!!.clear()
                            prgs!!.visibility = View.GONE
                            // Parsing the value's text accepts "products" either as a JSON array
                            // or as a string holding one.
                            val prodarray = JSONArray(it.get("products").toString())
                            product_datas = JsonParser.parseProducts(prodarray)
                            // The loaded order is the reverse of the server order. Sorts with ties
                            // and the unsorted filter view start from this order.
                            product_datas!!.reverse()
                            // loadedProducts shares this list with product_datas. It stays intact
                            // because the sort functions build new lists and filterOutProducts
                            // assigns a new ArrayList.
                            loadedProducts = product_datas
                            proAdapter = ProductAdapter(this@ProductActivity, product_datas)
                            val recyclerView=findViewById<ShimmerRecyclerView>(R.id.recycler_product)
                            recyclerView.adapter=proAdapter
                            // Filters are built after the products are bound, so a missing
                            // "filter_groups" leaves the product grid in place.
                            getFilter(it)
                        } else {
                            findViewById<ShimmerRecyclerView>(R.id.recycler_product).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
                        }
                    }

                } catch (e: JSONException) {

                    // A malformed response leaves the UI unchanged, including the progress bar.
                    e.printStackTrace()
                }

            }

            override fun onError(error: String) {
                findViewById<ShimmerRecyclerView>(R.id.recycler_product).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
                ToastUtils.show(this@ProductActivity, error)
            }
        })
    }


    /**
     * Sorts ascending by rating, then reverses, giving highest first with non-numeric ratings
     * last. Example: ratings "4", "x", "5" sort to x, 4, 5 and display as 5, 4, x. Because the
     * stable sort is reversed, ties appear in reverse loaded order.
     */
    fun sortByHighRating() {
        val sorted_product_datas = product_datas?.let { it.sortedWith(RatingSortComparator()) }
        proAdapter = ProductAdapter(this,sorted_product_datas?.let { it.reversed() })
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
    }

    /**
     * sortedWith is stable, so equal prices keep the loaded order. Non-numeric prices come first.
     */
    fun sortByLowestPrice() {
        val sorted_product_datas = product_datas?.let { it.sortedWith(LowestPriceComparator()) }
        proAdapter = ProductAdapter(this,sorted_product_datas)
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
    }

    /**
     * Reversing the ascending sort puts the highest price first and non-numeric prices last, with
     * ties in reverse loaded order.
     */
    fun sortByHighPrice() {
        val sorted_product_datas = product_datas?.let { it.sortedWith(PriceSortComparator()) }
        proAdapter = ProductAdapter(this,sorted_product_datas?.let { it.reversed() })
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
    }

    /**
     * Lowest rating first. Non-numeric ratings lead, and equal ratings keep the loaded order.
     */
    fun sortByRating() {
        val sorted_product_datas = product_datas?.let { it.sortedWith(RatingOrderComparator()) }
        proAdapter = ProductAdapter(this,sorted_product_datas)
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
    }

    /**
     * Products on special first, the biggest saving (price less special) first. Products without
     * a special keep the loaded order.
     */
    fun sortByDiscount() {
        val sorted_product_datas = product_datas?.let {
            // The key is price minus special, or 0 when the price is not a number. It is null
            // without a numeric special, and those nulls sort last in descending order. Example:
            // price "100" with special "80" gives 20, price "abc" with special "50" gives 0, and
            // special "" gives null.
            it.sortedByDescending { p -> p.special.toDoubleOrNull()?.let { special -> (p.price.toDoubleOrNull() ?: special) - special } }
        }
        proAdapter = ProductAdapter(this,sorted_product_datas)
        findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
    }

    /**
     * Shows the loaded products that match the chosen filters (in each group with chosen ids, the
     * product holds one of them), in the order of selected_sorting.
     */
    fun filterOutProducts() {
        // A product passes if every group with chosen ids shares an id with its filter_ids. A null
        // filter_ids fails any non-empty group. Example: {"color": ["1", "2"], "size": []} keeps
        // filter_ids ["2", "9"] and drops ["3"]. An empty selection map keeps every loaded
        // product.
        product_datas = loadedProducts?.filter { p ->
            selectedFilterIds.values.all { ids -> ids.isEmpty() || p.filter_ids?.any { it in ids } == true }
        }?.let { ArrayList(it) }
        // The sort functions read the product_datas just assigned, so the chosen order applies to
        // the filtered list only.
        when (selected_sorting) {
            "plow" -> sortByLowestPrice()
            "phigh" -> sortByHighPrice()
            "rlow" -> sortByRating()
            "rhigh" -> sortByHighRating()
            "discount" -> sortByDiscount()
            else -> {
                proAdapter = ProductAdapter(this, product_datas)
                findViewById<ShimmerRecyclerView>(R.id.recycler_product).adapter = proAdapter
            }
        }
    }

    fun updateCart() {
        // Reads GlobalsClass.wishlistCount. Only a positive count updates the badge, and zero
        // leaves the menu item as it is.
        val count = GlobalsClass.wishlistCount
        if (count > 0) {
            ActionItemBadge.update(
                this,
                target,
                resources.getDrawable(R.drawable.ic_shopping_cart_white_24dp),
                ActionItemBadge.BadgeStyles.RED,
                count
            )
        }
    }
}
