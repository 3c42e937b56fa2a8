/*
 * Loads one vehicle and derives two service summaries from it for the screen to observe. loadData
 * reads the vehicle from local storage, or from the remote interactor with a local fallback when
 * opened from a notification. It publishes the vehicle, then starts two concurrent IO jobs. One
 * classifies the next scheduled service from the vehicle itself; the other fetches completed
 * services and keeps the latest one. Those jobs publish through postValue, and only the
 * completed-services path clears the loading state that loadData sets.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.vehicles.ServiceScheduleInteractor
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.hasPastDueService
import io.moj.mobile.android.motion.util.extension.hasUpcomingService
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.model.vehicles.CompletedMaintenance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.qbusict.cupboard.ProviderCompartment
import java.util.Date
import kotlin.coroutines.coroutineContext
import kotlin.math.abs

class SmartServiceScheduleViewModel(private val provider: ProviderCompartment,
                                    private val conversionManager: UnitConversionManager,
                                    private val serviceScheduleInteractor: ServiceScheduleInteractor) : BaseVM() {

    private val _vehicle = MutableLiveData<Vehicle>()
    /**
     * Both service state holders start as UnknownState until their IO job posts a result.
     */
    private val _currentScheduledService =
        MutableLiveData<SmartScheduledServiceState>(SmartScheduledServiceState.UnknownState())
    private val _mostRecentScheduledService =
        MutableLiveData<SmartScheduledServiceState>(SmartScheduledServiceState.UnknownState())
    /**
     * Starts true, so observers assume a recent service until the completed-services fetch finds
     * none; nothing sets it back to true.
     */
    private val _hasRecentService = MutableLiveData<Boolean>(true)

    val vehicle: LiveData<Vehicle> = _vehicle
    val currentScheduledService: LiveData<SmartScheduledServiceState> = _currentScheduledService
    val mostRecentScheduledService: LiveData<SmartScheduledServiceState> = _mostRecentScheduledService
    val hasRecentService: LiveData<Boolean> = _hasRecentService

    fun loadData(vehicleId: String, loadingText: String, isNotification: Boolean) {
        setLoading(loadingText)
        viewModelScope.launch {
            val veh = getVehicle(vehicleId, isNotification)
            // The vehicle is published before the maintenance jobs start, so observers can show it
            // while those jobs are still running.
            _vehicle.value = veh
            updateMaintenanceSchedule(veh)
        }
    }

    // Opened from a notification: try the remote copy first, otherwise use the local one
    private suspend fun getVehicle(vehicleId: String, isNotification: Boolean) =
        if (isNotification.not()) {
            getVehicleFromLocalStorage(vehicleId)
        } else {
            getVehicleFromRemote(vehicleId)
        }

    private suspend fun getVehicleFromRemote(vehicleId: String) : Vehicle {
        // A success with null data and any error both fall back to the stored copy, so a failed
        // network call still yields the local vehicle.
        return when (val response = withContext(CoroutineContextProvider.io) {
            serviceScheduleInteractor.getVehicle(vehicleId)
        }) {
            is BaseResult.Success -> {
                response.data ?: getVehicleFromLocalStorage(vehicleId)
            }
            is BaseResult.Error -> {
                getVehicleFromLocalStorage(vehicleId)
            }
        }
    }

    private suspend fun getVehicleFromLocalStorage(vehicleId: String) = withContext(CoroutineContextProvider.io) {
        // Looks up the stored row whose Id column equals vehicleId.
        provider.query(
            ContentUri.forEntity(Vehicle::class.java),
            Vehicle::class.java
        ).withSelection(Selection.equals("Id"), vehicleId)
            .get()
    }

    private suspend fun updateMaintenanceSchedule(vehicle: Vehicle) {
        // Launches and returns at once; the two children run concurrently on IO, and each posts
        // its own LiveData, so neither waits on the other.
        viewModelScope.launch(Dispatchers.IO) {
            launch {
                updateScheduledServices(vehicle)
            }
            launch {
                updateCompletedServices(vehicle)
            }
        }
    }

    @VisibleForTesting
    internal fun updateScheduledServices(vehicle: Vehicle) {
        // A missing next service or missing distance becomes 0 through getConvertedDistance.
        val distanceToNextService = vehicle.nextService?.distanceToNextService

        val convertedDistance = getConvertedDistance(distanceToNextService)
        val units: Int = ContentUtils.getFullLabel(conversionManager.distanceUnit)

        // Past due is checked first, so a vehicle matching both extensions gets PastDueState. Only
        // the colour attribute separates the upcoming case from the fallback case, which still
        // reports UpcomingState.
        if (vehicle.hasPastDueService()) {
            _currentScheduledService.postValue(
                SmartScheduledServiceState.PastDueState(
                    convertedDistance,
                    units,
                    R.attr.statusThreeColor
                )
            )
        } else if (vehicle.hasUpcomingService()){
            _currentScheduledService.postValue(
                SmartScheduledServiceState.UpcomingState(
                    convertedDistance,
                    units,
                    R.attr.dashboardStatusTwoColor
                )
            )
        } else {
            _currentScheduledService.postValue(
                SmartScheduledServiceState.UpcomingState(
                    convertedDistance,
                    units,
                    R.attr.dashboardStatusFiveColor
                )
            )
        }
    }

    @VisibleForTesting
    internal suspend fun updateCompletedServices(vehicle: Vehicle) {
        // Runs in the caller's own context, so the request executes on whichever dispatcher
        // launched this, which is IO when called from updateMaintenanceSchedule.
        val response = withContext(coroutineContext) {
            serviceScheduleInteractor.getCompletedServices(vehicle.id)
        }
        when (response) {
            is BaseResult.Success -> {
                 val mostRecentMaintenance = withContext(coroutineContext) {
                    // Picks the entry with the latest completed timestamp. An empty list gives
                    // null, which processMostRecentServiceData treats as no recent service.
                    response.data.maxByOrNull { maintenance -> TimeUtils.convertTimestampToMillis(maintenance?.completedDate) }
                }
                processMostRecentServiceData(mostRecentMaintenance)
            }
            is BaseResult.Error -> {
                // Loading is cleared on the error path too, so a failed fetch does not leave the
                // loading state set by loadData active.
                clearLoading()
                setError(response.exception)
            }
        }
    }

    private fun processMostRecentServiceData(maintenance: CompletedMaintenance?) {
        // Loading is cleared on both exits, since this is where the work started by loadData ends.
        if (maintenance == null) {
            clearLoading()
            _hasRecentService.postValue(false)
            return
        }

        // The timestamp is converted to epoch milliseconds, which is the form the Date constructor
        // takes.
        val completedDate = TimeUtils.convertTimestampToMillis(maintenance.completedDate)
        val dateResult = Date(completedDate)

        val convertedDistance = getConvertedDistance(maintenance.completedOdometer)
        val units: Int = ContentUtils.getFullLabel(conversionManager.distanceUnit)

        clearLoading()
        _mostRecentScheduledService.postValue(
            SmartScheduledServiceState.CompletedState(
                dateResult,
                convertedDistance,
                units
            )
        )
    }

    /**
     * Converts into the user's distance unit, truncates to Int and drops the sign. For example, a
     * converted -12.7 becomes -12 and then 12, and null gives 0.
     */
    private fun getConvertedDistance(distance: Distance?) =
        distance?.let {
            abs(conversionManager.convert(it).toInt())
        } ?: 0
}
