/*
 * Abstract contract for presenters that render an AssetDeviceMap into a device list and expose the
 * adapter they fill.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

/**
 * Presenter for showing devices
 */
abstract class BaseDevicesListPresenter(
    root: View,
    listener: BaseDevicesListAdapter.DeviceListListener,
    var enableAdd: Boolean = false,
) {
    abstract fun displayDevices(data: AssetDeviceMap?)

    abstract fun getAdapterDevices(): BaseDevicesListAdapter
}
