/*
 * Null-safe warning checks on EngineOil, where a null receiver yields false from each check. The
 * level checks compare the warning field with an OilWarningType customValue, and hasAnyWarning ORs
 * all five checks, stopping at the first true.
 */
package io.moj.motion.base.extention

import io.moj.java.sdk.model.values.EngineOil
import io.moj.motion.base.core.model.OilWarningType

fun EngineOil?.hasVeryLowWarning(): Boolean =
    OilWarningType.LEVEL_VERY_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasLowWarning(): Boolean =
    OilWarningType.LEVEL_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasHighWarning(): Boolean =
    OilWarningType.LEVEL_HIGH.customValue == this?.engineOilLevelWarning

/**
 * Any non-null temperature reading counts as a warning, whatever its value.
 */
fun EngineOil?.hasTemperatureWarning(): Boolean =
    this?.engineOilTemperature != null

fun EngineOil?.hasPressureWarning(): Boolean =
    this?.engineOilPressureLowWarning == true

fun EngineOil?.hasAnyWarning(): Boolean =
    hasHighWarning()
            || hasVeryLowWarning()
            || hasLowWarning()
            || hasTemperatureWarning()
            || hasPressureWarning()
