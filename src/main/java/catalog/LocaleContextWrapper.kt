package catalog

import android.content.Context
import android.content.ContextWrapper

/** Wraps a (locale-configured) context as an activity's base context. */
class LocaleContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context): Context = LocaleContextWrapper(context)
    }
}
