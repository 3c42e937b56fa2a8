/*
 * Maps a station's fuel price to a HIGH, AVERAGE or GOOD badge, each carrying the label text, text
 * colour and background drawable used to render it; GOOD uses the platform white colour.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class PriceIndicator(@StringRes val nameRes: Int,
                          @ColorRes val nameColorRes: Int,
                          @DrawableRes val backgroundRes: Int) {
    HIGH(R.string.gas_stations_price_high,
         R.color.red,
         R.drawable.background_gas_station_price_high),
    AVERAGE(R.string.gas_stations_price_average,
            R.color.pumpkin_orange,
            R.drawable.background_gas_station_price_average),
    GOOD(R.string.gas_stations_price_good,
         android.R.color.white,
         R.drawable.background_gas_station_price_good);

    companion object {
        /**
         * Price bands come from averageRange, with both ends counting as AVERAGE. For example,
         * with a range of 3.0..3.5, a price of 3.6 gives HIGH, 2.9 gives GOOD, and 3.5 gives
         * AVERAGE.
         */
        fun valueOf(price: Float?, priceSummary: PriceSummary?): PriceIndicator {
            // A missing price or summary falls back to AVERAGE instead of failing.
            if (price == null || priceSummary?.averageRange?.endInclusive == null) {
                return AVERAGE
            }

            return when {
                price > priceSummary.averageRange.endInclusive -> HIGH
                price < priceSummary.averageRange.start -> GOOD
                else -> AVERAGE
            }
        }
    }
}
