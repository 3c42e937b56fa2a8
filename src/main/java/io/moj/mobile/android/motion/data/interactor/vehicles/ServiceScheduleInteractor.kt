/*
 * Declares suspend lookups by vehicle id for completed maintenance records and for the vehicle,
 * each returning a BaseResult.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.model.vehicles.CompletedMaintenance

interface ServiceScheduleInteractor {
    suspend fun getCompletedServices(vehicleId: String): BaseResult<List<CompletedMaintenance>>
    suspend fun getVehicle(vehicleId: String): BaseResult<Vehicle>
}
