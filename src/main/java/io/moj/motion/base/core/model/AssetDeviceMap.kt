/*
 * Links vehicle assets and Mojio devices once, during construction. Vehicles become assets and
 * mojios become devices. The devices are sorted by createdOn and numbered, and each Mojio device
 * is then joined through its vehicleId to the matching asset in both directions. The asset's
 * deviceId is set as part of that join. The lists exposed are the internal lists themselves.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.Mojio

class AssetDeviceMap(vehicles: List<DecoratedVehicle>?, mojios: List<Mojio>?) {

    /**
     * Maps a device id to the asset whose id equals that device's vehicleId.
     */
    private val deviceIdToAssetMap = HashMap<String, Asset>()
    /**
     * Maps an asset id to its device. If several devices name the same vehicle, the last one in
     * sorted order wins.
     */
    private val assetIdToDeviceMap = HashMap<String, Device>()
    private val deviceList = ArrayList<Device>()
    private val assetList = ArrayList<Asset>()

    val devices: List<Device>
        get() = deviceList

    val assets: List<Asset>
        get() = assetList

    init {
        val assetIdToAssetMap = HashMap<String, Asset>()
        // Vehicles without an id are skipped, and mojioId is cleared so that assets with no
        // matching device carry none.
        vehicles?.filter { it.vehicle.id != null }?.forEach {
            it.vehicle.mojioId = null
            val asset = Asset.Builder().withVehicle(it).build()
            assetIdToAssetMap[it.vehicle.id!!] = asset
            assetList.add(asset)
        }
        val deviceIdToDeviceMap = HashMap<String, Device>()

        mojios?.filter { it.id != null }?.forEach {
            val device = Device.Builder().withMojio(it).build()
            deviceIdToDeviceMap[it.id!!] = device
            deviceList.add(device)
        }
        // Numbering happens before linking, so order ids follow device creation time. For example,
        // three devices get 1, 2 and 3 in createdOn order.
        setDevicesOrderIds()

        deviceList
            .filter { it.id != null }
            .forEach {
                val deviceId = it.id
                // Devices that are not Mojios get no asset.
                val assetId = if (it.isMojio) it.mojio!!.vehicleId else null
                if (assetId != null) {
                    assetList
                        .filter { asset -> asset.id == assetId }
                        .forEach { asset -> deviceIdToAssetMap[deviceId!!] = asset }
                }
            }

        assetList
            .filter { it.id != null }
            .forEach { asset ->
                deviceList
                    .filter { it.mojio?.vehicleId == asset.id }
                    .forEach {
                        assetIdToDeviceMap[asset.id!!] = it
                        // Through Asset's setter, this also writes the device id into the
                        // vehicle's mojioId.
                        asset.deviceId = it.id
                    }
            }
    }

    fun getDeviceWithAssetId(assetId: String?): Device? {
        return if (assetId == null) null else assetIdToDeviceMap[assetId]
    }

    fun getAssetWithDeviceId(deviceId: String?): Asset? {
        return if (deviceId == null) null else deviceIdToAssetMap[deviceId]
    }

    /**
     * Every asset has a non-null id, so a null assetId finds nothing.
     */
    fun getAsset(assetId: String?): Asset? = assetList.firstOrNull { it.id == assetId }

    fun getDevice(deviceId: String?): Device? = deviceList.firstOrNull { it.id == deviceId }

    private fun setDevicesOrderIds() {
        if (deviceList.size > 1) {
            // sortBy is stable, so devices with equal createdOn keep the order of the mojios list.
            deviceList.sortBy { it.createdOn }
        }
        var orderId = 1
        for (device in deviceList) {
            device.orderId = orderId++
        }
    }
}
