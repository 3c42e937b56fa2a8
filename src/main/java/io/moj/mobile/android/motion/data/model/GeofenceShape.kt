package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Polygon

/**
 * The shape drawn on the map for one geofence: a circle or a polygon.
 */
class GeofenceShape {
    var circle: Circle? = null
    var polygon: Polygon? = null

    fun remove() {
        circle?.remove()
        polygon?.remove()
    }
}
