package kotlinx.android.synthetic.main.item_notification.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talravik.catalog.R

// The views of layout item_notification that MessageAdapter uses, looked up in a row's view.
val View.ivdelete: ImageView get() = findViewById(R.id.ivdelete)
val View.txt_company_name: TextView get() = findViewById(R.id.txt_company_name)
val View.txt_notification_message: TextView get() = findViewById(R.id.txt_notification_message)
val View.txt_time: TextView get() = findViewById(R.id.txt_time)
