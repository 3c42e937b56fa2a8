/*
 * Looks up a stored vehicle for the primary user and returns its image wrapped in a BaseResult.
 * Any exception is turned into an error result through mapNetworkError.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import android.content.Context
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference

class GloveBoxDefaultInteractor(
    private val context: Context,
    private val vehicleRepository: VehicleRepository
) : GloveBoxInteractor {

    override suspend fun getVehicleImage(vehicleId: String): BaseResult<VehiclesStorage.Vehicle.VehicleImage?> {
        return try {
            // The primary user id comes from preferences. If it is unset, !! throws
            // NullPointerException, which the catch below turns into BaseResult.Error.
            val userId = Preference.PRIMARY_USER.getValue(context)!!
            // Passes forceLoad = false to the repository along with both ids.
            val vehicle = vehicleRepository.getStoredVehicle(userId = userId, vehicleId = vehicleId, forceLoad = false)
            // A missing vehicle and a vehicle without an image both give Success(null), not an
            // error.
            BaseResult.Success(vehicle?.vehicleImage)
        } catch (exception: Exception) {
            BaseResult.Error(exception.mapNetworkError())
        }
    }
}
