package io.moj.motion.data.repository.vehicle

import io.moj.java.sdk.model.Vehicle

/**
 * Vehicles as stored on the phone.
 */
interface VehicleInfoRepository {
    /** The stored vehicle with this id, or null. */
    suspend fun getVehicleById(vehicleId: String): Vehicle?
}
