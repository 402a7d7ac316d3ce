/*
 * Wraps a context to register one high-importance notification channel and to build notifications
 * for it. On API 26 and up, construction registers the channel and creates the NotificationManager
 * lazily. createNotificationBuilder then returns a builder tied to the same channel id, with the
 * content intent, text, icon, sound and auto-cancel already set. The caller still builds and posts
 * the notification.
 */
package app.catalog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import com.talravik.catalog.R

class NotificationChannelHelper (ctx: Context?) : ContextWrapper(ctx) {

    /**
     * Stays null until getNotificationManager first fills it, then is reused.
     */
    private var notificationManager: NotificationManager? = null

    init {
        // Notification channels exist only from API 26, which createChannel requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel() {
        // The channel id is the package name and the user-visible name is the app name. Each new
        // helper registers this same id again.
        val channel =
            NotificationChannel(applicationContext.packageName, resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                .apply {
                    enableLights(true)
                    enableVibration(true)
                    // On the lock screen the notification is shown but its private content is
                    // hidden.
                    lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                }
        // The `!!` cannot fail here, because getNotificationManager always assigns a cast result
        // before returning.
        getNotificationManager()!!.createNotificationChannel(channel)
    }

    fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return notificationManager
    }

    fun createNotificationBuilder(
        title: String?,
        msg: String?,
        pendingIntent: PendingIntent?,
        sound: Uri?,
        smallIcon: Int
    ): Notification.Builder {
        // From API 26 the channel decides the sound. So these attributes and the sound passed to
        // setSound affect only older versions.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // The channel id is the package name, the same id createChannel registers. Below API 26
        // there are no channels, and the builder takes none.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(applicationContext, applicationContext.packageName)
            else Notification.Builder(applicationContext))
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(msg)
            .setSmallIcon(smallIcon)
            .setSound(sound, audioAttributes)
            .setAutoCancel(true)
    }


}
