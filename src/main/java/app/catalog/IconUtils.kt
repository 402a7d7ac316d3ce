package app.catalog

import android.app.Activity
import android.graphics.Color
import android.view.MenuItem
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.IIcon

/**
 * Sets an Iconics font icon with a count badge as a menu item's icon, and takes the badge off.
 */
object IconUtils {

    enum class Style(val color: Int, val sizeDp: Int) {
        BLUE_LARGE(Color.BLUE, 32)
    }

    fun setIcon(activity: Activity, item: MenuItem?, icon: IIcon, style: Style, count: Int) {
        // Iconics finds its fonts through the application context it is initialised with.
        Iconics.init(activity.applicationContext)
        val drawable = IconicsDrawable(activity, icon)
            .color(IconicsColor.colorInt(style.color))
            .size(IconicsSize.dp(style.sizeDp))
        MenuBadge.update(activity, item, drawable, MenuBadge.Style.RED, count)
    }

    /** Leaves the item's icon as it was before a badge was put on it. */
    fun clearIcon(item: MenuItem?) {
        val icon = item?.icon
        if (icon is MenuBadge.BadgeDrawable) item.icon = icon.icon
    }
}
