package app.catalog

import android.content.Context
import android.graphics.Typeface

object FontUtils {
    /** Loads the font whose asset path the string resource holds. */
    fun getTypeface(context: Context, pathRes: Int): Typeface =
        Typeface.createFromAsset(context.assets, context.getString(pathRes))
}
