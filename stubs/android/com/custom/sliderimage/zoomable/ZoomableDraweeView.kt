// Stand-in for the image slider library's ZoomableDraweeView (com.custom.sliderimage), on Fresco's
// DraweeView: pinching zooms the view (its scale, 1x to 4x, around the fingers); taps go to the tap
// listener, which may zoom the same way (app.catalog.ZoomTapListener scales the view on double tap).
package com.custom.sliderimage.zoomable

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeView

class ZoomableDraweeView(context: Context) : DraweeView<GenericDraweeHierarchy>(context) {
    private var longpressEnabled = true
    private var taps: GestureDetector? = null
    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            pivotX = detector.focusX
            pivotY = detector.focusY
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    init {
        hierarchy = GenericDraweeHierarchyBuilder(resources).build()
    }

    /** The parent (a pager) may always take touches, zoomed or not, as the caller allows: nothing kept. */
    fun setAllowTouchInterceptionWhileZoomed(allow: Boolean) {
    }

    fun setIsLongpressEnabled(enabled: Boolean) {
        longpressEnabled = enabled
        taps?.setIsLongpressEnabled(enabled)
    }

    fun setTapListener(listener: GestureDetector.SimpleOnGestureListener) {
        taps = GestureDetector(context, listener).apply { setIsLongpressEnabled(longpressEnabled) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        pinch.onTouchEvent(event)
        taps?.onTouchEvent(event)
        return true
    }
}
