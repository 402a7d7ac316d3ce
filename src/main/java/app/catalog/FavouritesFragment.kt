/*
 * Shows the wishlist as a two-column grid. Once the view exists, the shimmer list gets a
 * GridLayoutManager and a WishlistAdapter built from the host MainActivity's flist.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.talravik.catalog.MainActivity
import com.talravik.catalog.R

class FavouritesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return  inflater.inflate(R.layout.fragment_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ShimmerRecyclerView>(R.id.rv_favourites).layoutManager =
            GridLayoutManager(activity, 2)
        // The adapter is null when the fragment is not attached, and the cast throws under any
        // host other than MainActivity.
        requireView().findViewById<ShimmerRecyclerView>(R.id.rv_favourites).adapter =
            activity?.let { WishlistAdapter(it, (activity as MainActivity).flist) }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
