/*
 * Builds the request body for a trip export, which Gson writes out under the names in the
 * SerializedName annotations. The full constructor turns the given TimeZone into an offset string
 * and copies the other arguments into the private fields. The empty constructor keeps the field
 * defaults: metric display is true and every other field is null.
 */
package io.moj.motion.data.cache.timeline

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ExportTripParams {
    constructor() {}
    constructor(timeZone : TimeZone?, startDate  : String?, endDate  : String?, tags : List<String>?, vehicles : List<String>?, format: String = "Pdf", displayInMetric: Boolean = true)  {
        // This stays "0" when timeZone is null, so the full constructor never leaves timeOffset
        // null.
        var timeOfset = "0"

        if(timeZone != null) {
            // Pattern "Z" formats the offset in force at this moment in the zone, so daylight
            // saving changes the result. For example, "-0400" becomes "-04:00:00".
            val tz = Calendar.getInstance(timeZone)
            val timeStr = SimpleDateFormat("Z", Locale.US)
                    .format(tz.time)
            // "+hhmm" becomes "+hh:mm:00"
            val timeOffsetTemp = timeStr?.substring(0, 3)?.plus(":")?.plus(timeStr.substring(3, 5))?.plus(":00")
            if (timeOffsetTemp != null) {
                    timeOfset = timeOffsetTemp

                }
        }
      // This is null when no zone was given, while timeOffset falls back to "0".
      this.timeZoneIdentifier = timeZone?.id
        this.timeOffset = timeOfset
        this.startDate = startDate
        this.endDate = endDate
        this.vehicles = vehicles
        this.format = format
        this.displayInMetric = displayInMetric
        this.tags = tags
    }

    @SerializedName("displayInMetric")
    private var displayInMetric : Boolean? = true
    @SerializedName("timeZoneIdentifier")
    private var timeZoneIdentifier : String? = null
    @SerializedName("timeOffset")
    private var timeOffset : String? = null
    @SerializedName("startDate")
    private var startDate : String? = null
    @SerializedName("endDate")
    private var endDate : String? = null
    @SerializedName("vehicles")
    private var vehicles : List<String>? = null
    @SerializedName("format")
    private var format : String? = null
    @SerializedName("tags")
    private var tags : List<String>? = null
}
