/*
 * Holds a GPS fix read from JSON through Gson field names, with every value nullable until it is
 * set. Callers create it from coordinates or from a timestamp string, and read the time as epoch
 * milliseconds or the position as a map LatLng.
 */
package io.moj.motion.base.core.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.java.sdk.utils.TimeUtils

open class Location() {
    constructor(lat: Double, lng: Double) : this() {
        this.lat = lat
        this.lng = lng
    }

    @SerializedName("Timestamp")
    var timestamp: String? = null

    constructor(time: String) : this() {
        timestamp = time
    }

    @SerializedName("Longitude")
    var lng: Double? = null

    @SerializedName("Latitude")
    var lat: Double? = null

    @SerializedName("Accuracy")
    var accuracy: Double? = null

    @SerializedName("Heading")
    var heading: Float? = null

    @SerializedName("Altitude")
    var altitude: Float? = null

    @SerializedName("HError")
    var hError: Float? = null

    @SerializedName("VError")
    var vError: Float? = null

    @SerializedName("Address")
    var address: String? = null

    var status: List<GPSStatus>? = null

    /**
     * Converts through TimeUtils in both directions. Reading gives 0 when the conversion yields
     * null, for example when no timestamp is set.
     */
    var timestampAsLong: Long
        get() = TimeUtils.convertTimestampToMillis(timestamp) ?: 0L
        set(value) {
            timestamp = TimeUtils.convertMillisToTimestamp(value)
        }

    /**
     * Missing coordinates fall back to 0.0, so an unset location maps to 0,0 instead of failing.
     */
    fun toLatLng() = LatLng(lat ?: 0.0, lng ?: 0.0)
}
