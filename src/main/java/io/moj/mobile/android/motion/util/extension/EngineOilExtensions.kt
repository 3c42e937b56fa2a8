/*
 * Sorts an engine oil reading into warning flags. A null reading gives false for every check, and
 * hasAnyWarning ORs all five.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.values.EngineOil
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType

fun EngineOil?.hasVeryLowWarning() = OilWarningType.LEVEL_VERY_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasLowWarning() = OilWarningType.LEVEL_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasHighWarning() = OilWarningType.LEVEL_HIGH.customValue == this?.engineOilLevelWarning

/**
 * Any non-null temperature value counts as a warning, whatever the number.
 */
fun EngineOil?.hasTemperatureWarning() = this?.engineOilTemperature != null

fun EngineOil?.hasPressureWarning() = this?.engineOilPressureLowWarning == true

fun EngineOil?.hasAnyWarning(): Boolean = hasHighWarning() || hasVeryLowWarning() || hasLowWarning() ||
    hasTemperatureWarning() || hasPressureWarning()
