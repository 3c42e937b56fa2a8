/*
 * Builds lists of Asset and Device wrappers from optional vehicle and Mojio lists, then links each
 * device to the asset whose id equals the Mojio's vehicleId, in both directions. All the work
 * happens once in the constructor: assets are built, then devices are built, sorted and numbered,
 * then the two lookup maps are filled. After construction the public methods only read this state.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.Mojio

class AssetDeviceMap(vehicles: List<DecoratedVehicle>?, mojios: List<Mojio>?) {

    private val deviceIdToAssetMap = HashMap<String, Asset>()
    private val assetIdToDeviceMap = HashMap<String, Device>()
    private val deviceList = ArrayList<Device>()
    private val assetList = ArrayList<Asset>()

    val assets: List<Asset>
        get() = assetList

    val devices: List<Device>
        get() = deviceList

    init {
        val assetIdToAsset = HashMap<String, Asset>()
        vehicles?.filter { it.vehicle.id != null }?.forEach { decoratedVehicle ->
            decoratedVehicle.vehicle.mojioId = null
            val asset = Asset.Builder().withVehicle(decoratedVehicle).build()
            assetIdToAsset[decoratedVehicle.vehicle.id!!] = asset
            assetList.add(asset)
        }

        val deviceIdToDevice = HashMap<String, Device>()
        mojios?.filter { it.id != null }?.forEach { mojio ->
            val device = Device.Builder().withMojio(mojio).build()
            deviceIdToDevice[mojio.id!!] = device
            deviceList.add(device)
        }
        // Devices are sorted and numbered before linking, so orderId follows createdOn order.
        setDevicesOrderIds()

        deviceList.filter { it.id != null }.forEach { device ->
            val deviceId = device.id!!
            // Only Mojio devices can be linked. A null vehicleId yields no entry for that device.
            val assetId = if (device.isMojio()) device.mojio!!.vehicleId else null
            assetId?.let {
                // If several assets share one id, the last one in assetList is the one stored.
                assetList.filter { it.id == assetId }.forEach { asset ->
                    deviceIdToAssetMap[deviceId] = asset
                }
            }
        }

        // Builds the reverse map and stamps asset.deviceId. When two devices d1 and d2 (older,
        // then newer) both point at vehicle v, both the map entry for v and the asset's deviceId
        // end up as d2.
        assetList.filter { it.id != null }.forEach { asset ->
            deviceList.filter { it.mojio?.vehicleId == asset.id }.forEach { device ->
                assetIdToDeviceMap[asset.id!!] = device
                asset.deviceId = device.id
            }
        }
    }

    /**
     * A null id returns null without touching the map.
     */
    fun getDeviceWithAssetId(assetId: String?): Device? {
        if (assetId == null) {
            return null
        }

        return assetIdToDeviceMap[assetId]
    }

    fun getAssetWithDeviceId(deviceId: String?): Asset? {
        if (deviceId == null) {
            return null
        }

        return deviceIdToAssetMap[deviceId]
    }

    /**
     * Linear scan. Passing null matches the first asset whose id is null.
     */
    fun getAsset(assetId: String?): Asset? {
        return assetList.find { it.id == assetId }
    }

    fun getDevice(deviceId: String?): Device? {
        return deviceList.find { it.id == deviceId }
    }

    private fun setDevicesOrderIds() {
        if (deviceList.size > 1) {
            deviceList.sortBy { it.createdOn }
        }
        // orderId is 1-based. Three devices sorted by createdOn get 1, 2 and 3.
        deviceList.forEachIndexed { index, device ->
            device.orderId = index + 1
        }
    }
}
