/*
 * Room type converters that map TimelineType enums, comma-joined string lists and TimelineItem
 * lists, stored as Gson JSON, to single column values and back.
 */
package io.moj.motion.data.cache

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType

class Converters {

    // Enums are stored by their name
    @TypeConverter
    fun toTimelineType(value: String) = enumValueOf<TimelineType>(value)

    /**
     * If an enum constant is renamed, rows stored under the old name fail in toTimelineType,
     * because enumValueOf throws for an unknown name.
     */
    @TypeConverter
    fun fromTimelineType(value: TimelineType) = value.name



    @TypeConverter
    fun fromString(stringListString: String?): List<String>? {
        // Splitting an empty string gives a one-element list holding "", not an empty list.
        return stringListString?.split(",")
    }

    @TypeConverter
    fun toString(stringList: List<String>?): String? {
        return if (stringList == null) null else stringList.joinToString(separator = ",")
    }



    @TypeConverter
    fun fromTripActivities(value: ArrayList<TimelineItem>?): String {
        // A null list is stored as "", and toTripActivities turns "" back into null, so the two
        // converters pair up.
        value ?: return ""
        val gson = Gson()
        // The TypeToken subclass keeps the ArrayList<TimelineItem> element type, which erasure
        // would otherwise hide from Gson.
        val type = object : TypeToken<ArrayList<TimelineItem>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toTripActivities(value: String): ArrayList<TimelineItem>? {
        if (value.isEmpty()) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<ArrayList<TimelineItem>>() {}.type
        return gson.fromJson<ArrayList<TimelineItem>>(value, type)
    }
}
