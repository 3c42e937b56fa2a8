/*
 * Converts between the app's Location model, the SDK location, Region and map LatLng values, and
 * answers geometric questions about them: validity, distance, radius and polygon containment,
 * segment intersection and bounding boxes. Distances, headings and offsets go through
 * SphericalUtil, so they are in meters and degrees on a sphere, while intersects treats latitude
 * and longitude as flat plane coordinates. Several checks call isValid first and only then unwrap
 * lat and lng with !!, so that order is what keeps the unwraps from throwing. The remaining
 * helpers shorten SDK addresses for display, read GPS lock status and ask the system
 * LocationManager which providers are on.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.location.Address
import android.location.LocationManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil

import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.mobile.android.motion.data.model.Location
import io.moj.mobile.android.motion.data.model.values.Region

import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object LocationUtils {

    fun getFormattedAddress(geoAddress: Address?): String? {
        return geoAddress?.run {
            if (maxAddressLineIndex > 0) {
                StringBuilder(getAddressLine(0)).apply {
                    maxAddressLineIndex.also {
                        for (line in 1..it) {
                            append(", ")
                            append(getAddressLine(line))
                        }
                    }
                }.toString()
            } else getAddressLine(0)
        }
    }

    /**
     * The !! unwraps are covered by the null checks in the same condition; zero coordinates pass
     * here, unlike in isValid.
     */
    fun toLatLng(location: Location?): LatLng? = if (location?.lat != null && location.lng != null)
        LatLng(location.lat!!, location.lng!!) else null

    fun toLatLng(region: Region?) = region?.run {
        LatLng(region.lat, region.lng)
    }

    /**
     * Treats 0.0 in either coordinate like null, so a point on the equator or prime meridian is
     * invalid, e.g. lat 0.0, lng 12.5 gives false.
     */
    fun isValid(location: Location?): Boolean {
        return location?.lat != null && location.lng != null
                && location.lat != 0.0 && location.lng != 0.0
    }

    /**
     * Same zero rule as the Location overload, applied to a LatLng.
     */
    fun isValid(latLng: LatLng?): Boolean {
        return latLng != null && latLng.longitude != 0.0 && latLng.latitude != 0.0
    }

    /**
     * The && chain checks both locations with isValid before the !! unwraps run, so invalid input
     * gives false instead of throwing; radius is compared against spherical meters and a distance
     * equal to it counts as inside.
     */
    fun isWithinRadius(target: Location?, center: Location?, radius: Float): Boolean {
        return isValid(target) && isValid(center) && distanceBetween(
            target!!.lat!!, target.lng!!, center!!.lat!!, center.lng!!
        ).toFloat() <= radius
    }

    /**
     * The polygon is tested with geodesic edges. A null target, latitude or longitude gives false.
     */
    fun isWithinShape(target: Location?, shape: List<LatLng>): Boolean {
        // takeIf turns a null lng into null so the Elvis yields false; the unwraps inside re-read
        // the same fields already checked in this chain.
        return target?.lat?.takeIf { target.lng != null }?.run {
            PolyUtil.containsLocation(LatLng(target.lat!!, target.lng!!), shape, true)
        } ?: false
    }

    /**
     * computeOffset moves the point distance meters along heading degrees clockwise from north.
     */
    private fun moveLatLng(point: LatLng, distance: Double, heading: Double): LatLng {
        return SphericalUtil.computeOffset(LatLng(point.latitude, point.longitude), distance, heading)
    }

    /**
     * Keeps the point's distance and bearing from oldBase but applies them from newBase, e.g. a
     * point 100 m due north (heading 0) of oldBase comes out 100 m due north of newBase.
     */
    fun moveLatLngWithBasePoints(point: LatLng, oldBase: LatLng, newBase: LatLng): LatLng {
        return moveLatLng(newBase, SphericalUtil.computeDistanceBetween(oldBase, point),
            SphericalUtil.computeHeading(oldBase, point)
        )
    }

    fun distanceBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        return SphericalUtil.computeDistanceBetween(LatLng(lat1, lng1), LatLng(lat2, lng2))
    }

    /**
     * A null point gives 0.0, the same result as two identical points, so callers cannot tell the
     * cases apart from the return value.
     */
    fun distanceBetween(loc1: LatLng?, loc2: LatLng?): Double = if (loc1 != null && loc2 != null)
        distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude) else 0.0

    fun fromMojioLocation(mojioLocation: io.moj.java.sdk.model.values.Location?): Location? {
        mojioLocation ?: return null
        return Location().also { dbLocation ->
            dbLocation.address = mojioLocation.address?.formattedAddress
            dbLocation.timestampAsLong = mojioLocation.timestamp
            dbLocation.lat = mojioLocation.lat?.toDouble()
            dbLocation.lng = mojioLocation.lng?.toDouble()
            dbLocation.status = mojioLocation.status
        }
    }

    /**
     * Builds bounds spanning the given degree radii around [center],
     * wrapping values that cross the poles or the antimeridian.
     */
    fun buildBoundsAroundPoint(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): LatLngBounds? {
        center ?: return null
        // abs makes a negative radius behave like the same positive one.
        var latitudeMeter = abs(latitudeRadius)
        var longitudeMeter = abs(longitudeRadius)
        // A radius above 90 is reduced modulo 90, e.g. 100 becomes 10.
        if (latitudeMeter > 90) {
            latitudeMeter %= 90
        }
        // A radius above 180 is reduced modulo 180, e.g. 200 becomes 20.
        if (longitudeMeter > 180) {
            longitudeMeter %= 180
        }
        // Crossing the north pole shifts down by 180, e.g. center 80 with radius 20 gives 100,
        // then -80.
        var neLatitude = center.latitude + latitudeMeter
        if (neLatitude > 90) {
            neLatitude -= 180
        }
        // This corner takes center minus radius; e.g. center -170 with radius 20 gives -190,
        // wrapped to 170.
        var neLongitude = center.longitude - longitudeMeter
        if (neLongitude < -180) {
            neLongitude += 360
        }
        // e.g. center -85 with radius 10 gives -95, wrapped to 85.
        var swLatitude = center.latitude - latitudeMeter
        if (swLatitude < -90) {
            swLatitude += 180
        }
        // This corner takes center plus radius; e.g. center 170 with radius 20 gives 190, wrapped
        // to -170.
        var swLongitude = center.longitude + longitudeMeter
        if (swLongitude > 180) {
            swLongitude -= 360
        }
        // LatLngBounds.Builder decides for itself which included point forms each side, so the ne
        // and sw names need not match the final corners.
        return LatLngBounds.Builder()
            .include(LatLng(neLatitude, neLongitude))
            .include(LatLng(swLatitude, swLongitude))
            .build()
    }

    /**
     * Builds rectangular bounds spanning the given degree radii around [center],
     * wrapping values that cross the poles or the antimeridian.
     */
    fun buildRectangularBounds(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): RectangularBounds? {
        // Repeats the corner arithmetic of buildBoundsAroundPoint, and only the final constructor
        // differs, so a change to one wrapping rule needs the same change in both methods.
        center ?: return null
        var latitudeMeter = abs(latitudeRadius)
        var longitudeMeter = abs(longitudeRadius)
        if (latitudeMeter > 90) {
            latitudeMeter %= 90
        }
        if (longitudeMeter > 180) {
            longitudeMeter %= 180
        }
        var neLatitude = center.latitude + latitudeMeter
        if (neLatitude > 90) {
            neLatitude -= 180
        }
        var neLongitude = center.longitude - longitudeMeter
        if (neLongitude < -180) {
            neLongitude += 360
        }
        var swLatitude = center.latitude - latitudeMeter
        if (swLatitude < -90) {
            swLatitude += 180
        }
        var swLongitude = center.longitude + longitudeMeter
        if (swLongitude > 180) {
            swLongitude -= 360
        }
        // newInstance takes the southwest corner first, then the northeast; the western longitude
        // is neLongitude (center - radius) and the eastern one swLongitude (center + radius).
        return RectangularBounds.newInstance(LatLng(swLatitude, neLongitude), LatLng(neLatitude, swLongitude))
    }

    /**
     * True when any entry of the status collection is LOCKED; a null status gives false.
     */
    fun isGPSLocked(location: io.moj.java.sdk.model.values.Location): Boolean = location.status?.run {
        any { it == GPSStatus.LOCKED }
    } ?: false

    /**
     * Same rule for the app Location's status.
     */
    fun isGPSLocked(location: Location): Boolean = location.status?.run {
        any { it == GPSStatus.LOCKED }
    } ?: false

    /**
     * Works on latitude as y and longitude as x in a flat plane and asks whether the two finite
     * segments meet; inclusive range checks make touching endpoints count, except in the collinear
     * branch below.
     */
    fun intersects(start1: LatLng, end1: LatLng, start2: LatLng, end2: LatLng): Boolean {
        // each segment's line in the form a * lng + b * lat = c
        val a1 = end1.latitude - start1.latitude
        val b1 = start1.longitude - end1.longitude
        val c1 = start1.longitude * a1 + start1.latitude * b1
        val a2 = end2.latitude - start2.latitude
        val b2 = start2.longitude - end2.longitude
        val c2 = start2.longitude * a2 + start2.latitude * b2
        // Each segment's bounding box restricts a line hit to the segment itself.
        val minLat1 = min(start1.latitude, end1.latitude)
        val maxLat1 = max(start1.latitude, end1.latitude)
        val minLat2 = min(start2.latitude, end2.latitude)
        val maxLat2 = max(start2.latitude, end2.latitude)
        val minLng1 = min(start1.longitude, end1.longitude)
        val maxLng1 = max(start1.longitude, end1.longitude)
        val minLng2 = min(start2.longitude, end2.longitude)
        val maxLng2 = max(start2.longitude, end2.longitude)

        // special case: line 1 is vertical.  an easy case.
        if (b1 == 0.0 && b2 != 0.0) {
            if (minLng2 <= start1.longitude && start1.longitude <= maxLng2) {
                val y = (c2 - a2 * start1.longitude) / b2
                return minLat1 <= y && y <= maxLat1
            }
            return false
        }

        // special case: line 2 is vertical.
        if (b1 != 0.0 && b2 == 0.0) {
            // Mirror of the case above, with segment 2 at a single longitude.
            if (minLng1 <= start2.longitude && start2.longitude <= maxLng1) {
                val y = (c1 - a1 * start2.longitude) / b1
                return minLat2 <= y && y <= maxLat2
            }
            return false
        }
        if (b1 == 0.0 && b2 == 0.0) {
            // special case: both lines vertical.
            return if (start1.longitude == start2.longitude) {
                // On a shared longitude, the segments meet only if their latitude ranges overlap,
                // touching ends included.
                minLat2 <= maxLat1 && minLat1 <= maxLat2
            } else false
        }
        // A zero determinant means the non-vertical lines are parallel; the collinear test uses
        // strict bounds for segment 2's ends, so segments that only share one endpoint count only
        // when one lies within the other's longitude range.
        val det = a1 * b2 - a2 * b1
        if (det == 0.0) {
            // parallel lines only intersect when they are on the same line and overlap
            return if (a1 * start2.longitude + b1 * start2.latitude == c1) {
                (minLng1 < start2.longitude && maxLng1 > start2.longitude)
                        || (minLng1 < end2.longitude && maxLng1 > end2.longitude)
                        || (minLng2 <= minLng1 && maxLng1 <= maxLng2)
            } else false
        }

        // not parallel. find the intersection. intersection must be on both lines.
        val x = (b2 * c1 - b1 * c2) / det
        // Cramer's rule gives x as longitude and y as latitude of the crossing point, which still
        // has to lie inside both boxes.
        val y = (a1 * c2 - a2 * c1) / det

        // verify x,y within the box bounded by both lines.
        return (minLng1 <= x && x <= maxLng1
                && minLat1 <= y && y <= maxLat1
                && minLng2 <= x && x <= maxLng2
                && minLat2 <= y && y <= maxLat2)
    }
    
    /**
     * A null location or address gives null.
     */
    fun formatAddress(location: io.moj.java.sdk.model.values.Location?): String? {
        return location?.address?.let { formatAddress(it) }
    }

    /**
     * For US or Canada codes with a non-empty postCode, the text is cut at the first occurrence of
     * that code, e.g. "1 Main St, Springfield, IL 62701, USA" with "62701" gives "1 Main St,
     * Springfield, IL " with its trailing space; other countries pass through unchanged.
     */
    private fun formatAddress(address: io.moj.java.sdk.model.values.Address?): String? {
        if (address?.formattedAddress != null) {
            var formattedAddress: String = address.formattedAddress!!
            val countryCode = address.countryCode
            if (countryCode != null && (countryCode == Locale.CANADA.country || countryCode == Locale.US.country) && address.postCode != null && address.postCode!!.isNotEmpty()) {
                val startIndex = formattedAddress.indexOf(address.postCode!!)
                // When the postcode text is not found, the full formatted address is kept.
                if (startIndex > -1) {
                    formattedAddress = formattedAddress.substring(0, startIndex)
                }
            }
            return formattedAddress
        }
        return null
    }

    /**
     * Bearing in degrees clockwise from north, from the device location to the target, as
     * SphericalUtil returns it in the range -180 to 180; the target's lat and lng must be non-null
     * or the !! throws.
     */
    fun computeHeading(userLocation: android.location.Location, location: Location): Float {
        val from = LatLng(userLocation.latitude, userLocation.longitude)
        val to = LatLng(location.lat!!, location.lng!!)

        return SphericalUtil.computeHeading(from, to).toFloat()
    }

    /**
     * True if either the GPS or the network provider is on.
     */
    fun isLocationManagerEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Unlike isLocationManagerEnabled, both providers must be on.
     */
    fun isLocationManagerEnabledWithHighAccuracy(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

}
