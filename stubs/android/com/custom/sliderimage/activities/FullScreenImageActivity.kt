// Stand-in for the image slider library's full-screen viewer (com.custom.sliderimage): shows the
// extra "items" (String[] of image URLs) from the extra "position" in a ViewPager, built in code;
// the app's ImagePagerAdapter makes its pages zoomable here.
package com.custom.sliderimage.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.catalog.ImagePagerAdapter

class FullScreenImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = ImagePagerAdapter(this, intent.getStringArrayExtra("items")?.toList() ?: emptyList())
        pager.currentItem = intent.getIntExtra("position", 0)
        setContentView(pager)
    }
}
