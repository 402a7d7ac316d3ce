/*
 * Holds one catalog product, filled either from a server JSON object or back from an Android
 * Parcel, and sorts by sortOrder. The JSON constructor cleans price strings, encodes spaces in
 * image paths, and splits image entries into pictures and PDFs. It builds options and attribute
 * groups through their own JSON constructors, and related products through this same constructor.
 * writeToParcel and the Parcel constructor must keep the same field order, since a Parcel carries
 * no field names. A field added to one must go at the same position in the other.
 */
package com.talravik.catalog.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class ProductData : Parcelable, Comparable<ProductData> {

    var image: String = ""
    var name: String = ""
    var price: String = ""
    var model: String = ""
    var special: String = ""
    var rating: String = ""
    var reviews: String = ""
    var thumb: String = ""
    var reward: String = ""
    var total: String = ""
    var date_available: String = ""
    var weight: String = ""
    var weight_class_id: String = ""
    var length: String = ""
    var width: String = ""
    var height: String = ""
    var length_class_id: String = ""
    /**
     * Defaults to 1, but the JSON constructor overwrites it with optInt, which gives 0 when the
     * key is absent.
     */
    var minimum: Int = 1
    var stock_status: String = ""

    var images: ArrayList<String> = ArrayList()
    var pdfs: ArrayList<String> = ArrayList()
    var discounts: ArrayList<ProductDiscounts> = ArrayList<ProductDiscounts>()
    var attribute_groups: ArrayList<AttributeGroup> = ArrayList()
    var location: String = ""
    var manufacturer: String = ""
    var options: ArrayList<ProductOptions> = ArrayList<ProductOptions>()
    var tax: String = ""
    var id: Int = 0
    var quantity: Int = 0
    var sortOrder: Int = 0
    var status: Int = 0
    /**
     * Stays null unless the JSON filters text is longer than four characters; Parcel writes a null
     * array and reads it back as null.
     */
    var filter_ids: Array<String>? = null
    var selected_value: Int = 0
    var cart_id: Int = 0
    var stock: Boolean = false
    var tax_class_id: Int = 0
    var viewed: Int = 0
    var points: Int = 0
    var hasWished: Boolean = false
    var description: String? = null
    /**
     * Null unless the JSON has related_products; each entry is a full ProductData built through
     * the JSON constructor.
     */
    var relatedProducts: ArrayList<ProductData>? = null

    constructor()

    /**
     * Reads values in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value into the wrong field or the wrong type.
     */
    constructor(parcel: Parcel) : this() {
        image = parcel.readString().toString()
        id = parcel.readInt()
        quantity = parcel.readInt()
        sortOrder = parcel.readInt()
        status = parcel.readInt()
        filter_ids = parcel.createStringArray()
        name = parcel.readString().toString()
        price = parcel.readString().toString()
        model = parcel.readString().toString()
        selected_value = parcel.readInt()
        special = parcel.readString().toString()
        rating = parcel.readString().toString()
        reviews = parcel.readString().toString()
        thumb = parcel.readString().toString()
        cart_id = parcel.readInt()
        // Booleans travel as a single byte, 1 for true and 0 for false, matching writeToParcel.
        stock = parcel.readByte() != 0.toByte()
        reward = parcel.readString().toString()
        total = parcel.readString().toString()
        tax_class_id = parcel.readInt()
        date_available = parcel.readString().toString()
        weight = parcel.readString().toString()
        weight_class_id = parcel.readString().toString()
        length = parcel.readString().toString()
        width = parcel.readString().toString()
        height = parcel.readString().toString()
        length_class_id = parcel.readString().toString()
        minimum = parcel.readInt()
        viewed = parcel.readInt()
        stock_status = parcel.readString().toString()
        points = parcel.readInt()
        location = parcel.readString().toString()
        manufacturer = parcel.readString().toString()
        hasWished = parcel.readByte() != 0.toByte()
        tax = parcel.readString().toString()
        description = parcel.readString()
        pdfs = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        images = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
    }

    constructor(projson: JSONObject) : this() {
        id = projson.optInt("id")
        // Strips the currency prefix and thousands separators, so "Rs.1,250.00" becomes "1250.00";
        // the value stays a String.
        price = projson.optString("price").replace("Rs.", "").replace(",", "")
        // Spaces become %20 so the path can be used as a URL, e.g. "a b.jpg" becomes "a%20b.jpg".
        thumb = projson.optString("thumb").replace(" ", "%20")
        model = projson.optString("model")
        quantity = projson.optInt("quantity")
        name = projson.optString("name")
        sortOrder = projson.optInt("sortOrder")
        status = projson.optInt("status")
        special = projson.optString("special").replace("Rs.", "").replace(",", "")
        rating = projson.optString("rating")
        reviews = projson.optString("reviews")
        reward = projson.optString("reward")
        location = projson.optString("location")
        stock = projson.optBoolean("stock")
        total = projson.optString("total").replace("Rs.", "").replace(",", "")
        minimum = projson.optInt("minimum")
        tax = projson.optString("tax")
        minimum = projson.optInt("minimum")
        description = projson.optString("description")
        var filtersText = projson.optString("filters")
        // A length above 4 skips an empty "[]" and a missing key, for which optString gives "";
        // e.g. ["12","15"] is stripped to 12,15 and split into the array 12 and 15.
        if (filtersText.length > 4) {
            filtersText = filtersText.replace("[", "").replace("]", "").replace("\"", "")
            filter_ids = Regex(",").split(filtersText, 0).toTypedArray()
        }
        // has() only checks that the key is present; getJSONArray throws JSONException if the
        // value is not an array.
        if (projson.has("options")) {
            val length = projson.getJSONArray("options").length()
            for (i in 0 until length) {
                val optionObject = projson.getJSONArray("options").getJSONObject(i)
                options.add(ProductOptions(optionObject))
            }
        }
        if (projson.has("images")) {
            val length = projson.getJSONArray("images").length()
            for (i in 0 until length) {
                var imagePath = projson.getJSONArray("images").getJSONObject(i).getString("thumb")

                // Any thumb containing .pdf is kept unencoded in pdfs; every other path gets its
                // spaces encoded and goes to images.
                if (imagePath.contains(".pdf")) {
                    pdfs.add(projson.getJSONArray("images").getJSONObject(i).getString("thumb"))
                } else {
                    imagePath = projson.getJSONArray("images").getJSONObject(i).getString("thumb").replace(" ", "%20")
                    images.add(imagePath)
                }
            }
        }
        if (projson.has("related_products")) {
            relatedProducts = ArrayList()
            val length = projson.getJSONArray("related_products").length()
            for (i in 0 until length) {
                relatedProducts!!.add(ProductData(projson.getJSONArray("related_products").getJSONObject(i)))
            }
        }
        if (projson.has("attribute_groups")) {

            val length = projson.getJSONArray("attribute_groups").length()
            for (i in 0 until length) {

                attribute_groups.add(AttributeGroup(projson.getJSONArray("attribute_groups").getJSONObject(i)))

            }
        }
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeInt(id)
        parcel.writeInt(quantity)
        parcel.writeInt(sortOrder)
        parcel.writeInt(status)
        // writeStringArray accepts the null filter_ids, which createStringArray reads back as
        // null.
        parcel.writeStringArray(filter_ids)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(model)
        parcel.writeInt(selected_value)
        parcel.writeString(special)
        parcel.writeString(rating)
        parcel.writeString(reviews)
        parcel.writeString(thumb)
        parcel.writeInt(cart_id)
        parcel.writeByte((if (stock) 1 else 0).toByte())
        parcel.writeString(reward)
        parcel.writeString(total)
        parcel.writeInt(tax_class_id)
        parcel.writeString(date_available)
        parcel.writeString(weight)
        parcel.writeString(weight_class_id)
        parcel.writeString(length)
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeString(length_class_id)
        parcel.writeInt(minimum)
        parcel.writeInt(viewed)
        parcel.writeString(stock_status)
        parcel.writeInt(points)
        parcel.writeString(location)
        parcel.writeString(manufacturer)
        parcel.writeByte((if (hasWished) 1 else 0).toByte())
        parcel.writeString(tax)
        parcel.writeString(description)
        // pdfs then images, the same order the Parcel constructor reads them.
        parcel.writeList(pdfs)
        parcel.writeList(images)
    }

    /**
     * Orders ascending by sortOrder; equal sortOrder values compare as 0, with no other tie-break.
     */
    override fun compareTo(other: ProductData): Int {
        return if (sortOrder > other.sortOrder) {
            1
        } else if (sortOrder == other.sortOrder) {
            0
        } else {
            -1
        }
    }

    /**
     * Android finds this object by the name CREATOR to rebuild instances; newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ProductData> {
        override fun createFromParcel(parcel: Parcel): ProductData {
            return ProductData(parcel)
        }

        override fun newArray(size: Int): Array<ProductData?> {
            return arrayOfNulls(size)
        }
    }

}
