/*
 * Reads warning flags and timestamps from a Vehicle's predictive maintenance and brake fluid data.
 * Any null link in the chain counts as no warning.
 */
package io.moj.motion.base.extention

import android.content.Context

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.module.utility.android.common.TimeUtils

/**
 * The elvis default turns a null maintenance object, warning or flag into false.
 */
fun Vehicle.hasBatteryAlert() = predictiveMaintenance?.batteryPredictiveWarning?.isWarning ?: false
fun Vehicle.hasAirFilterAlert() = predictiveMaintenance?.airFilterPredictiveWarning?.isWarning ?: false
fun Vehicle.hasBrakeFluidWarning() = brakeFluid?.hasWarning() == true

/**
 * Converts the battery warning timestamp to milliseconds and formats it as relative time. Falls
 * back to an empty string when the formatter returns null.
 */
fun Vehicle.getFormattedBatteryAlertTimestamp(context: Context): String {
    val timestamp = predictiveMaintenance?.batteryPredictiveWarning?.timestamp
    val millis = io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(timestamp)
    return TimeUtils.getRelativeTimeSpanString(context, millis) ?: ""
}

fun Vehicle.getFormattedAirFilterAlertTimestamp(context: Context): String {
    val timestamp = predictiveMaintenance?.airFilterPredictiveWarning?.timestamp
    val millis = io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(timestamp)
    return TimeUtils.getRelativeTimeSpanString(context, millis) ?: ""
}
