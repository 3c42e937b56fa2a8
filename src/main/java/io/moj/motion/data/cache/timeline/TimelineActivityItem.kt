/*
 * Gson model of a single timeline activity, with its actor, origin, target, location, object and
 * icon all held as TimelineElement. Each field reads its camelCase key, and it also accepts the
 * PascalCase name listed as alternate.
 */
package io.moj.motion.data.cache.timeline

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without calling a constructor. When a key is missing, id can end up null
 * and startTimeAsLong can end up 0, even though their Kotlin types do not allow that.
 */
data class TimelineActivityItem (
    @SerializedName(alternate = ["Id"], value = "id")
    var id: String
    , @SerializedName(alternate = ["TimelineType"], value = "timelineType")
    var type: TimelineType?
    , @SerializedName(alternate = ["Name"], value = "name")
    var name: String?
    , @SerializedName(alternate = ["Summary"], value = "summary")
    var summary: String?
    , @SerializedName(alternate = ["Actor"], value = "actor")
    var actor: TimelineElement?
    , @SerializedName(alternate = ["Origin"], value = "origin")
    var origin: TimelineElement?
    , @SerializedName(alternate = ["Target"], value = "target")
    var target: TimelineElement?
    , @SerializedName(alternate = ["Location"], value = "location")
    var location: TimelineElement?
    , @SerializedName(alternate = ["Object"], value = "object")
    var obj: TimelineElement?
    , @SerializedName(alternate = ["Published"], value = "published")
    var published: String?
    , @SerializedName(alternate = ["StartTime"], value = "startTime")
    var startTime: String?
    , @SerializedName(alternate = ["VehicleId"], value = "vehicleId")
    var vehicleId: String?
    , @SerializedName(alternate = ["StartTimeAsLong"], value = "startTimeAsLong")
    var startTimeAsLong : Long
    , @SerializedName(alternate = ["Icon"], value = "icon")
    var icon : TimelineElement?
)
