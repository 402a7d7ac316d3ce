package app.catalog

/**
 * Intent extras and fragment tags shared by MainActivity, ParentActivity and ProductActivity.
 * ProductActivity reads extraKey() (= valueKey) against homeValue() (= featuredType) and
 * latestValue() (= latestType).
 */
object ProductExtras {
    const val typeKey = "source"
    const val valueKey = "list"
    const val featuredType = "home"
    const val latestType = "latest"

    fun extraKey(): String = valueKey

    fun homeValue(): String = featuredType

    fun latestValue(): String = latestType

    fun homeTag(): String = "home"

    fun favouritesTag(): String = "favourites"
}
