/*
 * Node names for the realtime database, grouped under Constant.Table. Each value is the literal
 * node name, so changing one sends its readers and writers to a different node.
 */
package app.catalog

object Constant {
    /** Node names in the realtime database. */
    object Table {
        const val USERS = "users"
        const val TALRAVIK_ENQUIRIES = "enquiries"
        const val TALRAVIK_CATALOGS = "catalogs"
        const val TALRAVIK_Favourites = "favourites"
        const val TALRAVIK_VIDEOS = "videos"
        const val TALRAVIK_USERS_HISTORY = "users_history"
        const val TALRAVIK_BROADCAST = "broadcast"
    }
}
