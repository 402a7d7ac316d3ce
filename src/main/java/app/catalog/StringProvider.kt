package app.catalog

import android.content.Context

/**
 * The endpoint table of ApiConfig under the names some screens use.
 */
class StringProvider {
    companion object {
        fun getString(context: Context, id: Int): String = ApiConfig.getUrl(context, id)

        fun getString(id: Int): String = ApiConfig.getUrl(id)

        fun resolve(context: Context, id: Int): String = ApiConfig.getUrl(context, id)

        fun getApiUrl(context: Context, id: Int): String = ApiConfig.getUrl(context, id)

        fun getRoute(id: Int): String = ApiConfig.getUrl(id)

        fun username(): String = ApiConfig.username

        fun key(): String = ApiConfig.key
    }
}
