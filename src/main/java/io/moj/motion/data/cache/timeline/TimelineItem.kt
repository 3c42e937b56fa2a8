/*
 * Holds one timeline entry as Gson reads it from JSON and as the timeline cache stores it. Each
 * annotated field accepts two spellings of its key, one starting lowercase and one capitalized, so
 * "summary" and "Summary" both fill the same property. Gson uses the primary name when writing,
 * which is the lowercase one except for the two score fields. embeddedItems and refId carry no
 * annotation, so Gson maps them by their Kotlin property names. The vehicleId key comes from the
 * VEHICLE_ID constant, so other code can refer to the same key by name.
 */
package io.moj.motion.data.cache.timeline

import com.google.gson.annotations.SerializedName

/******************************************************************
 * Timeline Item
 *****************************************************************/
data class TimelineItem(
        @SerializedName(value = "id", alternate = ["Id"]) var id: String,
        @SerializedName(
                value = "timelineType",
                alternate = ["TimelineType"]
        ) var type: TimelineType?,
        @SerializedName(value = "name", alternate = ["Name"]) var name: String?,
        @SerializedName(
                value = "summary",
                alternate = ["Summary"]
        ) var summary: String?,
        @SerializedName(value = "actor", alternate = ["Actor"]) var actor: TimelineElement?,
        @SerializedName(
                value = "origin",
                alternate = ["Origin"]
        ) var origin: TimelineElement?,
        @SerializedName(
                value = "target",
                alternate = ["Target"]
        ) var target: TimelineElement?,
        @SerializedName(value = "result", alternate = ["Result"]) var result: TimelineElement?,
        @SerializedName(
                value = "location",
                alternate = ["Location"]
        ) var location: TimelineElement?,
        @SerializedName(value = "object", alternate = ["Object"]) var obj: TimelineElement?,
        @SerializedName(
                value = "published",
                alternate = ["Published"]
        ) var published: String?,
        @SerializedName(
                value = "startTime",
                alternate = ["StartTime"]
        ) var startTime: String?,
        @SerializedName(
                value = VEHICLE_ID,
                alternate = ["VehicleId"]
        ) var vehicleId: String?,
        @SerializedName(
                value = "startTimeAsLong",
                alternate = ["StartTimeAsLong"]
        ) var startTimeAsLong: Long,
        @SerializedName(value = "icon", alternate = ["Icon"]) var icon: TimelineElement?,
        var embeddedItems: ArrayList<TimelineItem>?,
        var refId: String?,
        @SerializedName(value = "DriverScore", alternate = ["driverScore"])
        var driverScore: Float?,
        @SerializedName(value = "AverageDriverScore", alternate = ["averageDriverScore"])
        var averageDriverScore: Float?
) {

    // This is the primary JSON key for vehicleId, kept as a constant so the annotation and any
    // code naming this key stay in step. When a saved item has no vehicleId, TimelinePersist fills
    // it in.
    companion object {
        const val VEHICLE_ID = "vehicleId"
    }
}
