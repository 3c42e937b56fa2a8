/*
 * Lists the oil warning kinds, each pairing an alert key string with a label string resource and a
 * screen title resource. The three oil level entries share the oil level title and carry a raw
 * level value in customValue, while the pressure entry has its own title.
 */
package io.moj.motion.base.core.model

import io.moj.motion.base.R

/**
 * customValue comes last with a null default, so only entries that name it get a value;
 * PRESSURE_LOW gets null.
 */
enum class OilWarningType(val key: String, val keyResId: Int, val screenTitleResId: Int,
                          /*
                           * Custom raw oil level value for the corresponding oil
                           * level warning alert
                           */
                          val customValue: String? = null) {
    LEVEL_VERY_LOW(
        key = "Oil Level Very Low Alert",
        keyResId = R.string.oil_alert_very_low_level,
        screenTitleResId = R.string.vehicle_timeline_type_oil_level,
        customValue = "VeryLow"
    ),
    LEVEL_LOW(
        key = "Oil Level Low Alert",
        keyResId = R.string.oil_alert_low_level,
        screenTitleResId = R.string.vehicle_timeline_type_oil_level,
        customValue = "Low"
    ),
    LEVEL_HIGH(
        key = "Oil Level High Alert",
        keyResId = R.string.oil_alert_high_level,
        screenTitleResId = R.string.vehicle_timeline_type_oil_level,
        customValue = "High"
    ),
    PRESSURE_LOW(
        key = "Oil Pressure Low Alert",
        keyResId = R.string.oil_alert_low_pressure,
        screenTitleResId = R.string.vehicle_timeline_type_oil_pressure
    ),
    TEMPERATURE(
        key = "",
        keyResId = 0,
        screenTitleResId = 0
    ),
}
