/*
 * Builds the ordered list of DeviceConnection entries for a screen from an AssetDeviceMap. Each
 * asset is paired with its device by asset id. It is CONNECTED when its location has latitude,
 * longitude and a GPS lock, and ACQUIRING_LOCATION otherwise. Mojio devices add entries of their
 * own only when they lack a lock (CONNECTING) or have a lock but point at no known asset
 * (UNPLUGGED). The four groups are then joined in that order: connected, acquiring, connecting,
 * unplugged.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection

fun AssetDeviceMap.getDeviceConnectionList(context: Context): List<DeviceConnection> {
    val allConnections = ArrayList<DeviceConnection>()
    val lockedAssetConnections = ArrayList<DeviceConnection>()
    val mojioConnections = ArrayList<DeviceConnection>()
    val loadingAssetConnections = ArrayList<DeviceConnection>()
    val unpluggedConnections = ArrayList<DeviceConnection>()

    for (asset in this.assets) {
        val device = this.getDeviceWithAssetId(asset.id)
        // The null checks on latitude and longitude short-circuit first, so the non-null assertion
        // on location is only reached when a location exists.
        if (asset.location?.lat == null || asset.location?.lng == null || !LocationUtils.isGPSLocked(
                asset.location!!
            )
        ) {
            loadingAssetConnections.add(
                DeviceConnection(
                    asset,
                    device,
                    DeviceConnection.ConnectionState.ACQUIRING_LOCATION
                )
            )
        } else {
            lockedAssetConnections.add(
                DeviceConnection(
                    asset,
                    device,
                    DeviceConnection.ConnectionState.CONNECTED
                )
            )
        }
    }

    for (device in this.devices) {
        // Non-Mojio devices get no entry of their own; they appear only through the asset they are
        // paired with.
        if (device.isMojio()) {
            if (device.location?.lat == null || device.location?.lng == null || !LocationUtils.isGPSLocked(
                    device.location!!
                )
            ) {
                mojioConnections.add(
                    DeviceConnection(
                        null,
                        device,
                        DeviceConnection.ConnectionState.CONNECTING
                    )
                )
            } else {
                // A locked Mojio whose asset is known is skipped, because the asset loop already
                // produced the entry for that vehicle.
                if (getAsset(device.assetId) == null) {
                    unpluggedConnections.add(
                        DeviceConnection(
                            null,
                            device,
                            DeviceConnection.ConnectionState.UNPLUGGED
                        )
                    )
                }
            }
        }
    }

    // Display connected assets first, then acquiring location assets, then Mojios that are not
    // linked to a vehicle
    for (connection in lockedAssetConnections) {
        allConnections.add(connection)
    }
    for (connection in loadingAssetConnections) {
        allConnections.add(connection)
    }
    for (connection in mojioConnections) {
        allConnections.add(connection)
    }
    // Unplugged Mojios come last, after the ones still connecting.
    for (connection in unpluggedConnections) {
        allConnections.add(connection)
    }

    return allConnections
}
