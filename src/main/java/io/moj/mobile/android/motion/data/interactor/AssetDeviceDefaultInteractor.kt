/*
 * Exposes the asset-to-device map as LiveData by passing the call straight to the repository, with
 * no caching or changes of its own.
 */
package io.moj.mobile.android.motion.data.interactor

import androidx.lifecycle.LiveData

import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.repository.AssetDeviceRepository

class AssetDeviceDefaultInteractor(
  private val assetDeviceRepository: AssetDeviceRepository
) : AssetDeviceInteractor {

  override fun getAssetDeviceMapLive(): LiveData<AssetDeviceMap> {
    return assetDeviceRepository.getAssetDeviceMapLive()
  }
}
