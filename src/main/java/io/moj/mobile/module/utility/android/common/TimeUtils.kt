package io.moj.mobile.module.utility.android.common

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import io.moj.mobile.module.utility.android.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Android-specific time and date utility methods
 */
object TimeUtils {
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance instead of
     * sharing one. The offset parsed from the string fixes the instant, and GMT is the zone used
     * when no offset is read.
     */
    private val DATE_WITH_OFFSET_FORMAT = object : ThreadLocal<java.text.DateFormat>() {
        override fun initialValue(): java.text.DateFormat {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return dateFormat
        }
    }

    /**
     * Milliseconds followed by an ISO 8601 offset such as "+02:00" or "Z", which fixes the instant.
     */
    private val DATE_WITH_OFFSET_SSSX_FORMAT = object : ThreadLocal<java.text.DateFormat>() {
        override fun initialValue(): java.text.DateFormat {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return dateFormat
        }
    }

    private const val PATTERN_TIME_24HR = "HH:mm"

    private const val PATTERN_TIME = "h:mm aa"

    /**
     * 60 s * 1000 ms = 60000 ms.
     */
    private const val MILLIS_PER_MIN = 60 * 1000L

    /**
     * G ets the current timestamp at beginning of the day, at 00:00
     *
     * @param timestamp milliseconds for day
     * @return timestamp of beginning of day creatd from given millis
     */
    fun getBeginningOfDay(timestamp: Long): Long {
        // DateTime(timestamp) uses the default zone, so the result is midnight on the device's
        // local day.
        val dateTime = DateTime(timestamp)
        return dateTime
            .withHourOfDay(0)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
            .millis
    }

    /**
     * Gets relative timestamp for event
     *
     * @param context the context
     * @param eventTime time event occurred
     * @return relative timestamp
     */
    fun getRelativeTimeSpanString(context: Context?, eventTime: Long): String? {
        // Now is read once so the "just now" check and the relative span share one reference. Any
        // event less than 60000 ms old, or in the future, shows "just now".
        val now = DateTime.now().millis
        return if (context == null) {
            null
        } else if (now - eventTime < MILLIS_PER_MIN) {
            context.getString(R.string.just_now)
        } else DateUtils.getRelativeTimeSpanString(
            eventTime,
            now,
            MILLIS_PER_MIN
        )
            .toString()
    }

    /**
     * Creates short date from a timestamp.
     *
     * @param timestamp the timestamp to convert
     * @return short date with an abbreviated month
     */
    fun formatTimestampShortDate(context: Context?, timestamp: Long): String? {
        // A null context returns null and nothing is formatted.
        return if (context == null) {
            null
        } else DateUtils.formatDateTime(
            context,
            timestamp,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        )
    }

    /**
     * Formats a timestamp into a time that is either 12 hour format or 24 hour format, depending on if the phone is
     * set to 12 or 24 hour format
     *
     * @param context  the context
     * @param timestamp the timestamp to format
     * @return A formatted timestamp of 12 or 24 hour format
     */
    fun formatTime(context: Context?, timestamp: Long): String? {
        return if (context == null) {
            null
        } else DateUtils.formatDateTime(
            context, timestamp,
            DateUtils.FORMAT_SHOW_TIME or (if (DateFormat
                    .is24HourFormat(context)
            ) DateUtils.FORMAT_24HOUR else DateUtils.FORMAT_12HOUR)
        )
    }

    /**
     * Formats a timestamp into a time that is either 12 hour format or 24 hour format, depending on if the phone is
     * set to 12 or 24 hour format
     *
     * @param context  the context
     * @param stringTimestamp the timestamp string to format
     * @return A formatted timestamp of 12 or 24 hour format
     */
    fun formatTime(context: Context?, stringTimestamp: String?): String? {
        return if (context == null || stringTimestamp == null) {
            null
        } else {
            // If the conversion yields null, !! throws NullPointerException instead of returning
            // null.
            val timestamp = io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(stringTimestamp)!!
            DateUtils.formatDateTime(
                context, timestamp,
                DateUtils.FORMAT_SHOW_TIME or (if (DateFormat
                        .is24HourFormat(context)
                ) DateUtils.FORMAT_24HOUR else DateUtils.FORMAT_12HOUR)
            )
        }
    }

