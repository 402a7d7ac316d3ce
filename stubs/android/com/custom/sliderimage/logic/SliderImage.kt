// Stand-in for the image slider library (com.custom.sliderimage), not served here: a view for layout
// XML that pages through its images with the app's ImagePagerAdapter in a ViewPager;
// addTimerToSlide(period) moves to the next image every period ms, wrapping to the first.
package com.custom.sliderimage.logic

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.catalog.ImagePagerAdapter

class SliderImage(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private var period = 0L
    private val advance = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
            handler.postDelayed(this, period)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setItems(items: List<String>) {
        pager.adapter = ImagePagerAdapter(context, items)
    }

    /** Replaces any timer set before. */
    fun addTimerToSlide(period: Long) {
        this.period = period
        handler.removeCallbacks(advance)
        handler.postDelayed(advance, period)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(advance)
        super.onDetachedFromWindow()
    }
}
