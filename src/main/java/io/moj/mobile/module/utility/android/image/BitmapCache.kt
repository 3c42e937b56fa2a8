package io.moj.mobile.module.utility.android.image

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

/**
 * An in-memory cache of bitmaps by key, sized to an eighth of the app's memory class.
 */
class BitmapCache(context: Context) {

    private val cache: LruCache<String, Bitmap>

    init {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memoryClassMb = activityManager?.memoryClass ?: DEFAULT_MEMORY_CLASS_MB
        cache = object : LruCache<String, Bitmap>(memoryClassMb * 1024 / 8) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }
    }

    fun get(key: String): Bitmap? = cache.get(key)

    /**
     * A null bitmap removes the key.
     */
    fun put(key: String, bitmap: Bitmap?) {
        if (bitmap == null) cache.remove(key) else cache.put(key, bitmap)
    }

    companion object {
        private const val DEFAULT_MEMORY_CLASS_MB = 64
    }
}
