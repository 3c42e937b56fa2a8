package io.moj.mobile.module.utility.android.image.lruCache

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import io.moj.java.sdk.logging.Log

/**
 * Adapted from Google sample code.
 * Loads bitmaps through a memory and disk cache, running the disk cache work in a background
 * thread.
 */
open class ImageCacheWorker {

    protected var imageCache: ImageCache? = null
        private set

    private var mLoadingBitmap: Bitmap? = null
    private val mFadeInBitmap = true
    protected var mPauseWork = false
    private val mPauseWorkLock = Object()
    private var mImageCacheParams: ImageCache.ImageCacheParams? = null
    private var mExitTasksEarly = false
    protected var mResources: Resources

    /**
     * This constructor leaves imageCache null until a subclass supplies one. Until then, all cache
     * operations do nothing.
     */
    protected constructor(context: Context) {
        mResources = context.resources
    }

    /**
     * @param context
     * *
     * @param imageCache the cache to use; a new [ImageCache] is created if none is given
     */
    constructor(context: Context, imageCache: ImageCache = ImageCache(context)) {
        mResources = context.resources
        this.imageCache = imageCache
    }

    /**
     * Decodes the bitmap of the given resource, sampled down to the image dimensions.
     *
     * @param resId The resource id of the image to decode
     * @return The decoded bitmap
     */
    open fun processBitmap(resId: Int): Bitmap {
        return decodeSampledBitmapFromResource(mResources, resId, mImageWidth,
                mImageHeight, imageCache)
    }

    open fun processBitmap(data: Any?): Bitmap {
        // The value's string form must parse as an Int resource id. A null or non-numeric value
        // throws NumberFormatException.
        return processBitmap(data.toString().toInt())
    }

    fun clearCache() {

        ClearCacheTask().executeOnExecutor(ImageCacheAsyncTask.SERIAL_EXECUTOR)
    }

    fun <I> loadImage(idKey: String, item: I, onImageLoaded: (I, BitmapDrawable) -> Unit, onImageFailed: (I) -> Unit) {
        // Spaces are stripped here and in addBitmapToCache, so stored keys and lookup keys match.
        val imageKey = idKey.replace(" ", "")
        val cachedBitmap = imageCache?.getBitmapFromMemCache(imageKey.toString())
        // A memory hit calls onImageLoaded synchronously on the caller's thread. A miss reports
        // later through the task.
        if (cachedBitmap != null) {
            onImageLoaded(item, cachedBitmap)
        } else {
            // Loads and cache clears share the serial executor, so they run in the order they were
            // queued.
            BitmapWorkerTask(imageKey, item, onImageLoaded, onImageFailed).executeOnExecutor(ImageCacheAsyncTask.SERIAL_EXECUTOR)
        }

    }

    fun removeImagesForPrefix(prefix: String) {
        if (imageCache != null) {
            val keys = imageCache!!.keys
            if (keys != null) {
                // Matches are collected first and removed afterwards, so the key collection is not
                // changed while it is iterated.
                val imagesToRemove = ArrayList<String>()
                for (key in keys) {
                    if (key.startsWith(prefix)) {
                        imagesToRemove.add(key)
                    }
                }
                for (keyToRemove in imagesToRemove) {
                    imageCache?.remove(keyToRemove)
                }
            }

        }
    }

    /**
     * Integer.MAX_VALUE disables downsampling in processBitmap unless a subclass overrides these
     * values.
     */
    protected open var mImageWidth = Integer.MAX_VALUE
    protected open var mImageHeight: Int = Integer.MAX_VALUE

    interface OnImageLoadedListener {
        /**
         * Notifies the listeners about the status of the Bitmap download.

         * @param success
         * *
         * @param image
         * *
         * @param id
         */
        fun onImageLoaded(success: Boolean, image: BitmapDrawable, id: String)

        /**
         * Notifies the listeners about the status of the sync check.

         * @param success true: end of image caching workflow, false: continue image caching in the
         * *                background
         */
        fun onImageLoaded(success: Boolean)
    }

    /**
     * Called when the activity is destroyed.
     */
    fun onDestroy() {
        if (imageCache != null) {
            imageCache?.onDestroy()
        }
    }

    fun onPause() {
        if (imageCache != null) {
            imageCache!!.onPause()
        }
    }

    fun addBitmapToCache(key: String, bitmapDrawable: BitmapDrawable) {
        if (imageCache != null) {
            imageCache!!.addBitmapToCache(key.replace(" ", ""), bitmapDrawable)
        }
    }

    protected fun initDiskCacheInternal() {
        if (imageCache != null) {
            imageCache!!.initDiskCache()
        }
    }

    protected fun clearCacheInternal() {
        if (imageCache != null) {
            imageCache!!.clearCache()
        }
    }

    protected fun flushCacheInternal() {
        if (imageCache != null) {
            imageCache!!.flush()
        }
    }

    protected fun closeCacheInternal() {
        if (imageCache != null) {
            imageCache!!.close()
            // After closing, the cache is dropped, so every later cache call becomes a no-op and
            // loads fall back to the failure callback on a memory miss.
            imageCache = null
        }
    }

