package app.catalog

import android.content.Context
import android.util.TypedValue

object AttrUtils {
    /** A dimension theme attribute (e.g. actionBarSize) in pixels. */
    fun getDimension(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }
}
