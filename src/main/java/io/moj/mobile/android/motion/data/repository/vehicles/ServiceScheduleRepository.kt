/*
 * Suspending contract for service-schedule data: completed maintenance and vehicle details, both
 * looked up by vehicle id.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.Vehicle
import io.moj.motion.data.model.vehicles.CompletedMaintenance

interface ServiceScheduleRepository {
    suspend fun getCompletedServices(vehicleId: String): List<CompletedMaintenance>
    suspend fun getVehicle(vehicleId: String): Vehicle
}
