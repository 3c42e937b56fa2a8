/*
 * Holds process-wide mutable maps, keyed by string, of bitmaps, per-source feature lists and
 * per-source polylines, which the map extension functions read and replace.
 */
package io.moj.mobile.android.motion.util.extension

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Polyline
import io.moj.mobile.android.motion.ui.shared.MojioFeature

object GoogleMapCache {
    const val DEFAULT_POINT_IMAGE = "DEFAULT_POINT_IMAGE"

    var imageCache: HashMap<String, Bitmap> = HashMap()

    var featureCache: HashMap<String, MutableList<MojioFeature>?> = HashMap()

    var polylineCache: HashMap<String, Polyline?> = HashMap()
}
