/*
 * Builds the trip export request from millisecond bounds, a time zone, format, vehicles and unit,
 * reducing the zone's current offset to a string and the unit to a metric flag.
 */
@file:JvmName("TripExportKt")

package io.moj.motion.base.core.model

import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.base.util.MeasurementUnit
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun buildTripExportDto(
    startDate: Long,
    endDate: Long,
    timeOffset: TimeZone,
    format: ExportFormat,
    vehicles: Array<String>,
    unit: MeasurementUnit
): TripExport {
    // The offset is taken at the current instant, not at startDate or endDate, so whatever
    // daylight saving is in effect now decides it.
    val tzForOffset = Calendar.getInstance(timeOffset)
    // "+hhmm" becomes "+hh:mm:00"
    val offset = SimpleDateFormat("Z", Locale.US)
        .apply { timeZone = timeOffset }
        .format(tzForOffset.time)
        .let { it.substring(0, 3) + ":" + it.substring(3, 5) + ":00" }

    return TripExport(
        startDate = TimeUtils.convertMillisToTimestamp(startDate),
        endDate = TimeUtils.convertMillisToTimestamp(endDate),
        timeOffset = offset,
        format = format.key,
        vehicles = vehicles,
        metric = unit == MeasurementUnit.METRIC
    )
}
