package io.moj.motion.base.util

import android.content.Context

import io.moj.motion.base.preferences.Preference

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import retrofit2.Response

object LocalTimeUtils {

    /**
     * Determines max difference in millis between client and server times permitted before applying a sync offset
     */
    private const val SERVER_SYNC_ALLOWANCE_MILLIS: Long = 10000

    /**
     * 86,400,000 ms.
     */
    const val MILLIS_PER_DAY: Long = 24 * 60 * 60 * 1000

    /**
     * Gets current local time in millis with potential injected local offset
     */
    fun getCurrentLocalTime(context: Context) = System.currentTimeMillis() + Preference.LOCAL_TIME_OFFSET.getLongValue(context)

    /**
     * Gets duration in seconds between current time and the given start time, with potential injected local time offset
     */
    fun getElapsedSeconds(context: Context, startTimeMs: Long?): Long {
        // A null start gives zero. The result is negative if the start lies ahead of the
        // offset-adjusted current time.
        val elapsedMillis: Long = if(startTimeMs != null) getCurrentLocalTime(context) - startTimeMs else 0
        // Truncates, e.g. 1999 ms gives 1 s.
        return TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
    }

    /**
     * Parses an RFC 1123 date time string into millis, or 0 if it can't be parsed
     */
    private fun fromRfc1123DateTime(dateString: String?): Long {
        // Locale.US lets English day and month names parse on any device locale. UTC matches the
        // literal GMT.
        val dateTimeFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withLocale(Locale.US).withZoneUTC()
        var value: Long
        try {
            if (dateString.isNullOrEmpty()) return 0
            value = dateTimeFormat.parseMillis(dateString)
        } catch (e: UnsupportedOperationException) {
            value = 0
        } catch (e: IllegalArgumentException) {
            value = 0
        }
        return value
    }

    /**
     * Checks server date time header and stores the offset into local time preference, zero when within the allowance
     */
    fun synchronizeServerTime(context: Context?, response: Response<*>?) {
        val serverDateString: String? = response?.headers()?.get("Date")
        val serverTime: Long = fromRfc1123DateTime(serverDateString)

        // Zero means the header is missing or unparseable, so the stored offset stays unchanged.
        if (serverTime == 0L) return

        // Positive when the server clock is ahead of the device.
        var localTimeOffset = serverTime - System.currentTimeMillis()

        // E.g. an 8 s drift stores 0, while a 12 s drift stores 12000.
        if (abs(localTimeOffset) <= SERVER_SYNC_ALLOWANCE_MILLIS) {
            localTimeOffset = 0
        }

        if (context == null) return

        Preference.LOCAL_TIME_OFFSET.setValue(context, localTimeOffset)
    }
}
