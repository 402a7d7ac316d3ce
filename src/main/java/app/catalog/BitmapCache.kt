/*
 * Memory cache for Volley's ImageLoader, keyed by URL; null URLs and null bitmaps are never
 * stored.
 */
package app.catalog

import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.toolbox.ImageLoader.ImageCache

class BitmapCache : ImageCache {
    private val lruCache: LruCache<String?, Bitmap?>

    override fun getBitmap(url: String?): Bitmap? {
        return if (url != null) lruCache[url] else null
    }

    override fun putBitmap(url: String?, bitmap: Bitmap?) {
        if (bitmap != null && url != null) lruCache.put(url, bitmap)
    }

    init {
        // Without a sizeOf override each entry counts as one, so this holds up to 1000 bitmaps
        // whatever their byte size.
        lruCache = LruCache(1000)
    }
}
