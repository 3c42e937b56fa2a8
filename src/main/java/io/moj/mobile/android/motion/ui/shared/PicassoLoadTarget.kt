/*
 * Loads an asset's image through Picasso and turns it into one marker bitmap per asset status,
 * kept in a BitmapCache that every instance shares. Picasso calls onBitmapLoaded or
 * onBitmapFailed, and either one hands a bitmap or a fallback drawable id to BitmapGenerator.
 * BitmapGenerator runs on an AsyncTask, reuses cached entries unless forceUpdate is set, and
 * otherwise asks the subclass's buildBitmapMap for new ones. It then stores the result and reports
 * it to the weakly held Callback. fastLoad only reads the cache.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.AssetStatus
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.BitmapCache

import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Abstract target that loads an image asynchronously using Picasso, then builds custom images for the different statuses.
 *
 * @param parent PicassoLoadTarget.Callback instance object. this object will be weak referenced
 * @param asset Motion platform asset object
 * @param forceUpdate Bypass cache check and update cache after loading image task is completed.
 */
abstract class PicassoLoadTarget<T : PicassoLoadTarget.Callback>(
    parent: T,
    private val asset: Asset,
    private val forceUpdate: Boolean = false
) : BitmapBuilder, Target {

    /**
     * When context() returns null, no bitmaps are built and the shared cache is not created.
     */
    interface Callback {
        fun context(): Context?
        fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>)
    }

    /**
     * Every path reads this reference and stops silently once the callback has been collected.
     */
    private val parentRef = WeakReference(parent)

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (parentRef.get() != null) {
            buildBitmaps(bitmap to null)
        }
    }

    /**
     * On failure the bitmap slot is null and a drawable id is passed instead, chosen by the
     * vehicle_image_enabled flag.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        parentRef.get()?.context()?.let { context ->
            val failedIconId = if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
                R.drawable.img_no_car_image_dashboard
            } else {
                R.drawable.mk_car_sedan_online
            }
            buildBitmaps(null to failedIconId)
        }
    }

    /**
     * Reads the cache synchronously and loads nothing; DRIVING is looked up only for vehicles. The
     * callback runs only if at least one entry is found, and the entries not found stay null in
     * the map.
     */
    fun fastLoad() {
        val bitmapMap = HashMap<AssetStatus, Bitmap?>().apply {
            put(AssetStatus.ONLINE, fastCache?.get(generateKey(AssetStatus.ONLINE)))
            put(AssetStatus.OFFLINE, fastCache?.get(generateKey(AssetStatus.OFFLINE)))
            if (asset.isVehicle) {
                put(AssetStatus.DRIVING, fastCache?.get(generateKey(AssetStatus.DRIVING)))
            }
        }
        if (bitmapMap.any { it.value != null }) {
            parentRef.get()?.onBitmapsLoaded(asset, bitmapMap)
        }
    }

    private fun buildBitmaps(bitmapDrawableIdPair: Pair<Bitmap?, Int?>) {
        parentRef.get()?.let {
            PicassoLoadTarget.BitmapGenerator(parentRef, this, asset, forceUpdate).execute(bitmapDrawableIdPair)
        }
    }

    /**
     * For example, id 7 gives 7, then the status suffix, then cacheSuffix, then the profile image
     * URL, or nothing if there are no display details. BitmapGenerator builds the same format
     * inline, so the two must stay in step.
     */
    private fun generateKey(assetStatus: AssetStatus): String {
        val imageUrl = asset.getDisplayDetails()?.profileImageUrl.orEmpty()
        return "${asset.id}${assetStatus.suffix}$cacheSuffix$imageUrl"
    }

    class BitmapGenerator<T : PicassoLoadTarget.Callback>(
        val parentRef: WeakReference<T>,
        private val bitmapBuilder: BitmapBuilder,
        private val asset: Asset,
        private val forceUpdate: Boolean = false
    ) : AsyncTask<Pair<Bitmap?, Int?>, Void, HashMap<AssetStatus, Bitmap?>>() {
        private var needToUpdate = false
        override fun doInBackground(vararg bitmapDrawableIdPair: Pair<Bitmap?, Int?>): HashMap<AssetStatus, Bitmap?> {
            var bitmapMap = HashMap<AssetStatus, Bitmap?>()
            // A cache hit is kept only when forceUpdate is false; otherwise bitmapMap is replaced
            // by the builder's whole map.
            listOf(AssetStatus.ONLINE, AssetStatus.OFFLINE, AssetStatus.DRIVING).forEach { assetStatus ->
                val imageUrl = asset.getDisplayDetails()?.profileImageUrl.orEmpty()
                fastCache?.get("${asset.id}${assetStatus.suffix}${bitmapBuilder.cacheSuffix}$imageUrl")
                    ?.let {
                        if (!forceUpdate) {
                            bitmapMap[assetStatus] = it
                            return@forEach
                        }
                    }

                // If the callback or its context is gone, the task returns an empty map at once.
                parentRef.get()?.context()?.let { context ->
                    val markerColor = if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
                        context.resolveColorAttr(R.attr.mapMarkerPinColor)
                    } else {
                        ContextCompat.getColor(context, asset.getColor().getColorId(context))
                    }
                    // The loaded bitmap wins; otherwise the drawable id must be non-null, which
                    // onBitmapFailed supplies.
                    val imageBitmap = bitmapDrawableIdPair[0].first
                        ?: MapMarkerUtils.getBitmapFromDrawableRes(context, bitmapDrawableIdPair[0].second!!, 0)
                    bitmapMap = bitmapBuilder.buildBitmapMap(context, imageBitmap, markerColor)
                    needToUpdate = true
                } ?: return HashMap()
            }
            return bitmapMap
        }

        override fun onPostExecute(result: HashMap<AssetStatus, Bitmap?>) {
            super.onPostExecute(result)
            val imageUrl = asset.getDisplayDetails()?.profileImageUrl.orEmpty()
            // A result taken wholly from the cache is neither written back nor reported to the
            // callback.
            if (needToUpdate) {
                result.forEach {
                    fastCache?.put("${asset.id}${it.key.suffix}${bitmapBuilder.cacheSuffix}$imageUrl", it.value)
                }
                parentRef.get()?.onBitmapsLoaded(asset, result)
            }
        }
    }

    companion object {
        /**
         * Shared by the main thread and the background tasks, and created in init from the first
         * callback context available.
         */
        @Volatile
        var fastCache: BitmapCache? = null
    }

    init {
        if (fastCache == null) {
            parentRef.get()?.context()?.let { context ->
                fastCache = BitmapCache(context)
            }
        }
    }
}
