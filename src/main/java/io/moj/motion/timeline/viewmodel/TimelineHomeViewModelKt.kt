/*
 * Private constants for the timeline view model: page size, refresh interval in milliseconds, sync
 * range in days, and date-format flags.
 */
package io.moj.motion.timeline.viewmodel

import android.text.format.DateUtils

private const val RECORDS_IN_PAGE = 40
private const val TIMELINE_UPDATE_INTERVAL = 20000L
private const val MAX_SYNC_TIME_RANGE_DAYS = 3
/**
 * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
 */
private const val MILLIS_IN_30_DAYS = 2592000000L

private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_ABBREV_MONTH or
        DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
