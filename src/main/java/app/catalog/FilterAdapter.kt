/*
 * Shows each filter of one group as a row that toggles on tap. The row names come from filterList.
 * The checked state lives in fragment.chosenFilter.filters at the same index, so the two lists
 * must stay index-aligned. After each toggle, the ids of all checked filters are stored in the
 * host ProductActivity under fragment.filtergroupid, and the products are filtered again. The
 * sheet is then closed.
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
import com.talravik.catalog.data.Filters

/**
 * Shows filterList names and toggles the matching entries in fragment.chosenFilter.filters.
 * activity must be a ProductActivity.
 */
class FilterAdapter(
    var fragment: FilterSheetFragment,
    var activity: Activity?,
    var filterList: ArrayList<Filters>
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Has no fields. Views are looked up on itemView each time.
     */
    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        /**
         * The label shows only the filter name. The check drawable is set only inside the click
         * handler.
         */
        holder.itemView.findViewById<TextView>(R.id.tv_filter).text = filterList.get(position).name
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The list is rebuilt from scratch on every tap, so it always reflects the whole
                // group.
                val selectedIds = ArrayList<String>()
                // Unchecked becomes checked and gets the check icon. Checked becomes unchecked and
                // loses the icon.
                if (!fragment.chosenFilter.filters.get(position).checked) {
                    fragment.chosenFilter.filters.get(position).checked = true
                    // drawable shown next to a selected filter
                    holder.itemView.findViewById<TextView>(R.id.tv_filter)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_check, 0, 0, 0)
                    // Collects every checked filter, not just this one. With filters 3 and 7
                    // checked, the list is ["3", "7"].
                    for (filter in fragment.chosenFilter.filters) {
                        if (filter.checked) {
                            selectedIds.add(filter.filter_id.toString())
                        }
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_filter)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    fragment.chosenFilter.filters.get(position).checked = false
                    for (filter in fragment.chosenFilter.filters) {
                        if (filter.checked) {
                            selectedIds.add(filter.filter_id.toString())
                        }
                    }
                }
                (activity as ProductActivity).selectedFilterIds.put(fragment.filtergroupid, selectedIds)
                (activity as ProductActivity).filterOutProducts()
                // The sheet closes after every tap, so each opening toggles a single filter.
                fragment.dismiss()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_value, parent, false)
        return FilterViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }
}
