/*
 * Works out which of four display states a vehicle's device is in and maps each state to the
 * string resource that names it. The checks run in a fixed order, and the last step uses the
 * vehicle's connection to choose between the two remaining states.
 */
package io.moj.mobile.android.motion.ui.settings.devices

import android.content.Context
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.base.core.model.vehicles.VehicleState

/*
* Represents the state of a device shown in the device settings screens
*/
enum class DeviceStatus {
    ACTIVE, OFFLINE, OFFLINE_SEARCHING, UNPLUGGED
}

@StringRes
fun DeviceStatus.displayableName(): Int {
    return when (this) {
        DeviceStatus.ACTIVE -> R.string.device_status_active
        DeviceStatus.OFFLINE -> R.string.device_status_offline
        DeviceStatus.OFFLINE_SEARCHING -> R.string.device_status_offline_searching
        DeviceStatus.UNPLUGGED -> R.string.device_status_unplugged
    }
}

/**
 * The offline-searching check runs first, so it takes priority over plain offline. Only when
 * neither offline check matches does the connection test choose between ACTIVE and UNPLUGGED. A
 * null asset gives a null vehicle, which is still passed on to VehicleState.fromVehicle and
 * VehicleUtils.
 */
fun determineDriveDeviceStatus(context: Context, asset: Asset?): DeviceStatus {
    val vehicle = asset?.vehicle?.vehicle
    val vehicleState = VehicleState.fromVehicle(context, vehicle)

    if (VehicleUtils.isOfflineSearchingState(vehicleState)) {
        return DeviceStatus.OFFLINE_SEARCHING
    }
    if (VehicleUtils.isOfflineState(vehicleState)) {
        return DeviceStatus.OFFLINE
    }
    return if (VehicleUtils.isConnected(vehicle)) {
        DeviceStatus.ACTIVE
    } else {
        DeviceStatus.UNPLUGGED
    }
}
