/*
 * Shows a list of orders in a RecyclerView. onCreateViewHolder inflates one item_order row per
 * holder, and onBindViewHolder fills that row's five text views from the OrderData at the given
 * position. The holder keeps no view references, so every bind looks the views up again. The
 * adapter reads orders directly, so changes to that list appear only after the adapter is
 * notified.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.data.OrderData

/**
 * One row per order of the customer: number, date, status, total and product count, as the shop
 * sent them.
 */
class OrderAdapter(val activity: Activity, val orders: ArrayList<OrderData>) :
    RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orders[position]
        // The id is appended to a fixed prefix, so an order_id of 105 shows as "Order #105".
        holder.itemView.findViewById<TextView>(R.id.tv_order_id).text = "Order #" + order.order_id
        holder.itemView.findViewById<TextView>(R.id.tv_order_date).text = order.date_added
        holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = order.status
        holder.itemView.findViewById<TextView>(R.id.tv_order_total).text = order.total
        holder.itemView.findViewById<TextView>(R.id.tv_order_products).text =
            "Products: " + order.products
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false)
        return OrderViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
