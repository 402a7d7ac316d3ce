package app.catalog

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

object ToastUtils {
    fun show(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Shows the shop's shipping-quote reply as it came. */
    fun showQuote(context: Context?, quote: String?) {
        Toast.makeText(context, quote, Toast.LENGTH_LONG).show()
    }

    /** True when the device has a connected network. */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
