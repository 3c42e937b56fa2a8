/*
 * Contract for fetching one gas station for a vehicle's position, returning a BaseResult whose
 * success value is nullable when nothing is found.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import android.content.Context
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.model.opis.GasStation

interface GasStationsInteractor {
    suspend fun getSmartFuelGasStation(vehicleId: String, vehicleLat: Double, vehicleLng: Double, context: Context): BaseResult<GasStation?>
}
