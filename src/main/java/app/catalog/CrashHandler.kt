package app.catalog

import android.content.Context
import android.util.Log

/**
 * Logs an uncaught exception with the screen that installed it, then hands it on to the handler
 * that was installed before (a CrashHandler installed again hands on to the same one).
 */
class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {
    private val screen: String = context.javaClass.simpleName
    private val previous: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler().let { if (it is CrashHandler) it.previous else it }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught in $screen on " + thread.name, throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
