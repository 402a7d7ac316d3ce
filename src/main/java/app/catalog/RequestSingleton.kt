package app.catalog

import android.content.Context

/**
 * Holds one request queue and image loader per process, both built from the first context passed
 * in.
 */
class RequestSingleton private constructor(context: Context) {
    private var mRequestQueue: RequestQueue? = null
    private lateinit var mCtx: Context
    val imageLoader: ImageLoader2

    fun addToRequestQueue(request: Request<*>) {
        mRequestQueue!!.add(request)
    }

    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                // 20 * 1024 * 1024 = 20 MiB of disk cache in the app's cache directory.
                val cache = DiskCache(mCtx.cacheDir, 20 * 1024 * 1024)
                val network = BasicNetwork(HurlStack())
                // 10 network dispatcher threads.
                mRequestQueue = RequestQueue(cache, network, 10)
                mRequestQueue!!.start()
            }
            return mRequestQueue
        }

    fun invalidateCache(key: String) {
        val requestQueue = requestQueue
        val cache = requestQueue?.cache
        if (cache != null) {
            cache.invalidate(key, true)
        }
    }

    companion object {
        private var instance: RequestSingleton? = null

        /**
         * Synchronized so that concurrent first calls create only one instance; later contexts are
         * ignored.
         */
        @Synchronized
        fun getInstance(context: Context): RequestSingleton {
            if (instance == null) {
                instance = RequestSingleton(context)
            }
            return instance as RequestSingleton
        }
    }

    init {
        // mCtx must be set before requestQueue is read, because the getter uses its cache dir.
        this.mCtx = context
        imageLoader = ImageLoader2(requestQueue, BitmapCache())
    }
}
