package io.moj.mobile.android.motion.ui.shared.addressPicker

import io.moj.mobile.android.motion.util.gson.GsonRequired
import io.moj.mobile.android.motion.util.gson.RequiredNonNull
import io.moj.motion.base.core.model.opis.GasStation

/**
 * Data class object representing a historical gas station result, saved in addition to a historical address or place
 * @param gasStation original [GasStation] object
 * @param name name of the gas station
 * @param address formatted address string of the gas station
 * @param price text-formatted price of the gas station
 */
data class HistoryGasStation(
    @RequiredNonNull val gasStation: GasStation,
    @RequiredNonNull val name: String,
    @RequiredNonNull val address: String,
    var price: String?
) : HistorySearchable, GsonRequired {
    /**
     * HistorySearchAdapter.detectType maps only Gas to the gas station row; every other type is
     * drawn as a place row.
     */
    override val type: HistorySearchable.SearchHistoryType
        get() = HistorySearchable.SearchHistoryType.Gas
}
