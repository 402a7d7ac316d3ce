/*
 * Shows store locations in a RecyclerView. onCreateViewHolder inflates item_store_location from
 * the activity, and onBindViewHolder copies four fields of the StoreLocation at that position into
 * the row's text views. The holder keeps no references, so views are looked up on each bind.
 * Changes to the list appear only after the adapter is notified.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.data.StoreLocation

/**
 * One row per store: name, address, telephone and opening hours.
 */
class StoreLocationAdapter(val activity: Activity, val locations: ArrayList<StoreLocation>) :
    RecyclerView.Adapter<StoreLocationAdapter.StoreViewHolder>() {

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val store = locations[position]
        // Every field is written on each bind, so a recycled row never keeps text from the store
        // it showed before.
        holder.itemView.findViewById<TextView>(R.id.tv_store_name).text = store.name
        holder.itemView.findViewById<TextView>(R.id.tv_store_address).text = store.address
        holder.itemView.findViewById<TextView>(R.id.tv_store_phone).text = store.telephone
        holder.itemView.findViewById<TextView>(R.id.tv_store_open).text = store.open
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_store_location, parent, false)
        return StoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    inner class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
