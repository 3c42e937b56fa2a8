/*
 * Enumerates oil warning kinds, pairing a key string with a string resource for the alert text and
 * one for the screen title. The three level alerts share one screen title and carry a customValue.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class OilWarningType(
    val key: String,
    @StringRes val keyResId: Int,
    @StringRes val screenTitleResId: Int,
    val customValue: String? = null
) {

    LEVEL_VERY_LOW("Oil Level Very Low Alert", R.string.oil_alert_very_low_level, R.string.vehicle_timeline_type_oil_level, "VeryLow"),
    LEVEL_LOW("Oil Level Low Alert", R.string.oil_alert_low_level, R.string.vehicle_timeline_type_oil_level, "Low"),
    LEVEL_HIGH("Oil Level High Alert", R.string.oil_alert_high_level, R.string.vehicle_timeline_type_oil_level, "High"),
    /**
     * Leaves customValue at its default of null, as TEMPERATURE does.
     */
    PRESSURE_LOW("Oil Pressure Low Alert", R.string.oil_alert_low_pressure, R.string.vehicle_timeline_type_oil_pressure),
    TEMPERATURE("", 0, 0),
}
