/*
 * Loads one repair shop's details through RepairShopsInteractor and exposes them as LiveData,
 * keeping the phone number apart for the calling flow. A failed load publishes null, so observers
 * still get a callback.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.motion.base.core.BaseVM
import io.moj.motion.data.model.repairshops.RepairShopDetails
import kotlinx.coroutines.launch

class RepairShopDetailsVM(
    private val repairShopsInteractor: RepairShopsInteractor
) : BaseVM() {

    private val _shopDetails = MutableLiveData<RepairShopDetails>()
    val details: LiveData<RepairShopDetails> = _shopDetails

    var phoneNumber: String? = null

    fun loadShopDetails(id: String) {
        viewModelScope.launch {
            when (val result = repairShopsInteractor.getRepairShop(id)) {
                is Result.Success -> {
                    // Set before the LiveData update so an observer reacting to the new details
                    // already sees the matching number; a failure leaves any earlier number in
                    // place.
                    phoneNumber = result.value.phone
                    _shopDetails.value = result.value
                }

                is Result.Failure -> _shopDetails.value = null
            }
        }
    }
}
