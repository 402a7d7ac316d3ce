package app.catalog

import com.talravik.catalog.data.BannerData
import com.talravik.catalog.data.CartTotalsData
import com.talravik.catalog.data.FilterGroup
import com.talravik.catalog.data.Filters
import com.talravik.catalog.data.ProductData
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses the shop's replies into the data classes, and holds the intent keys and small helpers
 * the screens share.
 */
class JsonParser {
    companion object {
        /** Extra naming the list ProductActivity shows; ParentActivity sets it to "wishlist". */
        fun typeExtra(): String = "type"

        fun loginRequestCode(): Int = 12

        /** Today as "yyyy-MM-dd", the form the date picker takes. */
        fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        /** Epoch milliseconds (as text) to a display date, e.g. "05 Mar 2024, 04:30 PM". */
        fun formatDate(millis: String): String =
            SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(Date(millis.toLong()))

        fun parseProducts(array: JSONArray): ArrayList<ProductData> {
            val list = ArrayList<ProductData>()
            for (i in 0 until array.length()) list.add(ProductData(array.getJSONObject(i)))
            return list
        }

        fun parseBanners(array: JSONArray): ArrayList<BannerData> {
            val list = ArrayList<BannerData>()
            for (i in 0 until array.length()) list.add(BannerData(array.getJSONObject(i)))
            return list
        }

        fun parseCartTotals(array: JSONArray): ArrayList<CartTotalsData> {
            val list = ArrayList<CartTotalsData>()
            for (i in 0 until array.length()) list.add(CartTotalsData(array.getJSONObject(i)))
            return list
        }

        /**
         * filter_groups: {"<filter_group_id>": {"name": ..., "filter": [{"filter_id", "name"}]}}.
         */
        fun parseFilterGroups(groups: JSONObject): ArrayList<FilterGroup> {
            val list = ArrayList<FilterGroup>()
            for (id in groups.keys()) {
                val json = groups.getJSONObject(id)
                val group = FilterGroup()
                group.id = id
                group.name = json.optString("name")
                val filters = json.optJSONArray("filter") ?: JSONArray()
                for (i in 0 until filters.length()) group.filters.add(Filters(filters.getJSONObject(i)))
                list.add(group)
            }
            return list
        }
    }
}
