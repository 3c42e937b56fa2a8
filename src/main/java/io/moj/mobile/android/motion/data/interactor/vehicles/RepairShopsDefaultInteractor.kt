/*
 * Hands repair shop queries unchanged to RepairShopsRepository: a nearby search around a point and
 * a details lookup by id.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsRepository

class RepairShopsDefaultInteractor(
    private val repairShopsRepository: RepairShopsRepository
) : RepairShopsInteractor {

    /**
     * When callers omit radiusKm, the interface default of 5 applies. All five arguments are
     * passed straight through in the same order.
     */
    override suspend fun getRepairShops(
        latitude: Double,
        longitude: Double,
        radiusKm: Int,
        userLatitude: Double,
        userLongitude: Double
    ) = repairShopsRepository.getRepairShopsNearby(
        latitude,
        longitude,
        radiusKm,
        userLatitude,
        userLongitude
    )

    override suspend fun getRepairShop(id: String) = repairShopsRepository.getRepairShopDetails(id)
}
