/*
 * Supplies a ViewPager with one Fresco image view for each URI string in items. The view type
 * depends on the host context. Inside FullScreenImageActivity each page is a zoomable drawee.
 * Anywhere else each page is a plain drawee, and tapping it opens FullScreenImageActivity with the
 * whole list and that page's position. Assigning items makes the pager rebuild its pages. Each
 * page's view is also its key object: destroyItem removes it and isViewFromObject matches it by
 * identity.
 */
package app.catalog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.custom.sliderimage.activities.FullScreenImageActivity
import com.custom.sliderimage.zoomable.ZoomableDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class ImagePagerAdapter(val context: Context, items: List<String>) : PagerAdapter() {

    init {
        // Runs on every construction, before instantiateItem builds any drawee.
        Fresco.initialize(context.applicationContext)
    }

    var items: List<String> = items
        set(value) {
            field = value
            // Together with POSITION_NONE, this makes the pager recount and rebuild every page
            // from the new list.
            notifyDataSetChanged()
        }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returns the view itself as the page key.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * The page key is a view, never one of the items, so every page is built again after the
     * items change.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Only an activity of that class gets zoomable pages, so the full-screen screen never
        // opens itself again on tap.
        return if (context is FullScreenImageActivity) {
            val drawee = ZoomableDraweeView(context)
            drawee.setAllowTouchInterceptionWhileZoomed(true)
            drawee.setIsLongpressEnabled(false)
            drawee.setTapListener(ZoomTapListener(drawee))

            drawee.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // An index outside items throws here, so getCount must match the list the pager was
            // last told about.
            drawee.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(items[position]))
                .build()

            container.addView(drawee)
            drawee
        } else {
            val view = SimpleDraweeView(context)
            view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.setImageURI(items[position])
            view.scaleType = ImageView.ScaleType.CENTER

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, FullScreenImageActivity::class.java)
                    // The items list is read at click time, but position is captured when the page
                    // is built. Pages are rebuilt whenever items changes, so the two stay in step.
                    // For example, tapping page 1 of three sends all three strings with position
                    // 1.
                    intent.putExtra("items", items.toTypedArray())
                    intent.putExtra("position", position)
                    context.startActivity(intent)
                }
            })

            container.addView(view)
            view
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Reference identity is used because the key object and the view are the same instance.
        return view === obj as View
    }

}
