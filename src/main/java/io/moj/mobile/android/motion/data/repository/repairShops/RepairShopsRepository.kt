/*
 * Declares the repair shop data contract: a nearby search around a point within radiusKm that also
 * takes the user's own position, and a details lookup by id. Both report failure through Result
 * rather than through exceptions.
 */
package io.moj.mobile.android.motion.data.repository.repairShops

import io.moj.motion.data.model.repairshops.RepairShop
import io.moj.motion.data.model.repairshops.RepairShopDetails
import kotlinx.coroutines.flow.Flow

interface RepairShopsRepository {
    suspend fun getRepairShopsNearby(latitude: Double, longitude: Double, radiusKm: Int, userLatitude: Double,
                                     userLongitude: Double): Flow<io.moj.mobile.android.motion.migration.domain.model.Result<List<List<RepairShop>>, io.moj.mobile.android.motion.migration.domain.model.Error>>
    suspend fun getRepairShopDetails(id: String): io.moj.mobile.android.motion.migration.domain.model.Result<RepairShopDetails, io.moj.mobile.android.motion.migration.domain.model.Error>
}
