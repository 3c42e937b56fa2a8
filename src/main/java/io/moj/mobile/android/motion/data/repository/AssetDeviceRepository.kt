package io.moj.mobile.android.motion.data.repository

import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

interface AssetDeviceRepository {
    fun getAssetDeviceMapLive(): LiveData<AssetDeviceMap>
}
