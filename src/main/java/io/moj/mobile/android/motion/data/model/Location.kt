/*
 * Gson model of a position fix whose capitalized JSON keys map to optional coordinates, time,
 * accuracy, error, heading, address and altitude; status has no annotation, so it binds under its
 * own name.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.java.sdk.utils.TimeUtils

open class Location {
    @SerializedName("Latitude")
    var lat: Double? = null
    @SerializedName("Longitude")
    var lng: Double? = null
    @SerializedName("Timestamp")
    var timestamp: String? = null
    @SerializedName("Accuracy")
    var accuracy: Double? = null
    @SerializedName("HError")
    var hError: Float? = null
    @SerializedName("VError")
    var vError: Float? = null
    @SerializedName("Heading")
    var heading: Float? = null
    @SerializedName("Address")
    var address: String? = null
    @SerializedName("Altitude")
    var altitude: Float? = null

    var status: List<GPSStatus>? = null

    constructor() {}

    constructor(time: String) {
        timestamp = time
    }

    constructor(lat: Double, lng: Double) {
        this.lat = lat
        this.lng = lng
    }

    /**
     * Computed from timestamp on each access rather than stored; a null result from TimeUtils
     * reads as 0L, and assigning it replaces the timestamp string.
     */
    var timestampAsLong: Long
        get() = TimeUtils.convertTimestampToMillis(timestamp) ?: 0L
        set(value) {
            timestamp = TimeUtils.convertMillisToTimestamp(value)
        }

    /**
     * A missing coordinate becomes 0.0, so lat 49.2 with no lng gives LatLng(49.2, 0.0).
     */
    fun toLatLng(): LatLng {
        return LatLng(lat ?: 0.0, lng ?: 0.0)
    }
}
