package app.catalog

import android.content.Context
import android.widget.Toast
import org.json.JSONObject

/**
 * Adds a product to the cart from the card stack: the shop's cart for a logged-in customer, the
 * local cart table for a guest.
 */
object CartManager {

    /**
     * stock is the product's quantity in stock as the shop lists it; a larger quantity is refused.
     */
    fun addToCart(context: Context, stock: Int, productId: Int, qty: Int) {
        if (qty > stock) {
            Toast.makeText(context, "Only $stock in stock", Toast.LENGTH_SHORT).show()
            return
        }
        if (AppPrefs.getString(context, "state").toBoolean()) {
            postCartRequest(context, productId, qty)
        } else {
            val db = SessionPrefs(context).open()
            db.addToCart(productId, qty)
            db.close()
            Toast.makeText(context, "Added to cart", Toast.LENGTH_SHORT).show()
        }
    }

    // The same request AddToCartFragment sends: {"data":{"email","product_id","quantity"}}.
    private fun postCartRequest(context: Context, productId: Int, qty: Int) {
        val body = JSONObject().put(
            "data", JSONObject()
                .put("email", SessionPrefs.getProfileColumn(context, "email"))
                .put("product_id", productId)
                .put("quantity", qty)
        )
        CartApi.sendRequest(null, body.toString(), ApiConfig.getUrl(context, 3), object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                val text = if (jsonObject.optBoolean("success")) jsonObject.optString("message") else jsonObject.optString("error")
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }

            override fun onError(error: String) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
