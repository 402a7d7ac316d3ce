package app.catalog

import android.content.Context

/**
 * The app's one SharedPreferences file, "CatalogPrefs". A key that was never written reads as "".
 */
class AppPrefs {
    companion object {
        private const val FILE_NAME = "CatalogPrefs"

        fun getString(context: Context?, key: String): String =
            context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""

        fun putString(context: Context?, key: String, value: String?) {
            context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        /** The shop's session token (api_token). */
        fun tokenKey(): String = "api_token"

        /** The push-messaging token, kept apart from the session token. */
        fun pushTokenKey(): String = "push_token"

        /** The customer's name, written at sign-up, login and profile edit. */
        fun nameKey(): String = "username"

        /** The drawer's tagline shows the signed-in phone number. */
        fun taglineKey(): String = "phonenumber"
    }
}
