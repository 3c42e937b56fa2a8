package io.moj.mobile.android.motion.data.repository

import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

/**
 * The user's vehicles and devices as one live value, reloaded when the stored ones change.
 */
interface AssetDeviceRepository {
    fun getAssetDeviceMapLive(): LiveData<AssetDeviceMap>
}
