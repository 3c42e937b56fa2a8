/*
 * Wraps ServiceScheduleRepository calls by vehicle id, for completed maintenance and for the
 * vehicle itself, in BaseResult. Callers get Success with the value, or Error carrying the caught
 * exception, instead of a thrown exception.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.repository.vehicles.ServiceScheduleRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.model.vehicles.CompletedMaintenance

class ServiceScheduleDefaultInteractor(
    private val serviceScheduleRepository: ServiceScheduleRepository
) : ServiceScheduleInteractor {

    /**
     * Any Exception from the repository becomes BaseResult.Error with the raw exception. Unlike
     * the glove box lookup, the exception is not passed through mapNetworkError.
     */
    override suspend fun getCompletedServices(vehicleId: String): BaseResult<List<CompletedMaintenance>> {
        return try {
            val response = serviceScheduleRepository.getCompletedServices(vehicleId)
            BaseResult.Success(response)
        } catch (exception: Exception) {
            BaseResult.Error(exception)
        }
    }

    /**
     * Same catch-all pattern. The two methods share no state, so they can be called in any order.
     */
    override suspend fun getVehicle(vehicleId: String): BaseResult<Vehicle> {
        return try {
            val vehicle = serviceScheduleRepository.getVehicle(vehicleId)
            BaseResult.Success(vehicle)
        } catch (exception: Exception) {
            BaseResult.Error(exception)
        }
    }
}
