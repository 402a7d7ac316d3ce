/*
 * Extension properties give typed access to views of activity_main by resource id. Each getter
 * calls findViewById on every read, so nothing is cached and repeated reads repeat the lookup;
 * code that uses a view often can hold it in a local. They are declared on every Activity, so on
 * an activity whose layout lacks the id the lookup finds nothing.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.custom.sliderimage.logic.SliderImage
import com.github.clans.fab.FloatingActionButton
import com.talravik.catalog.R

// The views of activity_main that MainActivity uses, looked up by id (what the removed
// kotlin-android-extensions plugin generated for this import).
val Activity.et_main_search: EditText get() = findViewById(R.id.et_main_search)
val Activity.ll_favourites: LinearLayout get() = findViewById(R.id.ll_favourites)
val Activity.rv_favourites: RecyclerView get() = findViewById(R.id.rv_favourites)
val Activity.rl_latest: RelativeLayout get() = findViewById(R.id.rl_latest)
val Activity.rv_latest: RecyclerView get() = findViewById(R.id.rv_latest)
val Activity.ll_whatsnew: LinearLayout get() = findViewById(R.id.ll_whatsnew)
val Activity.recycler_whats: RecyclerView get() = findViewById(R.id.recycler_whats)
/**
 * SliderImage comes from the com.custom.sliderimage library, not from the platform widgets.
 */
val Activity.slider: SliderImage get() = findViewById(R.id.slider)
val Activity.slider2: SliderImage get() = findViewById(R.id.slider2)
val Activity.tv_cat_name: TextView get() = findViewById(R.id.tv_cat_name)
val Activity.lv_main_categories: RecyclerView get() = findViewById(R.id.lv_main_categories)
val Activity.ivshare: ImageView get() = findViewById(R.id.ivshare)
val Activity.ivinfo: ImageView get() = findViewById(R.id.ivinfo)
val Activity.ivvideo: ImageView get() = findViewById(R.id.ivvideo)
val Activity.ivenquiry: ImageView get() = findViewById(R.id.ivenquiry)
/**
 * These are the FloatingActionButton of the com.github.clans.fab library, not the Material one, so
 * their methods and attributes follow that library.
 */
val Activity.fab_call: FloatingActionButton get() = findViewById(R.id.fab_call)
val Activity.fab_chat: FloatingActionButton get() = findViewById(R.id.fab_chat)
val Activity.fab_support: FloatingActionButton get() = findViewById(R.id.fab_support)
val Activity.tv_pros: TextView get() = findViewById(R.id.tv_pros)
val Activity.tv_viewall_featured: TextView get() = findViewById(R.id.tv_viewall_featured)
val Activity.tv_viewall_latest: TextView get() = findViewById(R.id.tv_viewall_latest)
