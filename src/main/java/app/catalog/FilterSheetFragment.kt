/*
 * Shows, in a bottom sheet, the filters of one FilterGroup taken from the hosting
 * ProductActivity's filteritems, as a vertical list built by FilterAdapter.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R
import com.talravik.catalog.activities.ProductActivity
import com.talravik.catalog.data.FilterGroup

/**
 * A bottom sheet listing the filters of the single group whose id matches filtergroupid. The id
 * is kept in the arguments, so the framework can re-create the sheet after a rotation.
 */
class FilterSheetFragment() : BottomSheetDialogFragment() {

    /**
     * Reads the id stored by newInstance. requireArguments throws if the fragment was created
     * without arguments.
     */
    val filtergroupid: String
        get() = requireArguments().getString("filtergroupid", "")


    lateinit var chosenFilter:FilterGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_bottom_sheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_filters).layoutManager=LinearLayoutManager(activity)
        // An id that matches no group leaves this new FilterGroup in place. If several groups
        // match, the last one wins.
        chosenFilter = FilterGroup()
        // The cast means the sheet can only be shown from a ProductActivity; any other host throws
        // ClassCastException.
        for(item in (activity as ProductActivity).filteritems){
            if(item.id==filtergroupid){
                chosenFilter = item
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_filters).adapter = FilterAdapter(this,activity!!,chosenFilter.filters)
    }

    companion object FilterSheetFactory {
        fun newInstance(filtergroupid:String): FilterSheetFragment {
            // Only the id goes into the arguments, so it survives re-creation, while chosenFilter
            // is rebuilt in onViewCreated.
            return FilterSheetFragment().apply { arguments = Bundle().apply { putString("filtergroupid", filtergroupid) } }
        }
    }
}
