/*
 * Finds one gas station for a vehicle. It first asks SmartFuel for a recommendation, and only if
 * that gives nothing does it query stations around the vehicle's coordinates using the shared
 * GasStationsFilter.selectedFilter. The chosen station's distance is converted to the user's unit
 * and wrapped in BaseResult. Any exception thrown along the way is returned as BaseResult.Error
 * instead of being rethrown.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.NoContentNetworkException
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.api.ServiceLinkApi
import java.math.BigDecimal
import java.math.RoundingMode

class DefaultGasStationsInteractor(
    private val sfApi: SFApi,
    private val serviceLinkApi: ServiceLinkApi,
    private val unitConversionManager: UnitConversionManager
) : GasStationsInteractor {

    override suspend fun getSmartFuelGasStation(
        vehicleId: String,
        vehicleLat: Double,
        vehicleLng: Double,
        context: Context
    ): BaseResult<GasStation?> = try {
        // Fetch gas stations recommended by SmartFuel
        var station: GasStation? = try {
            // A null call or a NoContentNetworkException both leave station null, so the nearby
            // search below runs; any other exception goes to the outer catch.
            sfApi.getIntelligentFuel(vehicleId)?.await(callback = EmptyCallback(context, this::class.java.simpleName, "IntelligentFuel"))
        } catch (e: NoContentNetworkException) {
            Log.d(TAG, "Intelligent gas station endpoint has no content")
            null
        }

        // If no results fetch gas stations nearby of the vehicle based on a selected filter
        if (station == null) {
            // The filter is sent as its ordinal, so reordering the GasStationsFilter constants
            // changes which fuel type this request asks for.
            val gs = serviceLinkApi.getStationsByLocation(
                vehicleLat,
                vehicleLng,
                vehicleLat,
                vehicleLng,
                MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(context),
                GasStationsFilter.selectedFilter.ordinal
            ).await()
            // Takes the first station of the first inner list; an empty outer or inner list gives
            // null, which ends up as Success(null).
            station = gs.firstOrNull()?.firstOrNull()
        }
        BaseResult.Success(station?.let { convertToUserPreferredUnits(it) })
    } catch (e: Exception) {
        BaseResult.Error(e)
    }

    /**
     * Returns a copy of the station with its distance converted from kilometers to the
     * user's preferred distance unit, rounded to one decimal
     */
    private fun convertToUserPreferredUnits(gasStation: GasStation): GasStation {
        val distance = gasStation.distanceToStation?.let {
            val distanceInKM = unitConversionManager.getConverter(
                DistanceUnit.KILOMETERS
            ).convert(it.toFloat()).toString()
            // Goes through the float's string form and rounds to one decimal with HALF_DOWN, so
            // 3.25 becomes 3.2 and 3.26 becomes 3.3.
            BigDecimal(distanceInKM).setScale(1, RoundingMode.HALF_DOWN).toDouble()
        }
        return gasStation.copy(distanceToStation = distance)
    }
}
