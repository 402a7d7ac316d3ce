package app.catalog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.android.material.snackbar.Snackbar

/** How the rating prompt is shown. */
enum class DisplayType {
    SNACKBAR
}

/** Which store the prompt's action opens. */
enum class StoreSource {
    GOOGLE_PLAY
}

/**
 * Asks the user to rate the app after a number of launches. Configured by its setters; the launch
 * count is the last setting, so setting it counts this launch and, when the count is reached,
 * shows the prompt: a snackbar whose action opens the app's store page.
 */
class AppRatingBuilder(private val activity: Activity) {

    /** A snackbar is the only display type, so there is nothing to keep. */
    fun setDisplayType(displayType: DisplayType): AppRatingBuilder = this

    /** Google Play is the only store, so there is nothing to keep. */
    fun setStoreSource(storeSource: StoreSource): AppRatingBuilder = this

    /** Counts this launch (kept in the app's preferences); the prompt shows on the launchCount-th. */
    fun setLaunchCount(launchCount: Int): AppRatingBuilder {
        val launches = (AppPrefs.getString(activity, LAUNCHES_KEY).toIntOrNull() ?: 0) + 1
        AppPrefs.putString(activity, LAUNCHES_KEY, launches.toString())
        if (launches == launchCount) show()
        return this
    }

    private fun show() {
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            "Enjoying the app? Please rate us.",
            Snackbar.LENGTH_LONG
        ).setAction("Rate") { openStore() }.show()
    }

    private fun openStore() {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                )
            )
        }
    }

    companion object {
        private const val LAUNCHES_KEY = "launch_count"
    }
}
