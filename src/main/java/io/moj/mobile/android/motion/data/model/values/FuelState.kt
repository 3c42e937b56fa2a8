/*
 * Turns a fuel level reading into one of ten display states for a fuel gauge. Each state carries a
 * theme color attribute, a tank drawable with a matching number of bars, and an accessibility
 * string resource. stateForLevel unwraps the level through SanityUtils.getValue and then picks a
 * state by 12.5-wide percentage bands. A missing level, or one that falls in no band, gives
 * Offline.
 */
package io.moj.mobile.android.motion.data.model.values

import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.util.math.exclusiveTo

/**
 * imageFillColorId holds a theme attribute that must be resolved against the current theme, not a
 * color value, and statusNameForAccessibility holds a string resource id.
 */
enum class FuelState(
    val imageFillColorId: Int,
    val alternativeImageResId: Int,
    val statusNameForAccessibility: Int
) {
    /**
     * Returned both for a null level and for any value outside every band, such as a negative
     * reading.
     */
    Offline(
        R.attr.fuelStatusOneColor,
        R.drawable.ic_fuel_tank_offline,
        R.string.vehicle_state_offline,
    ),

    FULL(
        R.attr.fuelStatusTwoColor,
        R.drawable.ic_fuel_tank_4_bar,
        R.string.accessibility_full,
    ),

    VERY_HIGH(
        R.attr.fuelStatusThreeColor,
        R.drawable.ic_fuel_tank_3_bar_and_half,
        R.string.accessibility_very_high,
    ),

    HIGH(
        R.attr.fuelStatusFourColor,
        R.drawable.ic_fuel_tank_3_bar,
        R.string.accessibility_high,
    ),

    MEDIUM_HIGHER(
        R.attr.fuelStatusFiveColor,
        R.drawable.ic_fuel_tank_2_bar_and_half,
        R.string.accessibility_medium_higher,
    ),

    MEDIUM(
        R.attr.fuelStatusSixColor,
        R.drawable.ic_fuel_tank_2_bar,
        R.string.accessibility_medium,
    ),

    MEDIUM_LOWER(
        R.attr.fuelStatusSevenColor,
        R.drawable.ic_fuel_tank_1_bar_and_half,
        R.string.accessibility_medium_lower,
    ),

    LOW(
        R.attr.fuelStatusEightColor,
        R.drawable.ic_fuel_tank_1_bar,
        R.string.accessibility_low,
    ),

    VERY_LOW(
        R.attr.fuelStatusNineColor,
        R.drawable.ic_fuel_tank_half_bar,
        R.string.accessibility_very_low,
    ),

    EMPTY(
        R.attr.fuelStatusTenColor,
        R.drawable.ic_fuel_tank_0_bar,
        R.string.accessibility_empty,
    );

    companion object {
        /**
         * The bands are tried from lowest to highest, so on a shared edge such as 12.5 the first
         * band that contains the value wins. For example, 30.0 gives MEDIUM_LOWER, 95.0 gives FULL
         * and null gives Offline.
         */
        fun stateForLevel(fuelLevel: FuelLevel?): FuelState = when (val level = SanityUtils.getValue(fuelLevel)) {
            null -> FuelState.Offline

            in 0.0 exclusiveTo 6.25 -> EMPTY

            in 6.25 exclusiveTo 12.5 -> VERY_LOW

            in 12.5 exclusiveTo 25.0 -> LOW

            in 25.0 exclusiveTo 37.5 -> MEDIUM_LOWER

            in 37.5 exclusiveTo 50.0 -> MEDIUM

            in 50.0 exclusiveTo 62.5 -> MEDIUM_HIGHER

            in 62.5 exclusiveTo 75.0 -> HIGH

            in 75.0 exclusiveTo 87.5 -> VERY_HIGH

            in 87.5 exclusiveTo Double.MAX_VALUE -> FULL

            else -> FuelState.Offline
        }
    }
}
