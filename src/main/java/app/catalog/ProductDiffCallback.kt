package app.catalog

import androidx.recyclerview.widget.DiffUtil
import com.talravik.catalog.data.ProductData

/**
 * Compares two product lists for the card stack: a product is the same item when its id is.
 */
class ProductDiffCallback(private val old: List<ProductData>, private val new: List<ProductData>) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].id == new[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }
}
