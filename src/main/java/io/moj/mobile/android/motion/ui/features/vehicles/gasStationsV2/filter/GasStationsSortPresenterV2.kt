/*
 * Binds the sort radio group to the selectedSort property on GasStationsSort, so the dialog opens
 * on the current order and a new choice replaces it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort

class GasStationsSortPresenterV2(
        root: View,
        listener: GasStationsPresenterV2.OnRadioButtonChangedListener?
) : GasStationsPresenterV2(root, listener) {

    companion object {
        val mapSort: Map<Int, GasStationsSort> =
            hashMapOf(Pair(R.id.radio_price, GasStationsSort.PRICE),
                    Pair(R.id.radio_nearby, GasStationsSort.NEARBY))
    }

    override fun getPropertyType(): Int {
        return GasStationsFilterDialogFragmentV2.EXTRA_SORT_TYPE
    }

    override fun titleResource(): Int {
        return R.string.gas_station_sort_by
    }

    override fun defaultResourceSelected(): Int {
        // Maps the stored sort back to its button; with NEARBY selected this returns
        // R.id.radio_nearby. first() throws if the stored value has no button.
        val map = mapSort.filter { it.value == GasStationsSort.selectedSort }
        return map.keys.first()
    }

    override fun markSelection(resId: Int) {
        GasStationsSort.selectedSort = mapSort.getValue(resId)
    }
}
