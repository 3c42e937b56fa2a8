/*
 * Suspending contract for looking up a vehicle's VIN record and its stored entry, each taking a
 * forceLoad flag.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

interface VehicleRepository {
    suspend fun getVinRecord(vehicleId: String?, forceLoad: Boolean): VinRecord?
    suspend fun getStoredVehicle(userId: String?, vehicleId: String?, forceLoad: Boolean):
        VehiclesStorage.Vehicle?
}
