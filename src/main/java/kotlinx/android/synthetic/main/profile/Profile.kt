package kotlinx.android.synthetic.main.profile

import android.app.Activity
import android.widget.EditText
import com.talravik.catalog.R

// The views of profile that Profile uses, looked up by id (what the removed
// kotlin-android-extensions plugin generated for this import).
val Activity.editfn: EditText get() = findViewById(R.id.editfn)
val Activity.editln: EditText get() = findViewById(R.id.editln)
val Activity.editpno: EditText get() = findViewById(R.id.editpno)
