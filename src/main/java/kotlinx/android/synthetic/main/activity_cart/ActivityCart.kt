package kotlinx.android.synthetic.main.activity_cart

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R

// The views of activity_cart that CartActivity uses, looked up by id (what the removed
// kotlin-android-extensions plugin generated for this import).
val Activity.id_carttoolbar: Toolbar get() = findViewById(R.id.id_carttoolbar)
val Activity.rv_totals: RecyclerView get() = findViewById(R.id.rv_totals)
val Activity.rv_related_products: RecyclerView get() = findViewById(R.id.rv_related_products)
val Activity.actv_states: AutoCompleteTextView get() = findViewById(R.id.actv_states)
val Activity.tv_grandtotal: TextView get() = findViewById(R.id.tv_grandtotal)
val Activity.tv_open_coupons: TextView get() = findViewById(R.id.tv_open_coupons)
val Activity.btn_cart_checkout: Button get() = findViewById(R.id.btn_cart_checkout)
