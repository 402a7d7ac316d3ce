/*
 * Holds one process-wide Volley request queue and image loader. getInstance creates the instance
 * on first call and keeps that call's context. The init block stores the context and builds the
 * image loader; its read of requestQueue creates and starts the queue. Requests and cache
 * invalidations then all go through that one queue.
 */
package app.catalog

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader

class NetworkSingleton private constructor(context: Context) {
    private var mRequestQueue: RequestQueue? = null
    private lateinit var mCtx: Context
    val imageLoader: ImageLoader

    fun addToRequestQueue(request: Request<*>) {
        mRequestQueue!!.add(request)
    }

    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                // Responses are cached on disk in the context's cache directory, up to 20 MB, and
                // the queue runs 10 network threads.
                val cache = DiskBasedCache(mCtx.cacheDir, 20 * 1024 * 1024)
                val network = BasicNetwork(HurlStack())
                mRequestQueue = RequestQueue(cache, network, 10)
                mRequestQueue!!.start()
            }
            return mRequestQueue
        }

    fun invalidateCache(key: String) {
        val requestQueue = requestQueue
        val cache = requestQueue?.cache
        if (cache != null) {
            // Passing true expires the entry fully, so the next request for that key goes to the
            // network.
            cache.invalidate(key, true)
        }
    }

    companion object {
        private var instance: NetworkSingleton? = null

        @Synchronized
        fun getInstance(context: Context): NetworkSingleton {
            if (instance == null) {
                instance = NetworkSingleton(context)
            }
            return instance as NetworkSingleton
        }
    }

    /**
     * mCtx must be set before requestQueue is read, because the getter builds the cache from
     * mCtx.cacheDir.
     */
    init {
        this.mCtx = context
        imageLoader = ImageLoader(requestQueue, BitmapCache())
    }
}
