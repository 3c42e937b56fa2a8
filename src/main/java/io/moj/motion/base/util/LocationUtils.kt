package io.moj.motion.base.util

import android.content.Context
import android.location.Address
import android.location.LocationManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.motion.base.core.model.Location
import io.moj.motion.base.core.model.values.Region
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object LocationUtils {

    fun getFormattedAddress(geoAddress: Address?): String? {
        if (geoAddress == null) return null
        return if (geoAddress.maxAddressLineIndex > 0) {
            // Lines are joined with ", " in index order.
            val addr = StringBuilder(geoAddress.getAddressLine(0))
            for (n in 1..geoAddress.maxAddressLineIndex) {
                addr.append(", ").append(geoAddress.getAddressLine(n))
            }
            addr.toString()
        } else {
            geoAddress.getAddressLine(0)
        }
    }

    fun toLatLng(location: Location?) = if (location?.lat != null && location.lng != null) {
        LatLng(location.lat!!, location.lng!!)
    } else {
        null
    }

    fun toLatLng(region: Region?) = if (region == null) {
        null
    } else {
        LatLng(region.lat, region.lng)
    }

    /**
     * A zero latitude or longitude is treated as missing, so points on the equator or prime
     * meridian count as invalid.
     */
    fun isValid(location: Location?): Boolean {
        return location?.lat != null && location.lng != null && location.lat != 0.0 && location.lng != 0.0
    }

    fun isValid(latLng: LatLng?) = latLng != null && latLng.longitude != 0.0 && latLng.latitude != 0.0

    /**
     * Distance is in meters; the edge is inclusive, and an invalid target or center gives false.
     */
    fun isWithinRadius(target: Location?, center: Location?, radius: Float): Boolean {
        return if (isValid(target) && isValid(center)) {
            distanceBetween(target!!.lat!!, target.lng!!, center!!.lat!!, center.lng!!).toFloat() <= radius
        } else {
            false
        }
    }

    fun isWithinShape(target: Location?, shape: List<LatLng>) = if (target == null || target.lat == null || target.lng == null) {
        false
    } else {
        // Geodesic edges make the test follow great circles, not straight lines on the map.
        PolyUtil.containsLocation(LatLng(target.lat!!, target.lng!!), shape, true)
    }

    private fun moveLatLng(point: LatLng, distance: Double, heading: Double) =
        SphericalUtil.computeOffset(LatLng(point.latitude, point.longitude), distance, heading)

    /**
     * Keeps the distance and heading from oldBase to point and applies them from newBase, so the
     * point follows its base. Example: a point 100 m north of oldBase ends 100 m north of newBase.
     */
    fun moveLatLngWithBasePoints(point: LatLng, oldBase: LatLng, newBase: LatLng): LatLng {
        return moveLatLng(newBase, SphericalUtil.computeDistanceBetween(oldBase, point), SphericalUtil.computeHeading(oldBase, point))
    }

    fun distanceBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double = SphericalUtil.computeDistanceBetween(LatLng(lat1, lng1), LatLng(lat2, lng2))

    /**
     * A null point yields a distance of 0.0, not an error.
     */
    fun distanceBetween(loc1: LatLng?, loc2: LatLng?): Double = if (loc1 == null || loc2 == null) {
        0.0
    } else {
        distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude)
    }

    fun fromMojioLocation(mojioLocation: io.moj.java.sdk.model.values.Location?): Location? {
        if (mojioLocation == null) return null
        val location = Location()
        location.address = mojioLocation.address?.formattedAddress
        // The source timestamp must be non-null; a null one throws here.
        location.timestampAsLong = mojioLocation.timestamp!!
        location.lat = mojioLocation.lat?.toDouble()
        location.lng = mojioLocation.lng?.toDouble()
        location.status = mojioLocation.status
        return location
    }

    /**
     * Create bounds around a certain point. This method will take into account
     * if you request a bound that crosses the date line or the pole and will wrap the surplus radius
     * into the next latitude/longitude range.
     * @param center The point to build the bounds around. Null yields null.
     * @param latitudeRadius The distance in degrees to extend the latitude on each side of the center point.
     * @param longitudeRadius The distance in degrees to extend the longitude on each side of the center point.
     * @return The bounds around the given center point with the distances on coordinates added (taking latitude and longitude wrapping into account).
     */
    fun buildBoundsAroundPoint(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): LatLngBounds? {
        if (center == null) return null

        var computedLatitudeRadius = abs(latitudeRadius)
        var computedLongitudeRadius = abs(longitudeRadius)

        // Radii are taken as absolute values and reduced modulo the half-range, so a latitude
        // radius of 100 becomes 10.
        if (computedLatitudeRadius > 90.0) computedLatitudeRadius %= 90.0
        if (computedLongitudeRadius > 180.0) computedLongitudeRadius %= 180.0

        // Handle latitude
        val minLat = if (center.latitude + computedLatitudeRadius > 90.0) center.latitude + computedLatitudeRadius - 180.0 else center.latitude + computedLatitudeRadius
        val maxLat = if (center.latitude - computedLatitudeRadius < -90.0) center.latitude - computedLatitudeRadius + 180.0 else center.latitude - computedLatitudeRadius

        // Handle longitude
        val minLng = if (center.longitude - computedLongitudeRadius < -180) center.longitude - computedLongitudeRadius + 360.0 else center.longitude - computedLongitudeRadius
        val maxLng = if (center.longitude + computedLongitudeRadius > 180.0) center.longitude + computedLongitudeRadius - 360.0 else center.longitude + computedLongitudeRadius

        return LatLngBounds.Builder().include(LatLng(minLat, minLng)).include(LatLng(maxLat, maxLng)).build()
    }

    fun buildRectangularBounds(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): RectangularBounds? {
        if (center == null) return null

        var computedLatitudeRadius = abs(latitudeRadius)
        var computedLongitudeRadius = abs(longitudeRadius)

        if (computedLatitudeRadius > 90.0) computedLatitudeRadius %= 90.0
        if (computedLongitudeRadius > 180.0) computedLongitudeRadius %= 180.0

        // Handle latitude
        val minLat = if (center.latitude + computedLatitudeRadius > 90.0) center.latitude + computedLatitudeRadius - 180.0 else center.latitude + computedLatitudeRadius
        val maxLat = if (center.latitude - computedLatitudeRadius < -90.0) center.latitude - computedLatitudeRadius + 180.0 else center.latitude - computedLatitudeRadius

        // Handle longitude
        val minLng = if (center.longitude - computedLongitudeRadius < -180) center.longitude - computedLongitudeRadius + 360.0 else center.longitude - computedLongitudeRadius
        val maxLng = if (center.longitude + computedLongitudeRadius > 180.0) center.longitude + computedLongitudeRadius - 360.0 else center.longitude + computedLongitudeRadius

        return RectangularBounds.newInstance(LatLng(maxLat, minLng), LatLng(minLat, maxLng))
    }

    fun isGPSLocked(location: io.moj.java.sdk.model.values.Location): Boolean {
        val status = location.status ?: return false
        // A null status list means not locked; any LOCKED entry is enough.
        return status.any { it == GPSStatus.LOCKED }
    }

    fun isGPSLocked(location: Location): Boolean {
        val status = location.status ?: return false
        return status.any { it == GPSStatus.LOCKED }
    }

    /**
     * Treats each segment as the line A*x + B*y = C with x as longitude and y as latitude, then
     * solves the pair by Cramer's rule. Example: (lat 0, lng 0)-(2, 2) and (2, 0)-(0, 2) give
     * A1=2, B1=-2, C1=0, A2=-2, B2=-2, C2=-4, delta=-8, crossing at x=1, y=1.
     */
    fun intersects(start1: LatLng, end1: LatLng, start2: LatLng, end2: LatLng): Boolean {
        // Get A,B of first line - points : start1 and end1
        val A1 = end1.latitude - start1.latitude
        val B1 = start1.longitude - end1.longitude
        val C1 = A1 * start1.longitude + B1 * start1.latitude

        // Get A,B of second line - points : start2 and end2
        val A2 = end2.latitude - start2.latitude
        val B2 = start2.longitude - end2.longitude
        val C2 = A2 * start2.longitude + B2 * start2.latitude

        // Get delta and check if the lines are parallel
        val delta = A1 * B2 - A2 * B1

        // Checking segments

        // min and max latitude of first line
        val minY1 = min(start1.latitude, end1.latitude)
        val maxY1 = max(start1.latitude, end1.latitude)

        // min and max latitude of second line
        val minY2 = min(start2.latitude, end2.latitude)
        val maxY2 = max(start2.latitude, end2.latitude)

        // min and max longitude of first line
        val minX1 = min(start1.longitude, end1.longitude)
        val maxX1 = max(start1.longitude, end1.longitude)

        // min and max longitude of second line
        val minX2 = min(start2.longitude, end2.longitude)
        val maxX2 = max(start2.longitude, end2.longitude)

        // Segments with constant longitude (B == 0) are handled separately
        if (B1 == 0.0 && B2 != 0.0) {
            // First segment has constant longitude, second not
            if (minX2 <= start1.longitude && start1.longitude <= maxX2) {
                // If the segment's edges crosses coordinates
                val tempY = (C2 - A2 * start1.longitude) / B2
                if (minY1 <= tempY && tempY <= maxY1) {
                    // Crossing with first case
                    return true
                }
            }
            return false
        } else if (B1 != 0.0 && B2 == 0.0) {
            // Second segment has constant longitude, first not
            if (minX1 <= start2.longitude && start2.longitude <= maxX1) {
                // If the segment's edges crosses coordinates
                val tempY = (C1 - A1 * start2.longitude) / B1
                if (minY2 <= tempY && tempY <= maxY2) {
                    // Crosses with second case
                    return true
                }
            }
            return false
        } else return if (delta == 0.0) {
            // Given the branches above, one zero B here means both are zero.
            if (B1 == 0.0 || B2 == 0.0) {
                // Vertical parallel lines
                if (start1.longitude == start2.longitude) {
                    // Overlap counts when an end of the second segment lies within the first's
                    // latitude range, bounds included, or the second's range covers the first's.
                    if (minY1 <= start2.latitude && start2.latitude <= maxY1) {
                        return true
                    } else if (minY1 <= end2.latitude && end2.latitude <= maxY1) {
                        return true
                    } else if (minY2 <= minY1 && maxY1 <= maxY2) {
                        return true
                    }
                }
                false
            } else {
                // Parallel lines: only collinear segments can share a point, when an end of the
                // second segment lies strictly inside the longitude range of the first, or the
                // second segment's range covers the first's
                if (A1 * start2.longitude + B1 * start2.latitude == C1) {
                    (minX1 < start2.longitude && start2.longitude < maxX1) || (minX1 < end2.longitude && end2.longitude < maxX1) ||
                        (minX2 <= minX1 && maxX1 <= maxX2)
                } else {
                    false
                }
            }

        } else {
            // Intersection point of the two lines
            val x = (B2 * C1 - B1 * C2) / delta
            val y = (A1 * C2 - A2 * C1) / delta
            // The crossing must fall inside both bounding boxes; touching endpoints count because
            // the checks are inclusive.
            return minX1 <= x && x <= maxX1 && minY1 <= y && y <= maxY1 && minX2 <= x && x <= maxX2 && minY2 <= y && y <= maxY2
        }
    }

    fun formatAddress(location: io.moj.java.sdk.model.values.Location?): String? =
        location?.address?.let { formatAddress(it) }

    private fun formatAddress(address: io.moj.java.sdk.model.values.Address?): String? {
        if (address == null) return null
        val formatted = address.formattedAddress ?: return null
        val country = address.countryCode
        // For Canadian and US addresses with a non-empty postal code, the text is cut at the
        // code's first occurrence, dropping it and all after. Example: "Street, City, ST 12345,
        // USA" becomes "Street, City, ST " with the trailing space kept.
        return if (country != null && (country == Locale.CANADA.country || country == Locale.US.country) && address.postCode != null && address.postCode!!.isNotEmpty()) {
            val chopAt = formatted.indexOf(address.postCode!!)
            if (chopAt > -1) {
                formatted.substring(0, chopAt)
            } else {
                formatted
            }
        } else {
            formatted
        }
    }

    fun computeHeading(userLocation: android.location.Location, location: Location): Float {
        val auspiciousLatLng = com.google.android.gms.maps.model.LatLng(userLocation.latitude, userLocation.longitude)
        // Result is in degrees from the user toward location, in the range -180 to 180; location
        // lat and lng must be set.
        return SphericalUtil.computeHeading(auspiciousLatLng, com.google.android.gms.maps.model.LatLng(location.lat!!, location.lng!!)).toFloat()
    }

    fun isLocationManagerEnabled(context: Context) =
        with(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager) {
            // Either the GPS or the network provider is enough.
            isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
}
