package io.moj.mobile.android.motion.util.extension

import android.content.Context

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Address
import io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.util.VehicleUtils

fun Vehicle.hasBatteryAlert(): Boolean {
    // Missing maintenance data or a missing warning counts as no alert.
    return predictiveMaintenance?.batteryPredictiveWarning?.isWarning() ?: false
}

fun Vehicle.hasAirFilterAlert(): Boolean {
    return predictiveMaintenance?.airFilterPredictiveWarning?.isWarning() ?: false
}

fun Vehicle.hasBrakeFluidWarning(): Boolean {
    return brakeFluid.hasWarning()
}

fun Vehicle.getFormattedBatteryAlertTimestamp(context: Context): String {
    val timestamp = predictiveMaintenance?.batteryPredictiveWarning?.timestamp
    // A null conversion result becomes an empty string.
    return TimeUtils.getRelativeTimeSpanString(context, convertTimestampToMillis(timestamp)) ?: ""
}

fun Vehicle.getFormattedAirFilterAlertTimestamp(context: Context): String {
    val timestamp = predictiveMaintenance?.airFilterPredictiveWarning?.timestamp
    return TimeUtils.getRelativeTimeSpanString(context, convertTimestampToMillis(timestamp)) ?: ""
}

val Address.shortAddress: String? get() {
    val road = road
    // Without a road, this falls back to the full formatted address, which may itself be null.
    if (road.isNullOrEmpty()) return formattedAddress

    //short address: house number followed by road
    return StringBuilder().apply {
        // The house number is prepended with a space, e.g. "12" and "Main St" give "12 Main St".
        houseNumber?.let {
            append("$it ")
        }
        road?.let {
            append(it)
        }
    }.toString()
}

fun Address.getBrandedDashboardAddress(context: Context): String? {
    return if (context.getBoolean(R.bool.vehicle_image_enabled)) {
        shortAddress
    } else {
        formattedAddress
    }
}

/**
 * Returns true if the interval left until the next service is past due.
 */
fun Vehicle.hasPastDueService(): Boolean {
    val nextService = nextService
    // A null nextService is never past due. Only a negative converted value is.
    return (nextService != null
            && VehicleUtils.getConvertedNextServiceValue(nextService) < 0)
}

/**
 * Returns true if the interval left until the next service is soon to be due; that is,
 * if the due point has not yet been passed and the remaining interval is
 * within the upcoming service mileage limit.
 */
fun Vehicle.hasUpcomingService(): Boolean {
    val nextService = nextService ?: return false
    val upcomingServiceMileageLimitValue = VehicleUtils.getUpcomingServiceMileageLimitValue()
    // Zero counts as upcoming, not past due, and the limit itself is inclusive.
    return VehicleUtils.getConvertedNextServiceValue(nextService).let { convertedNextServiceValue ->
        convertedNextServiceValue >= 0 && convertedNextServiceValue <= upcomingServiceMileageLimitValue
    }
}
