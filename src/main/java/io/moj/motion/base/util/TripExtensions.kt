/*
 * Extension helpers on the SDK Trip model convert its distance through a UnitConversionManager,
 * derive an average speed per hour, build display strings for its start and end, and test tag
 * membership. getAverageSpeed builds on getConvertedDistance. format uses LocationUtils for
 * addresses and falls back to a localized unknown-address string.
 */
package io.moj.motion.base.util

import android.content.Context
import android.text.format.DateUtils
import io.moj.java.sdk.model.Trip
import io.moj.motion.base.R
import org.joda.time.DateTime
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * A null tag list counts as having no business tag.
 */
val Trip.hasBusinessTag: Boolean
    get() = this.tags?.contains(TripConstants.BUSINESS_TAG) ?: false

/**
 * Uses the trip's own distance when it has a base value and unit, or a value and unit. Otherwise
 * it uses end minus start odometer, and with neither it uses 0.
 */
fun Trip.getConvertedDistance(unitManager: UnitConversionManager): Float = when {
    this.distance?.baseValue != null && this.distance?.baseDistanceUnit != null ||
            (this.distance?.value != null && this.distance?.distanceUnit != null) -> unitManager.convert(this.distance)
    this.endOdometer != null && this.startOdometer != null && this.startOdometer?.baseValue != null &&
            this.startOdometer?.baseDistanceUnit != null && this.endOdometer?.baseValue != null &&
            this.endOdometer?.baseDistanceUnit != null -> {
        unitManager.convert(this.endOdometer) - unitManager.convert(this.startOdometer)
    }
    else -> 0.0f
}

fun Trip.getAverageSpeed(unitManager: UnitConversionManager): Float {
    val distance = this.getConvertedDistance(unitManager)
    // A zero distance, which includes the no-data case, returns 0 before any division.
    if (distance == 0f) return 0.0f

    val duration = this.duration ?: return 0f
    // Duration is read as milliseconds. For example, 1,800,000 ms gives 0.5 hours, so a distance
    // of 50 gives 100 per hour.
    val durationHrs = duration / (TripConstants.SEC_PER_MIN.toFloat() * TripConstants.MIN_PER_HOUR * TripConstants.MILLI_PER_SEC)

    return distance / durationHrs
}

fun Trip.format(context: Context): FormattedTrip {
    // Shows only the time when start and end share a day of year. Otherwise it shows the time and
    // the date.
    val flag =
        if (DateTime(this.startTimestamp).dayOfYear() == DateTime(this.endTimestamp).dayOfYear()) {
            DateUtils.FORMAT_SHOW_TIME
        } else {
            TripConstants.TIME_DATE_FORMATTER
        }

    val startTime = DateUtils.formatDateTime(context, this.startTimestamp, flag)
    val endTime = DateUtils.formatDateTime(context, this.endTimestamp, flag)
    val unknownAddress = context.getString(R.string.trip_details_unknown_address)
    val startAddressText = LocationUtils.formatAddress(this.startLocation)
        ?: unknownAddress
    val endAddressText = LocationUtils.formatAddress(this.endLocation) ?: unknownAddress

    return FormattedTrip(
        startAddressText,
        endAddressText,
        startTime,
        endTime
    )
}

fun Trip.hasTag(tag: String) = this.tags?.contains(tag) ?: false

/**
 * True when at least one requested tag is present. An empty list or null trip tags give false.
 */
fun Trip.hasAnyTag(tags: List<String>) = tags.any {
    this.tags?.contains(it) == true
}

/**
 * Examples: 0 gives "0", 0.4 gives "< 1", and 2.7 is floored to "2+".
 */
fun formatEventDurationForSpeedViolationInfractionGroup(preciseDuration: Float): String {
   return   if (preciseDuration == 0f) {
        "0"
    } else if (preciseDuration < 1f) {
        "< 1"
    } else {
        "${floor(preciseDuration).roundToInt()}+"
    }
}
