package app.catalog

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Share intents: a text through the app the user picks, and a link opened by its viewer.
 */
object ShareHelper {

    fun shareText(context: Context, text: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(share, "Share via"))
    }

    fun openLink(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
