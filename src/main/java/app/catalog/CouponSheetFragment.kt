/*
 * A bottom sheet that fetches the coupons for the signed-in customer's email, lists them, and
 * after a successful apply makes the hosting cart reload. The coupons list is created with the
 * fragment and shared by reference with CouponAdapter, so each reply is copied into it and the
 * adapter is told to redraw.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R
import com.talravik.catalog.activities.CartActivity
import com.talravik.catalog.data.CouponData
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the shop's coupons (request 25) with CouponAdapter. It must be shown by a CartActivity,
 * which applyAndDismiss reloads.
 */
class CouponSheetFragment : BottomSheetDialogFragment() {
    val coupons = ArrayList<CouponData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_coupons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
        rvCoupons.layoutManager = LinearLayoutManager(activity)
        rvCoupons.adapter = CouponAdapter(this, activity, coupons)
        val body = JSONObject()
        try {
            // If building the body fails, the request still goes out with an empty object.
            body.put("data", JSONObject().put("email", SessionPrefs.getProfileColumn(activity, "email")))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        CartApi.requestForActivity(activity, body.toString(), 25, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                // A reply can arrive after the sheet has closed, and requireView would then throw,
                // so late replies are dropped.
                if (!isAdded) return
                // Clearing first makes each reply replace the list instead of adding to it.
                coupons.clear()
                val arr = jsonObject.optJSONArray("coupons")
                if (arr != null) for (i in 0 until arr.length()) coupons.add(CouponData(arr.getJSONObject(i)))
                rvCoupons.adapter?.notifyDataSetChanged()
                val empty = requireView().findViewById<TextView>(R.id.tv_empty)
                empty.visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
                // An error's text goes into the empty label, which is visible only when no coupons
                // were parsed.
                if (jsonObject.has("error")) empty.text = jsonObject.optString("error")
            }

            override fun onError(error: String) {
                if (isAdded) ToastUtils.show(requireContext(), error)
            }
        })
    }

    /**
     * Called by CouponAdapter once the shop accepted a coupon: the cart is loaded again with the
     * discount and the coupons link goes.
     */
    fun applyAndDismiss(applied: Boolean) {
        if (applied) {
            // This cast is why the sheet must be shown from a CartActivity. When applied is false
            // the sheet just closes and the cart is left as it is.
            val cart = activity as CartActivity
            cart.loadCart()
            cart.hideCouponsLink()
        }
        dismiss()
    }

    companion object {
        fun newInstance(): CouponSheetFragment {
            return CouponSheetFragment()
        }
    }
}
