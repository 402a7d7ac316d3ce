/*
 * Shows each FilterGroup's name in an item_filter row, and tapping a row opens a
 * FilterSheetFragment for that group's id on the host activity's fragment manager.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.activities.ProductActivity
import com.talravik.catalog.data.FilterGroup

class FilterGroupAdapter(val activity: Activity?, val filterGroups: ArrayList<FilterGroup>):RecyclerView.Adapter<FilterGroupAdapter.FilterViewHolder>() {
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv).text = filterGroups[position].name

            // The click handler casts activity to ProductActivity, so a row can only be clicked
            // while the adapter is hosted by that activity.
            this.setOnClickListener {

                // position is the one captured at bind time, so filterGroups must not change
                // without the rows being rebound.
                val filterSheet = FilterSheetFragment.newInstance(filterGroups[position].id)
                filterSheet.show(
                    (activity as ProductActivity).supportFragmentManager,
                    "sortListFragment"
                )

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // Passing parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to RecyclerView.
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_filter,parent,false)
        return FilterViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = filterGroups.size

    inner class FilterViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)
}
