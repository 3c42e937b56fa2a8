/*
 * Builds, edits and converts app geofences whose region is either a circle (center plus radius) or
 * a polygon stored as an encoded polyline string. Polygon edits decode that string, change it and
 * encode it again. Switching shape replaces the whole Region, so fields of the other shape are
 * reset. Center and radius lookups also work for polygons, using the mean of the vertices and the
 * farthest vertex from it. toMojioGeofence maps to the SDK model, and the config getters pick
 * metric or imperial resource ids.
 */
package io.moj.mobile.android.motion.util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.values.Region
import io.moj.motion.base.util.MeasurementUnit
import io.moj.java.sdk.model.Geofence as MojioGeofence

object GeofenceUtils {

    fun fromLocation(lat: Float?, lng: Float?, meters: Float): Geofence =
        Geofence().apply {
            region = Region().apply {
                // A null coordinate falls back to 0.0, so the region always gets a position.
                this.lat = lat?.toDouble() ?: .0
                this.lng = lng?.toDouble() ?: .0
                this.radius = meters
            }
        }

    fun setRadius(geofence: Geofence, meters: Float) {
        geofence.apply {
            // Creates an empty Region when none exists, so the radius can still be set.
            if (region == null) region = Region()
            region!!.radius = meters
        }
    }

    /**
     * Returns six points at radius meters from the center, at bearings 0, 60, 120, 180, 240 and
     * 300 degrees; the first point is not repeated at the end.
     */
    fun createSixPointGeofence(lat: Double, lng: Double, radius: Float): List<LatLng> {
        val center = LatLng(lat, lng)
        val latLngs = mutableListOf<LatLng>()
        var angle = 0
        while (angle <= 5) {
            val latLng = SphericalUtil.computeOffset(
                LatLng(center.latitude, center.longitude), radius.toDouble(), 60 * angle.toDouble())
            latLngs.add(LatLng(latLng.latitude, latLng.longitude))
            angle++
        }
        return latLngs
    }

    fun toMojioGeofence(geofence: Geofence) = MojioGeofence().apply {
        id = geofence.id
        name = geofence.name
        description = geofence.description
        // Always a CIRCLE with a radius in meters; the app region's polygon is not copied.
        region = geofence.region?.let { region ->
            io.moj.java.sdk.model.values.Region().apply {
                type = io.moj.java.sdk.model.values.Region.Type.CIRCLE
                lat = geofence.region!!.lat.toFloat()
                lng = geofence.region!!.lng.toFloat()
                radius = Distance().apply {
                    baseDistanceUnit = DistanceUnit.METERS
                    distanceUnit = DistanceUnit.METERS
                    this.baseValue = geofence.region!!.radius
                    this.value = geofence.region!!.radius
                }
            }
        }
        vehicleIds = geofence.assetIds?.toTypedArray()

        // Both flags give ALWAYS, enter only gives ON_ENTER, exit only gives ON_EXIT, and no flags
        // or no notification gives NEVER.
        notificationSetting = if (geofence.notification == null) MojioGeofence.State.NEVER
        else if (geofence.notification!!.onExit && geofence.notification!!.onEnter) MojioGeofence.State.ALWAYS
        else if (!geofence.notification!!.onExit && geofence.notification!!.onEnter) MojioGeofence.State.ON_ENTER
        else if (geofence.notification!!.onExit && !geofence.notification!!.onEnter) MojioGeofence.State.ON_EXIT
        else MojioGeofence.State.NEVER
    }

    /**
     * Throws NullPointerException when the geofence, its region or its polygon is null.
     */
    fun getPolygonCoordinates(geofence: Geofence?): List<LatLng> = PolyUtil.decode(geofence?.region!!.polygon!!)

    fun setCoordinateAtIndex(geofence: Geofence?, index: Int, coordinate: LatLng) {
        // Does nothing when no polygon is set; index must lie within the decoded vertex list.
        geofence?.region?.polygon ?: return
        val coordinates = PolyUtil.decode(geofence.region!!.polygon!!)
        coordinates[index] = coordinate
        geofence.region!!.polygon = PolyUtil.encode(coordinates)
    }

    fun setRound(geofence: Geofence?, center: LatLng, radius: Float) {
        if (geofence == null) return
        // A fresh Region clears any polygon, so isRound becomes true.
        geofence.region = Region().apply {
            this.lat = center.latitude
            this.lng = center.longitude
            this.radius = radius
            this.polygon = null
        }
    }

    fun setPolygon(geofence: Geofence?, edges: List<LatLng>) {
        if (geofence == null) return
        // Position is zeroed and radius nulled, so only the encoded polygon describes the shape.
        geofence.region = Region().apply {
            this.lat = .0
            this.lng = .0
            this.radius = null
            this.polygon = PolyUtil.encode(edges)
        }
    }

    /**
     * A round region gives its stored position only when the radius is non-null and non-zero,
     * otherwise null. A polygon gives the mean of its vertices, e.g. (0,0), (0,2), (2,2), (2,0)
     * gives (1,1).
     */
    fun getCenter(geofence: Geofence?): LatLng? = if (geofence?.region == null ||
        (geofence.region!!.radius == null && geofence.region!!.polygon == null))
        null
    else if (geofence.isRound() && geofence.region!!.radius != null && geofence.region!!.radius != 0f)
        LatLng(geofence.region!!.lat, geofence.region!!.lng)
    else if (geofence.isPolygonal()) {
        val coordinates = PolyUtil.decode(geofence.region!!.polygon!!)

        var sLat = .0
        var sLng = .0

        for (coordinate in coordinates) {
            sLat += coordinate.latitude
            sLng += coordinate.longitude
        }

        LatLng(sLat / coordinates.size, sLng / coordinates.size)
    }
    else null

    /**
     * Follows the same cases as getCenter. For a polygon it returns the largest
     * MapUtils.computeDistance from the mean center to any vertex, so a circle of that size covers
     * every vertex.
     */
    fun getRadius(geofence: Geofence?): Float? = if (geofence?.region == null ||
        (geofence.region!!.radius == null && geofence.region!!.polygon == null))
        null
    else if (geofence.isRound() && geofence.region!!.radius != null && geofence.region!!.radius != 0f)
        geofence.region!!.radius
    else if (geofence.isPolygonal()) {
        val coordinates = PolyUtil.decode(geofence.region!!.polygon!!)

        var maxDistance = .0f

        val center = getCenter(geofence)

        for (coordinate in coordinates) {
            val distance = MapUtils.computeDistance(coordinate.latitude, coordinate.longitude, center!!.latitude, center.longitude)
            if (distance > maxDistance) maxDistance = distance.toFloat()
        }

        maxDistance
    }
    else null

    /**
     * Returns a resource id, not the value; any unit other than the metric key, null included,
     * selects imperial.
     */
    fun getConfDefaultRadiusValue(measurementUnit: String?) =
        if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_vehicles_default_radius_for_metric
        else
            R.integer.geofence_vehicles_default_radius_for_imperial

    fun getConfMinRadiusValue(measurementUnit: String?) =
        if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_min_radius_meters
        else
            R.integer.geofence_min_radius_imperial

    fun getConfMaxRadiusValue(measurementUnit: String?) =
        if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_max_radius_meters
        else
            R.integer.geofence_max_radius_imperial
}
