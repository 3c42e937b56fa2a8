package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.AssetStatus
import android.content.Context
import android.graphics.Bitmap

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.image.BitmapUtils

import java.util.HashMap

/**
 * Target that loads an image asynchronously using Picasso, then builds circle images for the different statuses.
 *
 * @param parent PicassoLoadTarget.Callback instance object. this object will be weak referenced
 * @param asset Motion platform asset object
 * @param iconSize Circle image size. (default is small)
 */
class PicassoLoadCircleIconsTarget<T : PicassoLoadTarget.Callback>(parent: T, asset: Asset, private val iconSize: MapMarkerUtils.IconSize = MapMarkerUtils.IconSize.SMALL) :
        PicassoLoadTarget<T>(parent, asset) {

    /**
     * The size name and the type below set this target apart from other builders; the cacheSuffix
     * used in cache keys is presumably built from them.
     */
    override fun getSize() = iconSize.name
    override fun getType() = "Circle"
    override fun buildBitmapMap(context: Context, imageBitmap: Bitmap, markerColor: Int): HashMap<AssetStatus, Bitmap?> {
        // 60dp in pixels, e.g. density 2.0 gives 120px, so the circle looks the same on any
        // screen.
        val circleImageSize = (context.resources.displayMetrics.density * 60).toInt()
        val resizedImageBitmap = BitmapUtils.resize(imageBitmap, circleImageSize)
        val bitmap = io.moj.mobile.android.motion.util.BitmapUtils.getBitmapClippedCircle(
                context.resources.getBoolean(R.bool.vehicle_image_enabled),
                resizedImageBitmap
        )
        // Only ONLINE and OFFLINE are built here; DRIVING is never put, so lookups for it return
        // null. The two markers differ only by the trailing true argument.
        return HashMap<AssetStatus, Bitmap?>().apply {
            put(AssetStatus.ONLINE, MapMarkerUtils.buildCircleMarker(context, bitmap, markerColor))
            put(AssetStatus.OFFLINE, MapMarkerUtils.buildCircleMarker(context, bitmap, markerColor, true))
        }
    }
}