    /**
     * Gets a DateTime object for the beginning of today
     *
     * @return DateTime object for the beginning of today
     */
    val startOfToday: DateTime
        get() = DateTime
            .now(DateTimeZone.getDefault())
            .withTime(0, 0, 0, 0)

    /**
     * Gets a DateTime object for the end of today
     *
     * @return DateTime object for the end of today
     */
    val endOfToday: DateTime
        get() = DateTime
            .now(DateTimeZone.getDefault())
            .withTime(23, 59, 59, 0)

    /**
     * Checks whether or not a timestamp is today or not
     *
     * @param date The timestamp to check
     * @return True if the timestamp is today, false otherwise
     */
    fun isToday(date: Long): Boolean {
        return isToday(DateTime(date))
    }

    /**
     * Checks whether or not a date is today or not
     *
     * @param date The date to check
     * @return True if the date is today, false otherwise
     */
    fun isToday(date: DateTime): Boolean {
        val today = DateTime.now()
        return isSameDay(date, today)
    }

    /**
     * Helper method used by [.isToday] to determine if two dates are the same day
     *
     * @param dateOne Date that will be compared
     * @param dateTwo Date that will be compared
     * @return True if date one and two are the same day, false otherwise
     */
    private fun isSameDay(dateOne: DateTime, dateTwo: DateTime): Boolean {
        // Year and day-of-year are compared in each DateTime's own zone. isToday(Long) builds both
        // values in the default zone.
        return dateOne.year == dateTwo.year && dateOne.dayOfYear == dateTwo.dayOfYear
    }

    /**
     * Formats a timestamp from the server as a medium string date
     *
     * @param context   the context
     * @param timestamp the timestamp from the server
     * @return A UI friendly formatted timestamp of the server timestamp
     */
    fun formatServerTimestampMedium(context: Context?, timestamp: Long): String? {
        return if (context == null) {
            null
        } else DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
    }

    /**
     * Gets a locale friendly formatter for a timestamp
     *
     * @param context the context
     * @return A DateTimeFormatter object that is locale friendly for the timestamp
     */
    fun getTimeLocaleFormatterTimestamp(context: Context): DateTimeFormatter {
        // The pattern follows the device's 12/24-hour setting. The "aa" marker text comes from the
        // configuration locale.
        val locale = context.getResources().getConfiguration().locale
        return DateTimeFormat.forPattern(
            if (DateFormat.is24HourFormat(context)) PATTERN_TIME_24HR else PATTERN_TIME
        ).withLocale(locale)
    }

    /**
     * Takes in a duration in total seconds and translates it into the generic
     * duration format.
     *
     * @param context Context for string resources
     * @param duration The number of total seconds the duration is
     * @return Formatted string containing the correct view of the duration text.
     */
    fun convertDurationToDaysHoursMinutes(context: Context, duration: Double): String {
        val durationString: String
        // The thresholds are strict, so exactly 86400 s uses the hours branch. For example, 97200
        // s gives days = floor(1.125) = 1 and hours = rint(27 - 24) = 3. The values are passed as
        // Double strings, such as "1.0".
        if (duration / 86400 > 1) {
            val days = Math.floor(duration / 86400)
            val hours = Math.rint(duration / 3600 - 24 * days)
            durationString = context.getString(R.string.dynamic_time_d_h, days.toString(), hours.toString())
        } else if (duration / 3600 > 1) {
            // For example, 4500 s gives hours = floor(1.25) = 1 and minutes = rint(900 / 60) = 15.
            val hours = Math.floor(duration / 3600)
            val minutes = Math.rint(duration % 3600 / 60)
            durationString = context.getString(R.string.dynamic_time_h_min, hours.toString(), minutes.toString())
        } else {
            // Math.rint rounds half to even, so 150 s gives rint(2.5) = 2 minutes.
            val minutes = Math.rint(duration % 3600 / 60)
            durationString = context.getString(R.string.dynamic_time_minutes, minutes.toString())
        }
        return durationString
    }

    /**
     * Null, empty or unparseable input returns 0, which cannot be told apart from the epoch. Only
     * ParseException is caught.
     */
    fun convertOffsetTimestampToMillis(isoServerTimestamp: String?): Long {
        var millis = 0L

        if (!isoServerTimestamp.isNullOrEmpty()) {
            try {
                millis = DATE_WITH_OFFSET_FORMAT.get()?.parse(isoServerTimestamp)?.time ?: 0L
            } catch (e: ParseException) {
                // Ignore
            }
        }

        return millis
    }

