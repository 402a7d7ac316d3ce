package app.catalog

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import com.talravik.catalog.data.BannerData
import com.talravik.catalog.data.ProductData
import org.json.JSONArray

object ToastUtils {
    fun show(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context?, message: String?) = show(context, message)

    fun showMessage(context: Context?, message: String?) = show(context, message)

    /** True when the device has a connected network. */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(activity: Activity?): Boolean = isOnline(activity!!)

    fun parseProducts(array: JSONArray): ArrayList<ProductData> = JsonParser.parseProducts(array)

    fun parseBanners(array: JSONArray): ArrayList<BannerData> {
        val list = ArrayList<BannerData>()
        for (i in 0 until array.length()) list.add(BannerData(array.getJSONObject(i)))
        return list
    }
}
