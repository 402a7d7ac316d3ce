package app.catalog

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.core.app.ActivityCompat

object ToastHelper {
    fun show(context: Context?, message: String?) = ToastUtils.show(context, message)

    fun showToast(context: Context?, message: String?) = ToastUtils.show(context, message)

    fun showMessage(activity: Activity, message: String?) = ToastUtils.show(activity, message)

    /** Shows the shop's shipping-quote reply as it came. */
    fun showQuote(context: Context?, quote: String?) {
        Toast.makeText(context, quote, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
