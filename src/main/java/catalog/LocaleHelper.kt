package catalog

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class LocaleHelper {
    companion object {
        /** A context whose configuration carries the app's locale (the default one). */
        fun setLocale(context: Context): Context? {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.getDefault())
            return context.createConfigurationContext(configuration)
        }
    }
}
