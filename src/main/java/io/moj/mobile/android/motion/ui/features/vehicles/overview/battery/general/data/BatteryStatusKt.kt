/*
 * Converts an SDK Battery reading into a BatteryStatus. The voltage is converted to volts, then
 * rounded through DecimalFormat with half-even rounding. The risk severity picks a theme color
 * attribute.
 */
@file:JvmName("BatteryStatusKt")

package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.values.Battery
import io.moj.mobile.android.motion.R

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Battery.toBatteryStatus(
    pattern: String = "#.#",
    decimalSeparator: Char = '.',
): BatteryStatus {
    // Converter from the reading's own unit to volts, so the result is always labelled VOLTS
    // whatever unit came in.
    val override = voltageUnit.convertTo(VoltageUnit.VOLTS)
    val preferredDecimalFormatSymbols: DecimalFormatSymbols =
        DecimalFormatSymbols(Locale.getDefault()).apply {
            this.decimalSeparator = decimalSeparator
            // Latin digits keep the output parseable by toFloat below.
            this.zeroDigit = '0'
        }
    val decimalFormat = DecimalFormat(pattern, preferredDecimalFormatSymbols)
        .apply { roundingMode = RoundingMode.HALF_EVEN }
    // A null value becomes 0f. The formatted string is parsed back to Float, so the stored value
    // keeps the rounding: with pattern "#.#", 12.25 V formats to "12.2" under HALF_EVEN.
    val value = decimalFormat.format(
        override.convert(value ?: 0f)
    ).toFloat()
    // HIGH and CRITICAL map to status three, LOW and MEDIUM to status two, and any other severity
    // falls to status five.
    val iconColor = when (riskSeverity) {
        RiskSeverity.HIGH,
        RiskSeverity.CRITICAL,
        -> R.attr.dashboardStatusThreeColor
        RiskSeverity.LOW,
        RiskSeverity.MEDIUM,
        -> R.attr.dashboardStatusTwoColor
        else -> R.attr.dashboardStatusFiveColor
    }

    return BatteryStatus(
        value = value,
        unit = VoltageUnit.VOLTS,
        timestamp = timestamp,
        iconColorFilter = iconColor,
        severity = riskSeverity,
    )
}