    /**
     * Same 0 result as above for null, empty or unparseable input.
     */
    fun convertOffsetSssxTimestampToMillis(isoServerTimestamp: String?): Long {
        var millis = 0L

        if (!isoServerTimestamp.isNullOrEmpty()) {
            try {
                millis = DATE_WITH_OFFSET_SSSX_FORMAT.get()?.parse(isoServerTimestamp)?.time ?: 0L
            } catch (_: ParseException) {}
        }

        return millis
    }

    /**
     * Returns the relative time zone offset in minutes from UTC time of a given ISO timestamp.
     *
     * @param remoteServerTimestamp ISO timestamp from server that should include the timezone offset
     * @param isRelativeToLocalTimezone True if the relative offset should be based off the local time zone offset,
     * false if it should return the timestamps offset
     * @return The timezone offset in minutes
     */
    private fun getRelativeTimezoneOffsetInMinutes(
        remoteServerTimestamp: String,
        isRelativeToLocalTimezone: Boolean = true
    ): Int {
        // The offset is read from the last six characters in "+hh:mm" form. For example, "-08:00"
        // gives -(8 * 60 + 0) = -480. A trailing "Z" or a string shorter than six characters
        // yields 0.
        return try {
            // Get the last 6 characters of the string which should contain the offset
            // ex. 2017-01-01T10:00:00.000-08:00 or 2019-08-15T00:07:59Z
            val offsetString = remoteServerTimestamp.substring(remoteServerTimestamp.length - 6)

            // If the first char is not + or -, we don't have a valid offset
            if (offsetString[0] != '-' && offsetString[0] != '+') {
                return 0
            }

            // Will store the offset in minutes
            var offsetMinutes = offsetString.subSequence(1, 3).toString().toInt() * 60 + offsetString
                .subSequence(4, 6)
                .toString()
                .toInt()

            // Invert the offset minutes if the offset string is negative
            offsetMinutes *= if (offsetString[0] == '-') -1 else 1

            // When false, the raw offset is returned, such as -480 in the example above.
            if (!isRelativeToLocalTimezone) {
                return offsetMinutes
            }

            // Get the phones default timezone offset
            val phoneDefaultOffset = SimpleDateFormat("Z", Locale.getDefault()).format(Date())

            // Get the offset minutes
            val localOffsetMinutes = phoneDefaultOffset.substring(1, 3).toInt() * 60 + phoneDefaultOffset.substring(
                    3,
                    5
                ).toInt()

            // Return the relative offset from the local timezone and the timestamps offset
            offsetMinutes - localOffsetMinutes *
                    (if (phoneDefaultOffset[0] == '-') -1 else 1)
        } catch (e: IndexOutOfBoundsException) {
            0
        } catch (e: NumberFormatException) {
            0
        }
    }


    /**
     * Formats the minutes into "h", "h m" or "m" formats, depending on what minutes is
     *
     * @param context Context to get strings from
     * @param minutes Minutes that are to be formatted
     * @return A formatted minutes string in the format of "h", "h m" or "m" time
     */
    fun formatMinutes(context: Context, minutes: Int): String {
        // Get the minutes remaining after whole hours
        val remainderMinutes = minutes % 60

        // For example, 120 gives "2" plus the plural for 2, 61 gives the "h m" string with 1 and
        // 1, and 60 uses this branch. A value of 0 or a negative value falls to the minutes
        // string; -120 gives "-120".
        return if (remainderMinutes == 0 && minutes > 0) {
            // If we have 0 remainder minutes and minutes is greater than 0, format in h
            val hours = minutes / 60
            // The plural form is chosen from the hours count, while the number itself goes through
            // String.format in the default locale.
            val hourPluralsString = context.resources.getQuantityString(R.plurals.hrs, hours)

            String.format("%d %s", hours, hourPluralsString)
        } else if (minutes > 60) {
            // If we have a non-zero remainder i.e. 61 minutes, return the formatted "h m" string
            context.getString(R.string.dynamic_time_h_m, (minutes / 60).toString(), remainderMinutes.toString())
        } else {
            // Otherwise, return the minute formatted string
            context.getString(R.string.dynamic_time_minutes, minutes.toString())
        }
    }
}