    /**
     * The AsyncTask that asynchronously loads the image from the disk cache.
     */
    private inner class BitmapWorkerTask<I> internal constructor(id: String,
                                                                 item: I, private val mOnImageLoadedListener: (I, BitmapDrawable) -> Unit, private val mOnImageFailedListener: (I) -> Unit) : ImageCacheAsyncTask<Void, Void, BitmapDrawable>() {
        var mData: String
        var mItem: I

        init {
            mData = id
            mItem = item
        }

        /**
         * Background processing.
         */
        override fun doInBackground(vararg params: Void?): BitmapDrawable? {
            // Wait here if work is paused and the task is not cancelled
            synchronized(mPauseWorkLock) {
                // The condition is rechecked after every wake-up. An interrupt is swallowed and
                // the wait resumes, so only unpausing or cancellation lets the task proceed.
                while (mPauseWork && !isCancelled) {
                    try {
                        mPauseWorkLock.wait()
                    } catch (e: InterruptedException) {
                    }

                }
            }

            // If the image cache is available and this task has not been cancelled by another
            // thread and our "exit early" flag is not set then try and fetch the bitmap from
            // the cache
            val bitmap = if (imageCache != null && !isCancelled && !mExitTasksEarly) {
                // Only the disk cache is consulted here, because loadImage already missed the
                // memory cache.
                imageCache!!.getBitmapFromDiskCache(mData)
            } else null

            return if (bitmap != null)
                BitmapDrawable(mResources, bitmap)
            else null
        }

        /**
         * Once the image is loaded, passes it to the listener.
         */
        override fun onPostExecute(result: BitmapDrawable?) {
            var result = result
            // if cancel was called on this task or the "exit early" flag is set then we're done
            if (isCancelled || mExitTasksEarly) {
                // A cancelled or exit-early task still reports through the failure callback
                // instead of dropping the item.
                result = null
            }

            if (result != null) {
                mOnImageLoadedListener(mItem, result)
            } else {
                mOnImageFailedListener(mItem)
            }
        }

        override fun onCancelled(value: BitmapDrawable) {
            super.onCancelled(value)
            synchronized(mPauseWorkLock) {
                // This wakes a task blocked in the pause loop so it can notice cancellation and
                // finish.
                mPauseWorkLock.notifyAll()
            }
        }
    }

    /**
     * The AsyncTask that asynchronously clears the image cache.
     */
    private inner class ClearCacheTask : ImageCacheAsyncTask<Void, Void, Void>() {

        /**
         * Background processing.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            Log.d(TAG, "doInBackground - starting work for clearing cache")

            // Wait here if work is paused and the task is not cancelled
            synchronized(mPauseWorkLock) {
                while (mPauseWork && !isCancelled) {
                    try {
                        mPauseWorkLock.wait()
                    } catch (e: InterruptedException) {
                    }

                }
            }

            // If the image cache is available and this task has not been cancelled by another
            // thread and our "exit early" flag is not set then clear the cache
            if (imageCache != null && !isCancelled && !mExitTasksEarly) {
                // If the task is cancelled or exits early, the clear is skipped silently.
                imageCache?.clearCache()
            }

            Log.d(TAG, "doInBackground - finished work for clearing cache")
            return null
        }

    }

    companion object {

        private val TAG = "ImageWorker"
        private val FADE_IN_TIME = 200

        internal val MESSAGE_CLEAR = 0
        internal val MESSAGE_INIT_DISK_CACHE = 1
        internal val MESSAGE_FLUSH = 2
        internal val MESSAGE_CLOSE = 3

        fun decodeSampledBitmapFromResource(res: Resources, resId: Int,
                                            reqWidth: Int, reqHeight: Int, cache: ImageCache?): Bitmap {

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            // This pass only fills outWidth and outHeight without allocating pixels, and the
            // sample size below depends on those values.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(res, resId, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // This must be set before the real decode so the decoder can write into a reused
            // bitmap from the cache.
            addInBitmapOptions(options, cache)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeResource(res, resId, options)
        }

        private fun addInBitmapOptions(options: BitmapFactory.Options,
                                       cache: ImageCache?) {
            // inBitmap only works with mutable bitmaps so force the decoder to
            // return mutable bitmaps.
            options.inMutable = true

            // Without a cache the options stay mutable, but no bitmap is reused.
            if (cache != null) {
                // Try and find a bitmap to use for inBitmap
                val inBitmap = cache.getBitmapFromReusableSet(options)

                if (inBitmap != null) {
                    options.inBitmap = inBitmap
                }
            }
        }

        /**
         * Calculate an inSampleSize for use in a BitmapFactory.Options object when decoding
         * bitmaps using the decode* methods from BitmapFactory. This implementation calculates
         * the closest inSampleSize that is a power of 2 and will result in the final decoded bitmap
         * having a width and height equal to or larger than the requested width and height.

         * @param options   An options object with out* params already populated (run through a decode*
         * *                  method with inJustDecodeBounds==true
         * *
         * @param reqWidth  The requested width of the resulting bitmap
         * *
         * @param reqHeight The requested height of the resulting bitmap
         * *
         * *
         * @return The value to be used for inSampleSize
         */
        fun calculateInSampleSize(options: BitmapFactory.Options,
                                  reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // With the default Int.MAX_VALUE width and height this never holds, so the image is
            // decoded at full size with a sample size of 1.
            if (height > reqHeight || width > reqWidth) {

                // Worked example for a 4000x3000 image with a 1000x750 request: the halves are
                // 2000 and 1500. The loop doubles to 2 and stops there, because 1500 / 2 = 750 is
                // not greater than 750.
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }

                // This offers some additional logic in case the image has a strange
                // aspect ratio. For example, a panorama may have a much larger
                // width than height. In these cases the total pixels might still
                // end up being too large to fit into memory, so this will take that into account.
                var totalPixels = (width * height / inSampleSize).toLong()
                // The cap is twice the requested pixel area. Continuing the 4000x3000 example:
                // 12,000,000 / 2 = 6,000,000 against a cap of 1,500,000. The loop below doubles
                // the sample size to 4 and then 8, leaving 1,500,000.
                var totalReqPixelsCap = (reqWidth * reqHeight * 2).toLong()

                while (totalPixels > totalReqPixelsCap) {
                    inSampleSize *= 2
                    totalPixels /= 2
                }
            }
            return inSampleSize
        }
    }

}
