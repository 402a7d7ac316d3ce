/*
 * Loads one product by the id in the launching intent and shows it, then adds the cart fragment
 * beneath. The request URL is the request-2 base from ApiConfig, then the id, then the
 * session-token suffix. A reply holding "product" goes to showProduct, which stores it in
 * product_datas, fills the views and image pager and only then adds AddToCartFragment, so the
 * fragment does not find the list empty.
 */
package com.talravik.catalog.activities

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.catalog.AddToCartFragment
import app.catalog.ApiConfig
import app.catalog.CartApi
import app.catalog.ImagePagerAdapter
import app.catalog.ResultListener
import app.catalog.ToastUtils
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.ProductData
import org.json.JSONObject

/**
 * Product details (request 2): images, name, price and description, with AddToCartFragment below
 * once the product has loaded. The fragment reads product_datas[0].
 */
class ProductDescription : AppCompatActivity() {
    val product_datas = ArrayList<ProductData>()
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_description)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // CardStackAdapter and the share screen send "pname"; the others send "title".
        title = intent.getStringExtra("title") ?: intent.getStringExtra("pname") ?: ""
        // "pid" is an Int from most adapters but a String from CardStackAdapter.
        val pid = intent.getStringExtra("pid") ?: intent.getIntExtra("pid", 0).toString()
        CartApi.postString(ApiConfig.getUrl(2) + pid + GlobalsClass.buildApiTokenParam(this), this, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                // Without "product" nothing is shown and no fragment is added, so the cart
                // controls stay absent.
                if (!jsonObject.has("product")) {
                    ToastUtils.show(this@ProductDescription, jsonObject.optString("error"))
                    return
                }
                showProduct(ProductData(jsonObject.getJSONObject("product")))
            }

            override fun onError(error: String) {
                ToastUtils.show(this@ProductDescription, error)
            }
        })
    }

    fun showProduct(product: ProductData) {
        product_datas.clear()
        product_datas.add(product)
        // The decoded product name replaces the title taken from the intent.
        title = Html.fromHtml(product.name)
        findViewById<TextView>(R.id.tv_product_name).text = Html.fromHtml(product.name)
        findViewById<TextView>(R.id.tv_product_price).text = "\u20b9 " + product.price
        findViewById<TextView>(R.id.tv_product_description).text = Html.fromHtml(product.description ?: "")
        // A product with no gallery images still gets one page, its thumbnail.
        val images = if (product.images.isEmpty()) listOf(product.thumb) else product.images
        findViewById<ViewPager>(R.id.vp_product_images).adapter = ImagePagerAdapter(this, images)
        // A reply arriving after the screen began finishing adds no fragment;
        // commitAllowingStateLoss lets the commit go through even after the state was saved.
        if (!isFinishing) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_add_to_cart, AddToCartFragment())
                .commitAllowingStateLoss()
        }
    }

    /**
     * Called by AddToCartFragment after the shop accepted the item: the toolbar shows the count.
     */
    fun onAddedToCart() {
        toolbar.subtitle = getString(R.string.cart_count, GlobalsClass.wishlistCount)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
