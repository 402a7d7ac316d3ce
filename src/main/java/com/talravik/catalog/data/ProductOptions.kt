package com.talravik.catalog.data

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * One option group of a product (one entry of its "options"), with the values to choose from.
 */
@Keep
class ProductOptions(json: JSONObject) {
    var product_option_id: Int = json.optInt("product_option_id")
    var name: String = json.optString("name")
    var required: Boolean = json.optBoolean("required")
    var option_value: ArrayList<OptionValue> = ArrayList()

    init {
        val values = json.optJSONArray("option_value")
        if (values != null) for (i in 0 until values.length()) option_value.add(OptionValue(values.getJSONObject(i)))
    }

    @Keep
    class OptionValue(json: JSONObject) {
        var product_option_value_id: Int = json.optInt("product_option_value_id")
        var name: String = json.optString("name")
        var price: String = json.optString("price")
        /** Chosen on screen; not part of the JSON. */
        var checked: Boolean = false
    }
}
