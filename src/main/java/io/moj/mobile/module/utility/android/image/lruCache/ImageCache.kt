/*
 * Keeps bitmaps in an LRU map in memory and, under the same key, as PNG files in a cache
 * directory, each named by its URL-encoded key. Adding a bitmap writes it to both levels at once.
 * Reading is split into a memory lookup and a disk decode, so a caller tries memory first. Mutable
 * bitmaps leaving the memory cache go into a set of soft references, which
 * getBitmapFromReusableSet hands out to decode into. Disk access is serialized on diskLock, and
 * the reusable set is synchronized on itself.
 */
package io.moj.mobile.module.utility.android.image.lruCache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import io.moj.java.sdk.logging.Log
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections

/**
 * A two-level bitmap cache: an LRU cache in memory and PNG files in the app's cache directory.
 * Bitmaps evicted from memory are kept softly for reuse as BitmapFactory.Options.inBitmap.
 */
class ImageCache(context: Context, val params: ImageCacheParams = ImageCacheParams(context)) {

    class ImageCacheParams(context: Context) {
        /**
         * An eighth of the max heap in KB, matching the KB units of sizeOf. For example, a 256 MB
         * heap gives 32768.
         */
        var memCacheSizeKb: Int = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        var diskCacheDir: File = File(context.cacheDir, "images")
    }

    private val reusableBitmaps: MutableSet<SoftReference<Bitmap>> = Collections.synchronizedSet(HashSet())

    private val memoryCache = object : LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
        // At least 1, so a bitmap under 1 KB still counts toward the limit.
        override fun sizeOf(key: String, value: BitmapDrawable): Int = maxOf(1, value.bitmap.byteCount / 1024)

        override fun entryRemoved(evicted: Boolean, key: String, oldValue: BitmapDrawable, newValue: BitmapDrawable?) {
            // Runs for evictions, explicit removals and replacements alike. Only mutable bitmaps
            // can be decoded into, so other bitmaps are dropped.
            if (oldValue.bitmap.isMutable) reusableBitmaps.add(SoftReference(oldValue.bitmap))
        }
    }

    private val diskLock = Object()
    /**
     * Set by initDiskCache. addBitmapToCache calls initDiskCache when this is false, and close
     * resets it.
     */
    private var diskCacheReady = false

    /**
     * Every key held in memory or on disk.
     */
    val keys: Set<String>?
        get() {
            val result = HashSet(memoryCache.snapshot().keys)
            synchronized(diskLock) {
                params.diskCacheDir.list()?.forEach { result.add(URLDecoder.decode(it, CHARSET)) }
            }
            return result
        }

    fun initDiskCache() {
        synchronized(diskLock) {
            // True if the directory already exists or was just created.
            diskCacheReady = params.diskCacheDir.isDirectory || params.diskCacheDir.mkdirs()
        }
    }

    fun addBitmapToCache(key: String, value: BitmapDrawable) {
        memoryCache.put(key, value)
        synchronized(diskLock) {
            if (!diskCacheReady) initDiskCache()
            try {
                diskFile(key).outputStream().use { value.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: IOException) {
                Log.e(TAG, "addBitmapToCache - $e")
            }
        }
    }

    fun getBitmapFromMemCache(key: String): BitmapDrawable? = memoryCache.get(key)

    fun getBitmapFromDiskCache(key: String): Bitmap? {
        synchronized(diskLock) {
            val file = diskFile(key)
            return if (file.isFile) BitmapFactory.decodeFile(file.path) else null
        }
    }

    /**
     * A bitmap no longer in use that the options' decode can draw into, if one fits.
     */
    fun getBitmapFromReusableSet(options: BitmapFactory.Options): Bitmap? {
        synchronized(reusableBitmaps) {
            val iterator = reusableBitmaps.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next().get()
                if (item == null || !item.isMutable) {
                    // Entries that were collected or are no longer mutable are pruned during the
                    // search.
                    iterator.remove()
                } else if (canUseForInBitmap(item, options)) {
                    // Removed from the set so the same bitmap is not handed to two decodes.
                    iterator.remove()
                    return item
                }
            }
        }
        return null
    }

    fun remove(key: String) {
        memoryCache.remove(key)
        synchronized(diskLock) { diskFile(key).delete() }
    }

    fun clearCache() {
        memoryCache.evictAll()
        synchronized(diskLock) {
            params.diskCacheDir.listFiles()?.forEach { it.delete() }
        }
    }

    /**
     * Files are written as bitmaps are added, so there is nothing left to write.
     */
    fun flush() = Unit

    fun close() {
        synchronized(diskLock) { diskCacheReady = false }
    }

    fun onPause() = flush()

    fun onDestroy() {
        memoryCache.evictAll()
        close()
    }

    /**
     * URL-encoding turns keys containing slashes or other path characters into a single file name.
     * The keys property decodes the names back.
     */
    private fun diskFile(key: String) = File(params.diskCacheDir, URLEncoder.encode(key, CHARSET))

    private fun canUseForInBitmap(candidate: Bitmap, options: BitmapFactory.Options): Boolean {
        val sample = maxOf(1, options.inSampleSize)
        val width = options.outWidth / sample
        val height = options.outHeight / sample
        // Assumes 4 bytes per pixel. For example, outWidth 2000 and outHeight 1000 with
        // inSampleSize 2 need 1000*500*4 = 2,000,000 bytes.
        return width * height * 4 <= candidate.allocationByteCount
    }

    companion object {
        private const val TAG = "ImageCache"
        private const val CHARSET = "UTF-8"
    }
}
