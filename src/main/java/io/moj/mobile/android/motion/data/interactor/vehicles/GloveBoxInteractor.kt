/*
 * Declares a lookup of a vehicle's image by id, returning a BaseResult whose success value may be
 * null.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

interface GloveBoxInteractor {
    suspend fun getVehicleImage(vehicleId: String): BaseResult<VehiclesStorage.Vehicle.VehicleImage?>
}
