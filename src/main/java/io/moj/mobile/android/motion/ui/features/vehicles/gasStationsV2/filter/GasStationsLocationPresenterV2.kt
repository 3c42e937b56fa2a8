/*
 * Binds the location radio group to the selectedLocation property on GasStationLocation, checking
 * the button for the current value and storing VEHICLE or USER when the user picks the other.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation

class GasStationsLocationPresenterV2(
        root: View,
        listener: GasStationsPresenterV2.OnRadioButtonChangedListener?
) : GasStationsPresenterV2(root, listener) {

    companion object {
        val mapLocation: Map<Int, GasStationLocation> =
            hashMapOf(Pair(R.id.radio_vehicle_location, GasStationLocation.VEHICLE),
                    Pair(R.id.radio_phone_location, GasStationLocation.USER))
    }

    override fun getPropertyType(): Int {
        return GasStationsFilterDialogFragmentV2.EXTRA_LOCATION_TYPE
    }

    override fun titleResource(): Int {
        return R.string.find_gas_near
    }

    override fun defaultResourceSelected(): Int {
        // Reverse lookup from the stored location to its button id; a USER selection gives
        // R.id.radio_phone_location, and a value absent from the map makes first() throw.
        val map = mapLocation.filter { it.value == GasStationLocation.selectedLocation }
        return map.keys.first()
    }

    override fun markSelection(resId: Int) {
        GasStationLocation.selectedLocation = mapLocation.getValue(resId)
    }
}
