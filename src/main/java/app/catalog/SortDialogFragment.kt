/*
 * Bottom sheet offering six product sort orders to a ProductActivity host, which holds the choice
 * as a code string in selected_sorting. Once the view exists, every option row gets this fragment
 * as its click listener and the current code is marked with a check icon. A tap marks the row,
 * stores its code, has the activity run filterOutProducts and closes the sheet. The codes onClick
 * writes must match those highlightSelectedSort reads, or the saved choice goes unmarked.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R
import com.talravik.catalog.activities.ProductActivity

class SortDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
    // Marks the current sort option; the price and low-rating sorts are also applied right away
    fun highlightSelectedSort() {
        val id: Int
        // Fails with ClassCastException if the host is not a ProductActivity.
        val p_activity = activity as ProductActivity

        // Example: "plow" checks the lowest-price row and calls sortByLowestPrice at once,
        // returning before the shared step below; "latest", "rhigh" and "discount" only choose a
        // row id, and an unknown code returns with no row marked.
        when (p_activity.selected_sorting) {
            "latest" -> id = R.id.tv_sort_latest

            "plow" -> {
                requireView().findViewById<TextView>(R.id.tv_sort_price_lowest)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).sortByLowestPrice()
                return
            }

            "rlow" -> {
                requireView().findViewById<TextView>(R.id.tv_sort_rating_low)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).sortByRating()
                return
            }

            "phigh" -> {
                requireView().findViewById<TextView>(R.id.tv_sort_price_high)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).sortByHighPrice()
                return
            }

            "rhigh" -> id = R.id.tv_sort_rating_high
            "discount" -> id = R.id.tv_sort_discount
            else -> return
        }
        // Shared step for the three codes that only mark a row; requireView throws if the sheet
        // has no view yet, so this must run after onViewCreated.
        requireView().findViewById<TextView>(id).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
    }

    override fun onClick(v: View) {
        // Only the six rows registered in onViewCreated reach this listener, so each click stores
        // one of the six codes.
        when (v.id) {
            R.id.tv_sort_discount -> {
                requireView().findViewById<TextView>(R.id.tv_sort_discount)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "discount"
            }

            R.id.tv_sort_latest -> {
                requireView().findViewById<TextView>(R.id.tv_sort_latest)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "latest"
            }

            R.id.tv_sort_price_high -> {
                requireView().findViewById<TextView>(R.id.tv_sort_price_high)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "phigh"
            }

            R.id.tv_sort_price_lowest -> {
                requireView().findViewById<TextView>(R.id.tv_sort_price_lowest)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "plow"
            }

            R.id.tv_sort_rating_high -> {
                requireView().findViewById<TextView>(R.id.tv_sort_rating_high)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "rhigh"
            }

            R.id.tv_sort_rating_low -> {
                requireView().findViewById<TextView>(R.id.tv_sort_rating_low)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0)
                (activity as ProductActivity).selected_sorting = "rlow"
            }
        }
        (activity as ProductActivity).filterOutProducts()
        // For every click, filterOutProducts has already run on the host after the new code was
        // stored; dismissing then closes the sheet.
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Two-argument inflate attaches to a non-null container and returns the container; with a
        // null one it returns the inflated sheet.
        return inflater.inflate(R.layout.sort_bottom_sheet, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same fragment handles all six rows, telling them apart by view id in onClick.
        requireView().findViewById<TextView>(R.id.tv_sort_discount).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_latest).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_price_high).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_price_lowest).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_rating_low).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_rating_high).setOnClickListener(this)
        // Runs last so the rows and their listeners exist before the current sort is marked.
        highlightSelectedSort()
    }

    companion object {
        /**
         * Takes no arguments; the sort state lives in the host activity.
         */
        fun newInstance(): SortDialogFragment {
            return SortDialogFragment()
        }
    }
}
