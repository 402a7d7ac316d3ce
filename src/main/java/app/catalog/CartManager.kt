package app.catalog

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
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
        if (AppPrefs.getValue(context, "state").toBoolean()) {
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
        val paramsVal = JSONObject()
        try {
            paramsVal.put(
                "data", JSONObject()
                    .put("email", SessionPrefs.getProfileColumn(context, "email"))
                    .put("product_id", productId)
                    .put("quantity", qty)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.getUrl(context, 3), paramsVal,
            Response.Listener {
                Log.v(ApiConfig.getTag(3), it.toString())
                if (it.has("success") && it.optBoolean("success")) {
                    Toast.makeText(context, it.optString("message"), Toast.LENGTH_SHORT).show()
                } else if (it.has("error")) {
                    Toast.makeText(context, it.optString("error"), Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener {
                Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
            })
        jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(3000, 3, 1.0f))
        jsonObjectRequest.setShouldCache(false)
        NetworkSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }
}
