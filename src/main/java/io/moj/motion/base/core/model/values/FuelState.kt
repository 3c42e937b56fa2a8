/*
 * Maps a fuel level reading to one of ten gauge states, each carrying a theme color attribute and
 * a tank drawable. Callers pass a FuelLevel to stateForLevel and read both resource ids off the
 * returned constant.
 */
package io.moj.motion.base.core.model.values

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.R
import io.moj.motion.base.util.math.exclusiveTo

/**
 * Fuel gauge states, each covering a range of the fuel level percentage.
 */
enum class FuelState(
    @AttrRes val imageFillColorId: Int,
    @DrawableRes val alternativeImageResId: Int
) {
    // no fuel level, or a level outside all ranges
    Offline(
        R.attr.fuelStatusOneColor,
        R.drawable.ic_fuel_tank_offline
    ),

    // greater than 87.5%
    FULL(
        R.attr.fuelStatusTwoColor,
        R.drawable.ic_fuel_tank_4_bar
    ),

    // 75-87.5%
    VERY_HIGH(
        R.attr.fuelStatusThreeColor,
        R.drawable.ic_fuel_tank_3_bar_and_half
    ),

    // 62.5-75%
    HIGH(
        R.attr.fuelStatusFourColor,
        R.drawable.ic_fuel_tank_3_bar
    ),

    // 50-62.5%
    MEDIUM_HIGHER(
        R.attr.fuelStatusFiveColor,
        R.drawable.ic_fuel_tank_2_bar_and_half
    ),

    // 37.5-50%
    MEDIUM(
        R.attr.fuelStatusSixColor,
        R.drawable.ic_fuel_tank_2_bar
    ),

    // 25-37.5%
    MEDIUM_LOWER(
        R.attr.fuelStatusSevenColor,
        R.drawable.ic_fuel_tank_1_bar_and_half
    ),

    // 12.5-25%
    LOW(
        R.attr.fuelStatusEightColor,
        R.drawable.ic_fuel_tank_1_bar
    ),

    // 6.25-12.5%
    VERY_LOW(
        R.attr.fuelStatusNineColor,
        R.drawable.ic_fuel_tank_half_bar
    ),

    // less than 6.25%
    EMPTY(
        R.attr.fuelStatusTenColor,
        R.drawable.ic_fuel_tank_0_bar
    );

    companion object {
        /**
         * Unwraps the level through SanityUtils.getValue, and a null result returns Offline before
         * any range is tested.
         */
        fun stateForLevel(fuelLevel: FuelLevel?): FuelState {
            val value = SanityUtils.getValue(fuelLevel) ?: return Offline

            // Ranges are tested from lowest to highest, and the first that contains the value
            // wins, so at a shared bound such as 12.5 the lower state is chosen whenever both
            // ranges contain it. For example, 40.0 fails the first four ranges and lands in 37.5
            // to 50.0, giving MEDIUM.
            return when {
                0.0.exclusiveTo(6.25).contains(value) -> EMPTY
                6.25.exclusiveTo(12.5).contains(value) -> VERY_LOW
                12.5.exclusiveTo(25.0).contains(value) -> LOW
                25.0.exclusiveTo(37.5).contains(value) -> MEDIUM_LOWER
                37.5.exclusiveTo(50.0).contains(value) -> MEDIUM
                50.0.exclusiveTo(62.5).contains(value) -> MEDIUM_HIGHER
                62.5.exclusiveTo(75.0).contains(value) -> HIGH
                75.0.exclusiveTo(87.5).contains(value) -> VERY_HIGH
                // Double.MAX_VALUE serves as an open top, so a reading above 100, such as 120.0,
                // still falls in this range and gives FULL rather than Offline.
                87.5.exclusiveTo(Double.MAX_VALUE).contains(value) -> FULL
                else -> Offline
            }
        }
    }
}
