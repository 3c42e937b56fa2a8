/*
 * Lists the orders a station list can be sorted in, each with a name string and a display string;
 * selectedSort holds the shared choice and starts at PRICE.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class GasStationsSort(@StringRes val nameRes: Int, @StringRes val displayedRes: Int) {
    NEARBY(R.string.gas_stations_sort_nearby, R.string.gas_stations_sort_by_nearby),
    PRICE(R.string.gas_stations_sort_price, R.string.gas_stations_sort_by_price);

    companion object {
        var selectedSort = PRICE
    }
}
