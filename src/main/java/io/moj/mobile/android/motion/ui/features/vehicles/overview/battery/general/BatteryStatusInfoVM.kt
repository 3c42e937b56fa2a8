/*
 * Fetches a vehicle's battery voltage aggregates for the last two weeks, averages them and
 * publishes starter and hybrid battery status through LiveData. prepareBattery stores the vehicle,
 * builds a database selection and enqueues the API request. The request's callback is an
 * AggregateDataPersistingCallback that wraps a LoggingCallback. On a response, the average voltage
 * feeds mapVehicle, which posts the hybrid status and returns the starter status. On failure, only
 * the starter status is posted, as null.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Aggregate
import io.moj.java.sdk.model.values.Voltage
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AggregateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.BatteryInfoStatusVO
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.HybridBatteryStatus
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.toBatteryStatus
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.toHybridBatteryStatus
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.util.VehicleUtils

import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class BatteryStatusInfoVM(private val context: Context,
                          private val unitManager: UnitConversionManager,
                          private val backgroundDispatcher: CoroutineDispatcher) : BaseVM() {

    /**
     * Lateinit and assigned inside the launched coroutine, so reading it before that coroutine has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var aggregateSelection: Selection
    /**
     * Holds the same Vehicle object that mapVehicle later mutates, so its battery value reflects
     * the computed average after a successful response.
     */
    var vehicle: Vehicle? = null
        private set

    // starter battery
    private val _starterBatteryStatus = MediatorLiveData<BatteryInfoStatusVO?>()
    val starterBatteryStatus: LiveData<BatteryInfoStatusVO?> = _starterBatteryStatus

    // hybrid battery
    private val _hybridBatteryStatus = MediatorLiveData<HybridBatteryStatus?>()
    val hybridBatteryStatus: LiveData<HybridBatteryStatus?> = _hybridBatteryStatus

    fun prepareBattery(vehicle: Vehicle, isZte: Boolean) {
        this.vehicle = vehicle
        viewModelScope.launch(backgroundDispatcher) {
            // request aggregation
            aggregateSelection = Selection.equals(VehicleAggregate.VEHICLE_ID, vehicle.id).and(Selection.equals(VehicleAggregate.MEASURE, "Battery"))
            // The callback receives the selection for this vehicle's Battery rows together with
            // the VehicleAggregate class.
            val callback = provideAggregationCallback(vehicle, isZte).withDelete(aggregateSelection, VehicleAggregate::class.java)
            // Asks for at most three aggregates between the end of today minus 14 days and the end
            // of today.
            val query = Query()
                    .top(3)
                    .since(TimeUtils.endOfToday.minusDays(14).millis)
                    .before(TimeUtils.endOfToday.millis)
            // If v2Api is null, the safe call skips the request, and neither LiveData receives a
            // value.
            context.app.get<MojioClient>().v2Api?.getAggregate(vehicle.id, "Battery", query)?.enqueue(callback)
        }
    }

    private fun provideAggregationCallback(vehicle: Vehicle, isZte: Boolean): AggregateDataPersistingCallback {
        return AggregateDataPersistingCallback(
                vehicle.id,
                "Battery",
                CarStatusBatteryDetailFragment.Scope.WEEK,
                context,
                loggingCallback(vehicle, isZte)
        )
    }

    private fun loggingCallback(vehicle: Vehicle, isZte: Boolean): LoggingCallback<ListResponse<Aggregate>> {
        return object : LoggingCallback<ListResponse<Aggregate>>(context, null) {
            override fun onCallbackResponse(call: Call<ListResponse<Aggregate>>,
                                            response: Response<ListResponse<Aggregate>>) {
                viewModelScope.launch(backgroundDispatcher) {
                    // Runs on the background dispatcher, so postValue is used rather than
                    // setValue.
                    _starterBatteryStatus.postValue(mapVehicle(vehicle, isZte, calculateAverage(response.body())))
                }
            }

            override fun onCallbackFailure(call: Call<ListResponse<Aggregate>>,
                                           t: Throwable) {
                // Only the starter status is cleared here, so the hybrid LiveData keeps whatever
                // it last held.
                _starterBatteryStatus.postValue(null)
            }

        }
    }

    // -2.1474836E9f marks a missing average
    private fun calculateAverage(responseBody: ListResponse<Aggregate>?): Float =
            if (responseBody?.data.isNullOrEmpty()) {
                -2.1474836E9f
            } else {
                // Takes at most the first three aggregates and truncates each average to a Long
                // before taking the mean. For example, 12400.7, 12600.2 and 12500.9 become 12400,
                // 12600 and 12500, which gives 12500.0. Any null along the chain falls back to the
                // sentinel.
                responseBody?.data?.stream()?.limit(3)?.map { a -> a.average }?.mapToLong { a -> a.toLong() }?.average()?.asDouble?.toFloat() ?: -2.1474836E9f
            }

    private suspend fun mapVehicle(vehicle: Vehicle, isZte: Boolean, averageVoltage: Float): BatteryInfoStatusVO? = withContext(backgroundDispatcher) {
        // map hybrid battery
        val hybridBatteryStatus = vehicle.hybridBattery?.hybridBatteryChargeLevel?.toHybridBatteryStatus()
        // The hybrid status is posted before the sentinel check, so it updates even when no
        // starter voltage is available.
        _hybridBatteryStatus.postValue(hybridBatteryStatus)

        // map starter battery
        if (averageVoltage == -2.1474836E9f) {
            // The sentinel makes the starter status null instead of producing a voltage.
            return@withContext null
        }
        val voltage = Voltage().apply {
            value = SanityUtils.getValue(averageVoltage)
            // The averaged aggregate is treated as millivolts before unitManager converts it.
            voltageUnit = VoltageUnit.MILLIVOLTS
        }
        // Locale.US guarantees a '.' decimal separator, which String.toFloat needs. With a comma
        // locale, "12,5" would throw NumberFormatException. For example, 12.46 formats to "12.5"
        // and parses to 12.5f.
        val batteryValue = String.format(Locale.US, "%.1f", unitManager.convert(voltage)).toFloat()
        vehicle.battery.value = batteryValue
        vehicle.battery.baseValue = batteryValue
        // The last argument is true only when the vehicle has a hybrid charge level that maps to a
        // non-null status.
        BatteryInfoStatusVO(vehicle.id,
                VehicleUtils.normalizeVehicleName(vehicle = vehicle),
                isZte,
                vehicle.battery.toBatteryStatus("#.#"),
                hybridBatteryStatus != null
        )
    }
}
