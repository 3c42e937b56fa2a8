package io.moj.mobile.android.motion.data.interactor

import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

interface AssetDeviceInteractor {
    fun getAssetDeviceMapLive(): LiveData<AssetDeviceMap>
}
