package io.moj.motion.base.extention

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Polyline
import io.moj.motion.base.core.shared.MojioFeature

/**
 * Process-wide state shared by the GoogleMap extensions; entries stay until replaced or removed.
 */
object GoogleMapCache {

    /**
     * Key in imageCache for the icon every new source feature marker starts with.
     */
    const val DEFAULT_POINT_IMAGE = "DEFAULT_POINT_IMAGE"

    var imageCache: HashMap<String, Bitmap> = hashMapOf()

    // cache google maps elements per source
    var featureCache = hashMapOf<String, MutableList<MojioFeature>>()

    // polylines per source, so they can be removed later
    var polylineCache = hashMapOf<String, Polyline>()
}
