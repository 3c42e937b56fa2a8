/*
 * Chooses the first usable recall date from the owner notification date, then the report received
 * date, then the record creation date. Empty or all-zero values count as missing. The chosen
 * string is parsed as yyyy-MM-dd into epoch milliseconds, and 0 is returned when parsing fails.
 */
package io.moj.mobile.module.utility.android.validation

import io.moj.java.sdk.model.values.Recall
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object RecallUtils {
    fun getNotificationDate(recall: Recall): String {
        var dateStr = recall.ownerNotificationDate
        if (dateStr.isNotEmpty() && dateStr != "0000-00-00") {
            return dateStr
        }
        dateStr = recall.reportReceivedDate
        return if (dateStr.isNotEmpty() && dateStr != "0000-00-00") {
            dateStr
        } else {
            recall.recordCreationDate
        }
    }

    fun getNotificationDateAsLong(recall: Recall): Long = try {
        val dateStr = getNotificationDate(recall)
        DATE_FORMAT.get()?.parse(dateStr)?.time ?: 0
    } catch (ex: ParseException) {
        0
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance.
     */
    private val DATE_FORMAT = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
