package app.catalog

import android.content.Context
import com.talravik.catalog.base.GlobalsClass

/**
 * The shop's REST endpoints by id, and the API user the app opens its sessions with.
 * A route ending in "=" is a prefix: the caller appends the value, then the session token.
 * The forms taking a Context give the whole URL, ending in "&api_token=<token>".
 */
class ApiConfig {
    companion object {
        const val username = "Default"
        const val key = "YOUR_API_KEY"
        private const val BASE = "https://api.shop.example/index.php?route=api/"

        private val routes = mapOf(
            0 to "customer/register",
            1 to "customer/login",
            2 to "product/getProduct&product_id=",
            3 to "cart/add",
            5 to "cart/products",
            8 to "customer/editCustomer",
            9 to "customer/getCustomer&email=",
            10 to "customer/getOrders&customer_id=",
            11 to "category/getCategories&parent_id=",
            13 to "customer/changePassword",
            14 to "information/getAboutUs",
            15 to "customer/getAddresses",
            16 to "customer/editAddress",
            17 to "customer/addAddress",
            18 to "customer/deleteAddress",
            19 to "payment/getMethods",
            20 to "order/confirm",
            25 to "coupon/getCoupons",
            26 to "coupon/apply",
            29 to "wishlist/getWishlist",
            30 to "wishlist/add",
            31 to "wishlist/remove",
            32 to "product/getProducts&search=",
            33 to "product/getProducts&category_id=",
            34 to "information/getLocations"
        )

        fun getUrl(id: Int): String = BASE + routes.getValue(id)

        fun getUrl(context: Context, id: Int): String = getUrl(id) + GlobalsClass.buildApiTokenParam(context)

        // CatalogActivity appends "search=" itself.
        fun endpoint(id: Int): String = getUrl(id).removeSuffix("search=")

        fun getTag(id: Int): String = routes.getValue(id)
    }
}
