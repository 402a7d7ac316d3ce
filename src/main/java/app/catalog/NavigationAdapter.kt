/*
 * A ListView adapter over the drawer items with two row layouts, one for the header and one for
 * entries. Because getViewTypeCount returns 2 and getItemViewType separates the two kinds, a
 * recycled convertView always comes from the matching layout, which getView relies on when it
 * reuses the view without checking it.
 */
package app.catalog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talravik.catalog.R

/**
 * The drawer list. The group header (id R.id.navigation_group) is drawn as a plain heading; every
 * other item as its icon and title.
 */
class NavigationAdapter(val context: Context, val items: ArrayList<NavigationItem>) : BaseAdapter() {

    private fun isHeader(position: Int): Boolean = items[position].id == R.id.navigation_group

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): NavigationItem {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The item's resource id doubles as the row id, so duplicate ids in the list give
        // duplicate row ids.
        return items[position].id.toLong()
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val view = convertView ?: LayoutInflater.from(context).inflate(
            if (isHeader(position)) R.layout.item_nav_header else R.layout.item_nav_item,
            parent, false
        )
        view.findViewById<TextView>(R.id.tv_nav_title).text = item.title
        // Only entry rows set an icon; header rows are drawn as text alone.
        if (!isHeader(position)) view.findViewById<ImageView>(R.id.iv_nav_icon).setImageResource(item.iconRes)
        return view
    }
}
