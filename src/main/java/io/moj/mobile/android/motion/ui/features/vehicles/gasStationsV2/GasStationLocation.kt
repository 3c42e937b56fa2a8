/*
 * Lists where gas station searches can be centred, each with a name string and a display string;
 * selectedLocation holds the process-wide choice and starts at VEHICLE.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class GasStationLocation(@StringRes val nameRes: Int, @StringRes val displayedRes: Int) {
    VEHICLE(R.string.my_car_location, R.string.car_location),
    USER(R.string.my_phone_location, R.string.phone_location);

    companion object {
        var selectedLocation = VEHICLE
    }
}
