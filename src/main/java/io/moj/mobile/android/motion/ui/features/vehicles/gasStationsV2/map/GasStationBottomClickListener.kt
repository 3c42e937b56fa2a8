package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation

/**
 * Told when a station card under the map is tapped.
 */
interface GasStationBottomClickListener {
    fun onGasStationCardClicked(gasStation: HistoryGasStation)
}
