package com.talravik.catalog.base

import android.content.Context
import app.catalog.AppPrefs
import com.talravik.catalog.data.BannerData
import com.talravik.catalog.data.CategoryData
import com.talravik.catalog.data.ProductDataforFirebase
import com.talravik.catalog.data.States

/**
 * Process-wide caches (categories, banners, zones, favourites, cart counts) and the session-token
 * suffix that every shop URL ends with.
 */
class GlobalsClass {
    companion object {
        private val categories = ArrayList<CategoryData>()
        private var banners = ArrayList<BannerData>()

        /** Favourites from the database, keyed by product id as text. */
        var productsByKey: HashMap<String, ProductDataforFirebase?>? = null
        /** The count the cart badge shows. */
        var wishlistCount: Int = 0
        /** The cart's grand total in rupees. */
        var cartCount: Int = 0
        /** Zones (states) of the shop's country. */
        var states: List<States> = ArrayList()

        /** The same list on every call; MainActivity refills it in place. */
        fun getCategories(): ArrayList<CategoryData> = categories

        fun getBanners(): ArrayList<BannerData> = banners

        fun setBanners(list: ArrayList<BannerData>) {
            banners = list
        }

        /** Images of the banners whose name holds "home". */
        fun getHomeImages(): ArrayList<String> {
            val images = ArrayList<String>()
            for (banner in banners) if (banner.name.contains("home", true)) images.addAll(banner.images)
            return images
        }

        /** Images of all the other banners. */
        fun getOtherImages(): ArrayList<String> {
            val images = ArrayList<String>()
            for (banner in banners) if (!banner.name.contains("home", true)) images.addAll(banner.images)
            return images
        }

        /** "&api_token=" + the stored session token. */
        fun buildApiTokenParam(context: Context): String = "&api_token=" + AppPrefs.getString(context, AppPrefs.tokenKey())
    }
}
