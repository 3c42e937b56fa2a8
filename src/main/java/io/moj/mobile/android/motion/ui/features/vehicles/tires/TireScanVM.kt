/*
 * Manages tire scan state for a vehicle. It uploads a tire photo through the interactor, loads
 * each location's scan history, and turns the newest scan into an icon status on a separate
 * LiveData for each of four locations. Histories are cached by location and sorted newest first,
 * so index 0 sets the icon after a load, an error fallback or a deletion. Interactor calls run on
 * the IO context inside viewModelScope, and results are applied back on the launching context.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanInteractor
import io.moj.mobile.android.motion.util.getLowHealthTireIconStatusFromSeverity
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.core.model.vehicles.ScanStatus
import io.moj.motion.base.core.model.vehicles.TireIssue
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.model.DocumentType
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class TireScanVM(
    private val tireScanInteractor: TireScanInteractor,
) : BaseVM() {

    /**
     * Set true once a photo-processing response arrives and reset before that coroutine ends, so
     * it is true only while the response is being applied; the history fetch started on success
     * runs later in its own coroutine, after the flag is already false.
     */
    private var isStatusChangedAlertEnabled = false

    /**
     * Filled only by processHistoryLoaded with the list it receives, which is then sorted in place
     * and later shrunk by deletions.
     */
    private val tireScanHistoryMap = mutableMapOf<TireLocation, MutableList<TireScan>>()
    private val _selectedTireScanHistory = MutableLiveData<List<TireScan>?>(emptyList())
    val selectedTireScanHistory: LiveData<List<TireScan>?> get() = _selectedTireScanHistory
    /**
     * Fires once when deleting a location's last cached scan leaves its list empty.
     */
    private val _scanHistoryIsEmpty = SingleLiveEvent<Unit>()
    val scanHistoryIsEmpty: LiveData<Unit> get() = _scanHistoryIsEmpty

    /**
     * Each icon shows UNKNOWN until a history load or a scan result replaces it.
     */
    private val _lfTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    val lfTireStatus: LiveData<TireIconStatus> get() = _lfTireStatus
    private val _lrTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    val lrTireStatus: LiveData<TireIconStatus> get() = _lrTireStatus
    private val _rfTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    val rfTireStatus: LiveData<TireIconStatus> get() = _rfTireStatus
    private val _rrTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    val rrTireStatus: LiveData<TireIconStatus> get() = _rrTireStatus

    private val _selectedIssue = MutableLiveData<TireIssue?>()
    val selectedIssue: LiveData<TireIssue?> get() = _selectedIssue

    fun isStatusChangedAlertEnabled() = isStatusChangedAlertEnabled

    fun setStatusChangedAlertEnabled(enabled: Boolean) {
        isStatusChangedAlertEnabled = enabled
    }

    fun onTirePhotoReady(vehicleId: String, data: MultipartBody.Part, tireLocation: TireLocation) {
        // setTireStatus assigns the value directly, so PROCESSING shows before the upload
        // coroutine starts.
        setTireStatus(tireLocation, TireIconStatus.PROCESSING)
        processTireScan(vehicleId, tireLocation, data)
    }

    private fun processTireScan(vehicleId: String, tireLocation: TireLocation, data: MultipartBody.Part) {
        viewModelScope.launch {
            val response = withContext(CoroutineContextProvider.io) { tireScanInteractor.processTirePhoto(vehicleId, tireLocation, data) }
            setStatusChangedAlertEnabled(true)
            when (response) {
                is BaseResult.Success -> {
                    response.data?.let { tireScanStatus ->
                        loadTireScanHistory(vehicleId, tireLocation)
                        // loadTireScanHistory has just set PROCESSING and launched its fetch, so
                        // this line shows the fresh result at once; processHistoryLoaded sets the
                        // icon again from the newest stored scan when the history arrives.
                        setTireStatus(tireLocation, convertStatus(tireScanStatus))
                        setStatusChangedAlertEnabled(false)
                    }
                }
                is BaseResult.Error -> {
                    setTireStatus(tireLocation, TireIconStatus.FAILED_SYSTEM)
                    setStatusChangedAlertEnabled(false)
                    // Falls back to the newest cached scan, or UNKNOWN when no history is cached
                    // or it is empty; for example, a cached first entry with NO_WEAR restores
                    // COMPLETED.
                    val history = tireScanHistoryMap[tireLocation]
                    val status = if (history.isNullOrEmpty())
                        TireIconStatus.UNKNOWN
                    else
                        convertStatus(history[0].tireScanStatus)
                    setTireStatus(tireLocation, status)
                }
                else -> {}
            }
            setStatusChangedAlertEnabled(false)
        }
    }

    /**
     * NONE or WEAR_FOUND with issues maps to a severity-based low-health icon, and to COMPLETED
     * without issues; NOT_A_TIRE gives FAILED_NO_TIRE, and every other status gives FAILED_SYSTEM.
     */
    private fun convertStatus(tireScanStatus: TireScanStatus): TireIconStatus {
        return when (tireScanStatus.status) {
            ScanStatus.NONE,
            ScanStatus.WEAR_FOUND -> {
                if (tireScanStatus.issues.isNotEmpty())
                    getLowHealthTireIconStatusFromSeverity(tireScanStatus.severity)
                else
                    TireIconStatus.COMPLETED
            }
            ScanStatus.NO_WEAR -> TireIconStatus.COMPLETED
            ScanStatus.NOT_A_TIRE -> TireIconStatus.FAILED_NO_TIRE
            else -> TireIconStatus.FAILED_SYSTEM
        }
    }

    /**
     * Each call sets its icon to PROCESSING and fetches in its own coroutine, so the four results
     * can apply in any order.
     */
    fun loadScanHistoryForAllTires(vehicleId: String) {
        loadTireScanHistory(vehicleId, TireLocation.LEFT_FRONT)
        loadTireScanHistory(vehicleId, TireLocation.RIGHT_FRONT)
        loadTireScanHistory(vehicleId, TireLocation.LEFT_REAR_INNER)
        loadTireScanHistory(vehicleId, TireLocation.RIGHT_REAR_INNER)
    }

    private fun loadTireScanHistory(vehicleId: String, tireLocation: TireLocation) {
        setTireStatus(tireLocation, TireIconStatus.PROCESSING)
        viewModelScope.launch {
            // The request is filtered by the tire-scan document type key and this location's type
            // value.
            when (val response = withContext(CoroutineContextProvider.io) { tireScanInteractor.getTireScanHistory(
                vehicleId,
                DocumentType.TIRE_SCAN.serverKey,
                tireLocation.type
            )}) {
                is BaseResult.Success -> processHistoryLoaded(response.data.data, tireLocation)
                is BaseResult.Error -> setTireStatus(tireLocation, TireIconStatus.UNKNOWN)
                else -> {}
            }
        }
    }

    /**
     * Sorting happens in place by createdOn, newest first. An empty list is still stored, so once
     * it has loaded getTireScanHistory returns an empty list instead of null.
     */
    private fun processHistoryLoaded(history: MutableList<TireScan>, tireLocation: TireLocation) {
        if (history.size > 1) {
            history.sortByDescending { it.createdOn }
        }
        tireScanHistoryMap[tireLocation] = history
        if (history.isEmpty()) {
            setTireStatus(tireLocation, TireIconStatus.UNKNOWN)
            return
        }
        setTireStatus(tireLocation, convertStatus(history[0].tireScanStatus))
    }

    /**
     * Returns null for a location whose history has not loaded.
     */
    fun getTireScanHistory(tireLocation: TireLocation): List<TireScan>? = tireScanHistoryMap[tireLocation]

    /**
     * Locations other than these four are ignored, so they never get an icon, though their
     * histories can still be cached.
     */
    private fun setTireStatus(tireLocation: TireLocation, tireIconStatus: TireIconStatus) {
        when (tireLocation) {
            TireLocation.LEFT_FRONT -> _lfTireStatus.value = tireIconStatus
            TireLocation.RIGHT_FRONT -> _rfTireStatus.value = tireIconStatus
            TireLocation.LEFT_REAR_INNER -> _lrTireStatus.value = tireIconStatus
            TireLocation.RIGHT_REAR_INNER -> _rrTireStatus.value = tireIconStatus
            else -> {}
        }
    }

    /**
     * postValue can be called from any thread; if several posts happen before dispatch, only the
     * last value is delivered.
     */
    fun selectIssue(tireIssue: TireIssue?) {
        _selectedIssue.postValue(tireIssue)
    }

    /**
     * Searches every location's cache; first throws NoSuchElementException when no cached scan has
     * this id.
     */
    fun getTireScanById(tireScanId: String): TireScan = tireScanHistoryMap.values.flatten().first { it.id == tireScanId }

    fun selectTire(tireLocation: TireLocation) {
        _selectedTireScanHistory.postValue(tireScanHistoryMap[tireLocation])
    }

    fun deselectTire() {
        _selectedTireScanHistory.postValue(null)
    }

    fun deleteTireScan(scanId: String) {
        viewModelScope.launch {
            // An error result leaves the cache and the icons unchanged.
            when (withContext(CoroutineContextProvider.io) { tireScanInteractor.deleteTireScan(scanId) }) {
                is BaseResult.Success -> processTireScanDeleted(scanId)
                is BaseResult.Error -> {}
                else -> {}
            }
        }
    }

    private fun processTireScanDeleted(scanId: String) {
        tireScanHistoryMap.values.forEach { list ->
            list.firstOrNull { it.id == scanId }?.let { tireScan ->
                list.remove(tireScan)
                if (list.isEmpty()) {
                    // The location comes from the removed scan's own status, not from the map key.
                    setTireStatus(tireScan.tireScanStatus.location, TireIconStatus.UNKNOWN)
                    _scanHistoryIsEmpty.call()
                } else {
                    // The list stays sorted after a removal, so its new first entry is the newest
                    // remaining scan.
                    setTireStatus(tireScan.tireScanStatus.location, convertStatus(list[0].tireScanStatus))
                    _selectedTireScanHistory.postValue(list)
                }

                // forEach is inline, so this return exits processTireScanDeleted and at most one
                // scan is removed.
                return
            }
        }
    }
}
