/*
 * Fuel types for filtering stations; selectedFilter is shared mutable state starting at Unleaded,
 * and its ordinal goes into the nearby-stations request, so constant order matters.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class GasStationsFilter(@StringRes val nameRes: Int) {
    Unleaded(R.string.gas_stations_sort_filter_regular),
    Midgrade(R.string.gas_stations_sort_filter_midgrade),
    Premium(R.string.gas_stations_sort_filter_premium),
    Diesel(R.string.gas_stations_sort_filter_diesel);
    companion object {
        var selectedFilter = Unleaded
    }
}
