/*
 * Binds the devices RecyclerView to a DevicesListAdapter and turns an AssetDeviceMap into Device
 * rows, each paired with the asset found for its device id.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

class DevicesListPresenter(root: View, val listener: BaseDevicesListAdapter.DeviceListListener) : BaseDevicesListPresenter(root, listener) {

    /**
     * Built with the fragment's listener, so row taps go straight back to the fragment.
     */
    private val adapterDevices = DevicesListAdapter(root.context, listener)

    override fun getAdapterDevices(): DevicesListAdapter {
        return adapterDevices
    }

    /**
     * Property initializers run in declaration order before this block, so adapterDevices is
     * already set here.
     */
    init {
        val devicesList = root.findViewById<RecyclerView>(R.id.list_devices)
        devicesList.layoutManager = LinearLayoutManager(root.context)
        devicesList.adapter = adapterDevices
    }

    /**
     * Newest first by createdOn, so a device created at 5 comes before one at 3; sortedId takes
     * the device's orderId, not its list position. Null data or devices gives an empty list.
     */
    override fun displayDevices(data: AssetDeviceMap?) {
        val items = data?.let {
            it.devices
                ?.sortedByDescending { device -> device.createdOn }?.map { device ->
                    ListItem.Device(
                        device,
                        data.getAssetWithDeviceId(device.id),
                        device.orderId
                    )
                }
        }
        adapterDevices.setItems(ArrayList(items ?: emptyList()))
    }
}
