/*
 * Turns a loaded vehicle image into the map-marker bitmaps for one asset, keyed by AssetStatus.
 * buildBitmapMap passes the image through BitmapUtils.getBitmapClippedCircle and builds three
 * markers from it: a colored bubble, a grayscale bubble and a driving-car marker. It returns them
 * together in one map. getSize and getType give the PicassoLoadTarget base the icon size name and
 * the "Bubble" kind.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.AssetStatus
import android.content.Context
import android.graphics.Bitmap

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.BitmapUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PicassoLoadBubbleIconsTarget<T: PicassoLoadTarget.Callback>(parent: T,
                                                                  private val asset: Asset,
                                                                  internal val iconSize: MapMarkerUtils.IconSize = MapMarkerUtils.IconSize.SMALL,
                                                                  private val forceUpdate: Boolean = false): PicassoLoadTarget<T>(parent, asset, forceUpdate) {

    override fun getSize() = iconSize.name

    override fun buildBitmapMap(context: Context, imageBitmap: Bitmap, markerColor: Int): HashMap<AssetStatus, Bitmap?> {
        val res = context.resources
        val markerBmp = BitmapUtils.getBitmapClippedCircle(res.getBoolean(R.bool.vehicle_image_enabled), imageBitmap)

        val iconCollection = HashMap<AssetStatus, Bitmap?>()
        // Icons are built in parallel; writes to the shared map are synchronized
        runBlocking {
            launch(Dispatchers.Default) {
                val icon = MapMarkerUtils.buildBubbleMarker(context, markerBmp, markerColor, iconSize)
                synchronized(iconCollection) { iconCollection[AssetStatus.ONLINE] = icon }
            }
            launch(Dispatchers.Default) {
                val icon = MapMarkerUtils.buildBubbleMarker(context, markerBmp, markerColor, iconSize, grayScale = true)
                synchronized(iconCollection) { iconCollection[AssetStatus.OFFLINE] = icon }
            }
            launch(Dispatchers.Default) {
                // The driving marker is built from the marker color alone, without the vehicle
                // image or iconSize.
                val icon = MapMarkerUtils.buildDrivingCarMarker(context, markerColor)
                synchronized(iconCollection) { iconCollection[AssetStatus.DRIVING] = icon }
            }
        }

        return iconCollection
    }

    override fun getType(): String {
        return "Bubble"
    }
}
