/*
 * Picks a status color theme attribute for a risk severity: null and UNKNOWN give statusFourColor,
 * NONE gives statusOneColor, LOW and MEDIUM share statusTwoColor, and HIGH gives statusThreeColor.
 */
@file:JvmName("FuelStateKt")

package io.moj.motion.base.core.model.values

import androidx.annotation.AttrRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

@get:AttrRes
val RiskSeverity?.colorFuelGaugeAttrRes: Int
    get() {
        return when {
            null == this || this == RiskSeverity.UNKNOWN -> R.attr.statusFourColor
            this == RiskSeverity.NONE -> R.attr.statusOneColor
            this == RiskSeverity.LOW || this == RiskSeverity.MEDIUM -> R.attr.statusTwoColor
            this == RiskSeverity.HIGH -> R.attr.statusThreeColor
            else -> R.attr.statusOneColor
        }
    }
