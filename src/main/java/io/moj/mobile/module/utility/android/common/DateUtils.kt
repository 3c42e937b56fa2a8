/*
 * Turns a date string written in a given pattern into the ISO-8601 instant for that day's UTC
 * midnight.
 */
package io.moj.mobile.module.utility.android.common

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

object DateUtils {
    fun parseStringDateToUTC(dateString: String, format: String): String {
        val date = LocalDate.parse(dateString, DateTimeFormatter.ofPattern(format))
        // Instant.toString gives text ending in T00:00:00Z. Input that doesn't match the pattern
        // throws while parsing.
        return date.atStartOfDay().toInstant(ZoneOffset.UTC).toString()
    }
}
