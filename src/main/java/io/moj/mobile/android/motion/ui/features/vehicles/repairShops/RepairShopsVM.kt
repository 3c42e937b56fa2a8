/*
 * Loads repair shops near a point into LiveData, with loading and failure flags, and also exposes
 * the interactor's live asset-device map. loadShops moves only the upstream interactor flow onto
 * backgroundDispatcher; onStart, catch and collect run in the launching coroutine's context and
 * set the LiveData values there.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.motion.base.core.BaseVM
import io.moj.motion.data.model.repairshops.RepairShop

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class RepairShopsVM(
    private val repairShopsInteractor: RepairShopsInteractor,
    private val backgroundDispatcher: CoroutineDispatcher,
    assetDeviceInteractor: AssetDeviceInteractor
) : BaseVM() {

    private val _shops = MutableLiveData<List<RepairShop>>()
    private val _isLoading = MutableLiveData<Boolean>()
    private val _isFailure = MutableLiveData<Boolean>()
    private val _assetDeviceMap: LiveData<AssetDeviceMap> = assetDeviceInteractor.getAssetDeviceMapLive()

    val allShops: LiveData<List<RepairShop>> = _shops
    val isLoading: LiveData<Boolean> = _isLoading
    val isFailure: LiveData<Boolean> = _isFailure
    val assetDeviceMap: LiveData<AssetDeviceMap> = _assetDeviceMap

    /**
     * Passes the search centre, radius and user coordinates to the interactor unchanged.
     */
    fun loadShops(location: LatLng, radius: Int, userLocation: LatLng) {
        viewModelScope.launch {
            repairShopsInteractor.getRepairShops(
                location.latitude,
                location.longitude,
                radius,
                userLocation.latitude,
                userLocation.longitude
            )
                .flowOn(backgroundDispatcher)
                .onStart {
                    _isLoading.value = true
                }
                .catch {
                    // Catches exceptions from the interactor flow and onStart, then clears shops
                    // so earlier results never sit beside the failure flag.
                    _isLoading.value = false
                    _shops.value = emptyList()
                    _isFailure.value = true
                }
                .collect { value ->
                    _isLoading.value = false

                    // Each emission first clears loading; success and failure are checked
                    // separately.
                    value.success {
                        // The success payload is a nullable list of lists, flattened so [[a, b],
                        // [c]] becomes [a, b, c] and null becomes empty.
                        _shops.value = it?.flatMap { it } ?: emptyList()
                        _isFailure.value = false
                    }

                    value.failure {
                        _shops.value = emptyList()
                        _isFailure.value = true
                    }
                }
        }
    }
}
