/*
 * Declares repair shop queries using the migration domain Result and Error types. The nearby
 * search emits its results through a Flow, and the details lookup returns a single Result.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.motion.data.model.repairshops.RepairShop
import io.moj.motion.data.model.repairshops.RepairShopDetails
import kotlinx.coroutines.flow.Flow

interface RepairShopsInteractor {
    /**
     * The search centre (latitude, longitude) is given separately from the user's own position,
     * and radiusKm defaults to 5. Each emission carries a list of lists of shops.
     */
    suspend fun getRepairShops(
        latitude: Double,
        longitude: Double,
        radiusKm: Int = 5,
        userLatitude: Double,
        userLongitude: Double
    ): Flow<Result<List<List<RepairShop>>, Error>>
    suspend fun getRepairShop(id: String): Result<RepairShopDetails, Error>
}
