package app.catalog

import android.content.Context

/** The preference store as MessageAdapter reads it. */
val prefs = PreferenceStore.preferences

/**
 * Another view of AppPrefs' store: PreferenceStore[context, key] reads a value ("" when unset).
 */
class PreferenceStore {
    companion object {
        val preferences: Companion get() = this

        operator fun get(context: Context?, key: String): String = AppPrefs.getString(context, key)

        fun getString(context: Context?, key: String): String = get(context, key)

        fun getValue(context: Context?, key: String): String = get(context, key)

        fun saveValue(context: Context?, key: String, value: String?) = AppPrefs.putString(context, key, value)

        /** The customer's name, written at sign-up, login and profile edit. */
        fun nameKey(): String = "username"

        /** The drawer's tagline shows the signed-in phone number. */
        fun taglineKey(): String = "phonenumber"

        fun tokenKey(): String = AppPrefs.tokenKey()
    }
}
