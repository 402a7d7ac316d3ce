/*
 * Binds a list of cart total rows into item_cart_total views. The list reference is fixed at
 * construction, so showing a different set of totals needs a new adapter.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.data.CartTotalsData

/**
 * The cart's totals (sub-total, shipping, coupon, total...), one title and amount per row.
 */
class CartTotalsAdapter(val activity: Activity, val totals: List<CartTotalsData>) :
    RecyclerView.Adapter<CartTotalsAdapter.TotalViewHolder>() {

    override fun onBindViewHolder(holder: TotalViewHolder, position: Int) {
        // Both text views are looked up on every bind instead of being cached, which is why the
        // holder has no fields.
        holder.itemView.findViewById<TextView>(R.id.tv_total_title).text = totals[position].title
        holder.itemView.findViewById<TextView>(R.id.tv_total_text).text = totals[position].text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalViewHolder {
        // Inflated from the activity rather than the parent's context, and not attached, since
        // RecyclerView attaches rows itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_cart_total, parent, false)
        return TotalViewHolder(view)
    }

    override fun getItemCount(): Int {
        return totals.size
    }

    inner class TotalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
