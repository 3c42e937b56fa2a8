/*
 * Chooses the theme color attribute for the fuel gauge from a nullable risk severity.
 */
@file:JvmName("FuelStateKt")

package io.moj.mobile.android.motion.data.model.values

import androidx.annotation.AttrRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

@AttrRes
fun RiskSeverity?.getColorFuelGaugeAttrRes() =
    when (this) {
        RiskSeverity.NONE -> R.attr.statusOneColor
        // MEDIUM and LOW share one color and HIGH and CRITICAL share another, so the gauge shows
        // only four colors.
        RiskSeverity.MEDIUM -> R.attr.statusTwoColor
        RiskSeverity.LOW -> R.attr.statusTwoColor
        RiskSeverity.HIGH -> R.attr.statusThreeColor
        RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        RiskSeverity.UNKNOWN -> R.attr.statusFourColor
        // A null receiver falls back to the same color as UNKNOWN.
        null -> R.attr.statusFourColor
    }
