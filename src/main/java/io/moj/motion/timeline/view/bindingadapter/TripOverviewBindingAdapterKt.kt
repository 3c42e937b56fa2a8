/*
 * Declares private DateUtils flag sets for time, date-and-time and abbreviated date-with-year
 * formatting, plus a seconds constant of 3599.
 */
package io.moj.motion.timeline.view.bindingadapter

import android.text.format.DateUtils

private const val TIME_FORMATTER =
    DateUtils.FORMAT_SHOW_TIME
private const val TIME_DATE_FORMATTER =
    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
private const val DATE_FORMAT_WITH_YEAR =
    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
private const val SECONDS_BREAKDOWN_VALUE = 3599
