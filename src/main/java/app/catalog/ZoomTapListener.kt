package app.catalog

import android.view.GestureDetector
import android.view.MotionEvent
import com.custom.sliderimage.zoomable.ZoomableDraweeView

/**
 * Double tap on a full-screen image zooms it to twice its size around the tapped point; a second
 * double tap zooms back out.
 */
class ZoomTapListener(private val view: ZoomableDraweeView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (view.scaleX > 1f) {
            view.animate().scaleX(1f).scaleY(1f)
        } else {
            view.pivotX = e.x
            view.pivotY = e.y
            view.animate().scaleX(2f).scaleY(2f)
        }
        return true
    }
}
