/*
 * Extension helpers for timeline items. One computes a completed trip's start time in epoch millis
 * by subtracting its parsed duration from its converted startTime. The other shortens a
 * comma-separated address to at most its first two parts.
 */
package io.moj.motion.timeline.extension

import android.util.Log
import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import org.joda.time.DateTime
import org.joda.time.format.PeriodFormatterBuilder

fun TimelineItem.getTripStartTimestamp(): Long {
    when (type) {
        TimelineType.TRIP_COMPLETED -> {
            val tripEnd = TimeUtils.convertTimestampToMillis(startTime)
            if (tripEnd != null && tripEnd != 0L) {
                result?.duration?.also { duration ->
                    // drop a leading day part and the fractional seconds before parsing HH:MM:SS
                    val startIndex = duration.indexOf("d")
                    var d = if (startIndex != -1) duration.substring(startIndex + 1) else duration
                    val endIndex = d.indexOf(".")
                    d = if (endIndex != -1) d.substring(0, endIndex) else d
                    // Accepts colon-separated H:M:S, and the stripped text must match or parsing
                    // throws. Example: "1d02:30:15.500" becomes "02:30:15", giving 9,015,000 ms;
                    // the day part is discarded, not added.
                    val periodFormatter = PeriodFormatterBuilder()
                        .appendHours()
                        .appendSuffix(":")
                        .appendMinutes()
                        .appendSuffix(":")
                        .appendSeconds()
                        .toFormatter()
                    try {
                        val period = periodFormatter.parsePeriod(d)
                        if (period != null) {
                            val millis =
                                period.hours * 3600000 + period.minutes * 60000 + period.seconds * 1000
                            return DateTime(tripEnd).minus(millis.toLong()).millis
                        }
                    } catch (e: IllegalArgumentException) {
                        // A malformed duration is only logged, and control falls through to return
                        // 0.
                        Log.e(
                            "TimelineExtensions",
                            "Error parsing duration $duration. Expecting format HH:MM:SS",
                            e
                        )
                    }
                }
            }
        }
        else -> {
            return 0L
        }
    }
    // Reached when startTime converts to null or zero, when duration is null, or when parsing
    // fails.
    return 0L
}

fun String.formatAddressForTimeline(): String {
    val list = this.split(",")
    // Example: "12 Main St, Springfield, ON" gives "12 Main St, Springfield". The space after each
    // comma is kept because the split is on the comma alone.
    return if (list.size == 1)
        list[0]
    else
        list.subList(0, 2).joinToString(separator = ",")
}
