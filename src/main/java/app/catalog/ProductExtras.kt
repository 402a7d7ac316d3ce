package app.catalog

/**
 * Intent extras and fragment tags shared by MainActivity, ParentActivity and ProductActivity.
 * ProductActivity reads valueKey against featuredType and latestType.
 */
object ProductExtras {
    const val typeKey = "source"
    const val valueKey = "list"
    const val featuredType = "home"
    const val latestType = "latest"

    fun homeTag(): String = "home"

    fun favouritesTag(): String = "favourites"
}
