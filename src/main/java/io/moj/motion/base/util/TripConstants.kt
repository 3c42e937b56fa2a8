/*
 * Shared trip tag strings, plus time constants for duration maths and DateUtils formatting flags.
 */
package io.moj.motion.base.util

import android.text.format.DateUtils

object TripConstants {
    const val PRIVATE_TAG = "personal"
    const val BUSINESS_TAG = "business"
    const val COMMUTE_TAG = "commute"
    const val WAS_DRIVER_TAG = "excludedriverscore"
    const val UNTAGGED_TAG = "untagged"

    /**
     * Multiplied together, these three give 3,600,000 milliseconds per hour.
     */
    const val SEC_PER_MIN = 60
    const val MIN_PER_HOUR = 60
    const val MILLI_PER_SEC = 1000
    const val TIME_FORMATTER = DateUtils.FORMAT_SHOW_TIME
    /**
     * Combining the flags with bitwise or shows both the date and the time.
     */
    const val TIME_DATE_FORMATTER = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE

}
