/*
 * Reads a single Vehicle row from the local content provider by its Id, returning null when no row
 * matches.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.data.repository.vehicle.VehicleInfoRepository
import nl.qbusict.cupboard.ProviderCompartment

internal class VehicleInfoDefaultRepository(
    private val provider: ProviderCompartment
) : VehicleInfoRepository {

    override suspend fun getVehicleById(vehicleId: String): Vehicle? {
        return try {
            provider
                .query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java)
                .withSelection(Selection.equals("Id"), vehicleId)
                .get() as Vehicle?
        } catch (e: Exception) {
            null
        }
    }
}
