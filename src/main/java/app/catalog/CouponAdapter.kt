/*
 * Shows coupon names in a RecyclerView inside a bottom sheet and redeems the one whose apply
 * button is tapped. Binding wires each button to redeemCoupon with that row's code; redeemCoupon
 * posts it through NetworkSingleton's Volley queue, then closes the host sheet, which must be a
 * CouponSheetFragment, or toasts the server's error. The activity supplies the context for the
 * URL, the toasts and the queue, so it must be non-null once a coupon is tapped.
 */
package app.catalog

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R
import com.talravik.catalog.data.CouponData
import org.json.JSONException
import org.json.JSONObject

class CouponAdapter(
    val fragment: BottomSheetDialogFragment,
    val activity: Activity?,
    val coupons: List<CouponData>
) :
    RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {

    // Sends the coupon code to the server and applies it to the coupon sheet on success
    private fun redeemCoupon(
        couponCode: String?,
        fragment: BottomSheetDialogFragment?
    ) {

        // The body is {"data": {"coupon": code}}; with a null code JSONObject.put leaves "coupon"
        // out.
        val post_data = JSONObject()
        val inner = JSONObject()
        inner.put("coupon", couponCode)
        post_data.put("data", inner)

        // Throws NullPointerException here if the adapter was created with a null activity.
        val url = ApiConfig.getUrl(activity!!, 26)

        val jsonObjectRequest: Request<JSONObject> = object : JsonObjectRequest(
            Request.Method.POST, url, post_data,
            { response: JSONObject ->
                Log.v(ApiConfig.getUrl(26), response.toString())
                try {
                    if (response.has("error")) {
                        // The error is shown once, by the else-if branch below.
                        // The fragment must be a CouponSheetFragment; a ClassCastException is not
                        // caught by the JSONException handler below.
                        val sheet = fragment as CouponSheetFragment
                        sheet.dismiss()
                    }
                    // With success true the sheet applies the coupon and closes; an error key
                    // without success only adds a toast, the sheet having been dismissed above.
                    if (response.has("success") && response.getBoolean("success")) {
                        val sheet = fragment as CouponSheetFragment
                        sheet.applyAndDismiss(true)
                    } else if (response.has("error")) {
                        Toast.makeText(
                            activity,
                            response.optString("error").toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { error: VolleyError ->
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT)
                    .show()
                error.toString().contains("AuthFailureError")
            }) {
            /**
             * No extra headers are sent with this request
             */
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                return headers
            }

            /**
             * Puts data for posting: the user name and the access key
             */
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["username"] = "Default"
                params["key"] = "YOUR_API_KEY"
                // Only the key names are logged, not their values.
                Log.d("params", params.keys.toString())
                return params
            }
        }
        // Volley retries up to three times after the first attempt; with the default multiplier of
        // 1 each timeout doubles: 3000, 6000, 12000, 24000 ms.
        jsonObjectRequest.retryPolicy =
            DefaultRetryPolicy(
                3000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        // Keeps redemption responses out of Volley's cache so each tap reaches the server.
        jsonObjectRequest.setShouldCache(false)
        NetworkSingleton.getInstance(activity!!).addToRequestQueue(jsonObjectRequest)
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        // Views are looked up on every bind because the holder keeps no references to them.
        val nameTv = holder.itemView.findViewById<TextView>(R.id.tv_coupon)
        nameTv.text = coupons[position].name
        val applyBtn = holder.itemView.findViewById<Button>(R.id.btn_applycoupon)
        // The click uses the position captured when this row was bound.
        applyBtn.setOnClickListener { redeemCoupon(coupons[position].code, fragment) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        // attachToRoot is false: the parent supplies layout params while RecyclerView adds the
        // view itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.coupon_item, parent, false)
        return CouponViewHolder(view)
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
