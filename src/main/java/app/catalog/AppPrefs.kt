package app.catalog

import android.content.Context

/**
 * The app's one SharedPreferences file, "CatalogPrefs". A key that was never written reads as "".
 * PreferenceStore and prefs read and write the same file.
 */
class AppPrefs {
    companion object {
        private const val FILE_NAME = "CatalogPrefs"

        fun getString(context: Context?, key: String): String =
            context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""

        fun putString(context: Context?, key: String, value: String?) {
            context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        fun getValue(context: Context?, key: String): String = getString(context, key)

        fun readValue(context: Context?, key: String): String = getString(context, key)

        fun setValue(context: Context?, key: String, value: String?) = putString(context, key, value)

        fun saveApiToken(context: Context?, key: String, token: String?) = putString(context, key, token)

        /** The shop's session token (api_token). */
        fun tokenKey(): String = "api_token"

        fun getSessionKey(): String = tokenKey()

        /** The push-messaging token, kept apart from the session token. */
        fun pushTokenKey(): String = "push_token"
    }
}
