/*
 * Binds the fuel-grade radio group to the selectedFilter property on GasStationsFilter: the
 * checked button starts from that value, and each new check writes the matching grade back.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter

class GasStationsFilterPresenterV2(
        root: View,
        listener: GasStationsPresenterV2.OnRadioButtonChangedListener?
) : GasStationsPresenterV2(root, listener) {

    companion object {
        val mapFilter: Map<Int, GasStationsFilter> =
            hashMapOf(Pair(R.id.radio_regular, GasStationsFilter.Unleaded),
                    Pair(R.id.radio_premium, GasStationsFilter.Premium),
                    Pair(R.id.radio_midgrade, GasStationsFilter.Midgrade),
                    Pair(R.id.radio_diesel, GasStationsFilter.Diesel))
    }

    override fun getPropertyType(): Int {
        return GasStationsFilterDialogFragmentV2.EXTRA_FILTER_TYPE
    }

    override fun titleResource(): Int {
        return R.string.gas_station_show_prices_for
    }

    override fun defaultResourceSelected(): Int {
        // Finds the button whose grade equals the current selection; for example, a Diesel
        // selection yields R.id.radio_diesel. If no grade matches, first() throws
        // NoSuchElementException.
        val map = mapFilter.filter { it.value == GasStationsFilter.selectedFilter }
        return map.keys.first()
    }

    override fun markSelection(resId: Int) {
        // getValue throws for an id that is not one of the four buttons.
        GasStationsFilter.selectedFilter = mapFilter.getValue(resId)
    }
}
