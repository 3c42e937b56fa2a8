/*
 * Maps tire-scan risk severities, icon statuses and tire locations to Android resource ids for
 * drawables, theme color attributes and title strings. Each function is a standalone mapping with
 * no shared state. A severity can reach an icon directly, or through
 * getLowHealthTireIconStatusFromSeverity and then getImageResFromTireStatus. Both paths give the
 * same drawable for LOW through CRITICAL, but NONE gives ic_status_ok directly and 0 through the
 * second path.
 */
package io.moj.mobile.android.motion.util

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireIconStatus
import io.moj.motion.ui.features.vehicles.tires.TireLocation

/**
 * Any severity outside the listed ones returns 0, which is not a usable drawable id.
 */
fun getStatusIconResFromSeverity(severity: RiskSeverity): Int =
    when (severity) {
        RiskSeverity.NONE -> R.drawable.ic_status_ok
        RiskSeverity.LOW,
        RiskSeverity.MEDIUM -> R.drawable.ic_tire_scan_bad_tire_status_two
        RiskSeverity.HIGH,
        RiskSeverity.CRITICAL -> R.drawable.ic_tire_scan_bad_tire_status_three
        else -> 0
    }

/**
 * UNKNOWN returns 0, while any status not listed throws IllegalArgumentException.
 */
@DrawableRes
fun getImageResFromTireStatus(tireIconStatus: TireIconStatus): Int =
    when (tireIconStatus) {
        TireIconStatus.COMPLETED -> R.drawable.ic_status_ok
        TireIconStatus.LOW_HEALTH_MEDIUM -> R.drawable.ic_tire_scan_bad_tire_status_two
        TireIconStatus.LOW_HEALTH_CRITICAL -> R.drawable.ic_tire_scan_bad_tire_status_three
        TireIconStatus.FAILED_NO_TIRE, TireIconStatus.FAILED_SYSTEM -> R.drawable.tire_scan_status_failed
        TireIconStatus.UNKNOWN -> 0
        else -> throw IllegalArgumentException("No image res for tire status: $tireIconStatus")
    }

fun getLowHealthTireIconStatusFromSeverity(severity: RiskSeverity): TireIconStatus =
    when (severity) {
        RiskSeverity.LOW, RiskSeverity.MEDIUM -> TireIconStatus.LOW_HEALTH_MEDIUM
        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> TireIconStatus.LOW_HEALTH_CRITICAL
        else -> TireIconStatus.UNKNOWN
    }

/**
 * Returns a theme attribute id, which must be resolved against the current theme to get a color.
 */
@AttrRes
fun getStatusColorResFromSeverity(severity: RiskSeverity): Int =
    when (severity) {
        RiskSeverity.NONE -> R.attr.statusFiveColor
        RiskSeverity.LOW, RiskSeverity.MEDIUM -> R.attr.statusTwoColor
        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        else -> R.attr.statusZeroColor
    }


/**
 * With no else branch, this compiles only while these four cases cover every TireLocation value.
 */
@StringRes
fun getTitleResIdFromTireLocation(tireLocation: TireLocation): Int =
    when (tireLocation) {
        TireLocation.LEFT_FRONT -> R.string.left_front_tire_title
        TireLocation.LEFT_REAR_INNER -> R.string.left_rear_tire_title
        TireLocation.RIGHT_FRONT -> R.string.right_front_tire_title
        TireLocation.RIGHT_REAR_INNER -> R.string.right_rear_tire_title
    }
