/*
 * Builds the item list for a vehicle and device selector. On construction it attaches one picker
 * adapter to the root's recycler view. Each displayDevices call rebuilds the whole list from an
 * AssetDeviceMap and hands it to that adapter. Items always come in this order: vehicles, then
 * unplugged devices, then an optional add button. A null map gives an empty list, or just the
 * button.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.motion.base.R

/**
 * Presenter class for the Vehicles Assets Selector
 */
class VehiclesDevicesListPresenter(val root: View, listener: BaseDevicesListAdapter.DeviceListListener) : BaseDevicesListPresenter(root, listener) {

    private val adapterDevices = VehiclesDevicesPickerAdapter(root.context, listener)

    override fun getAdapterDevices(): VehiclesDevicesPickerAdapter = adapterDevices
    @StringRes
    private fun getDescriptionTitle(): Int = io.moj.mobile.android.motion.R.string.home_empty_selector_info_no_vehicle

    @StringRes
    private fun getVehiclesTitle() = io.moj.mobile.android.motion.R.string.vehicles

    @StringRes
    private fun getUnpluggedDevicesTitle() = io.moj.mobile.android.motion.R.string.asset_selector_unplugged_devices

    init {
        // The root must contain a RecyclerView with this id, or the non-null use below throws at
        // construction.
        val view = root.findViewById<RecyclerView>(R.id.recycler)
        view.layoutManager = LinearLayoutManager(root.context)
        view.addItemDecoration(
                DividerItemDecoration(root.context, io.moj.mobile.android.motion.R.drawable.history_divider_nopadding))
        view.adapter = adapterDevices
    }

    override fun displayDevices(data: AssetDeviceMap?) {
        adapterDevices.fetchImages(data)
        // Assets are sorted newest contact first, and a missing time counts as 0, so it sorts
        // last; for example, times 200 and null give [header, 200, null]. The header is only added
        // to a non-empty list, so an empty section shows nothing.
        val vehicles: MutableList<ListItem> = data?.assets?.sortedByDescending { it.lastContactTimeAsLong ?: 0L }
                                                             ?.map { asset -> ListItem.Asset(data.getDeviceWithAssetId(asset.id), asset) }
                                                             ?.toMutableList<ListItem>()
                                                             ?.also { items ->
                                                              if (items.isNotEmpty())
                                                                  items.add(0, ListItem.HeaderItem(root.context.getString(getVehiclesTitle())))
                                                          } ?: mutableListOf()

        // A device counts as unplugged when it has no asset id or its id resolves to no asset in
        // the map. Numbering starts at 1 in gateway-time order.
        val unpluggedDevices: MutableList<ListItem> = data?.devices?.filter { device ->
            device.assetId?.let { data.getAsset(it) } == null
        }?.sortedByDescending { it.mojio?.gatewayTime ?: 0L }
                ?.mapIndexed { i, device -> ListItem.Device(device, null, i + 1) }
                ?.toMutableList<ListItem>()
                ?.also { items ->
                    if (items.isNotEmpty()) {
                        // The numbers were assigned before these inserts, so adding the header and
                        // instruction rows does not shift them.
                        items.add(0, ListItem.HeaderItem(root.context.getString(getUnpluggedDevicesTitle())))
                        items.add(1, ListItem.InstructionItem(root.context.getString(getDescriptionTitle()), data))
                    }
                } ?: mutableListOf()

        val items: MutableList<ListItem> = mutableListOf()
        items.addAll(vehicles)
        items.addAll(unpluggedDevices)

        // enableAdd comes from the base presenter, and the button is always placed last.
        if (enableAdd) {
            items.add(ListItem.ButtonItem(io.moj.mobile.android.motion.R.string.home_empty_selector_add_another_vehicle))
        }

        // This replaces all items on every call rather than merging with the previous list.
        adapterDevices.setItems(items)
    }
}
