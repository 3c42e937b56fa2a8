/*
 * Backs a single trip's details screen. It loads the vehicle at construction, fetches a trip and
 * then its speeding violations from the data source, adds or removes the business tag on a
 * timeline item, and writes updated items back to the persisted timeline. Results are posted to
 * LiveData from coroutines in viewModelScope, and most failures are swallowed without being
 * posted. getSpeedingViolations reads the trip that getTrip stored, so it only emits an event
 * after getTrip has posted a trip.
 */
package io.moj.motion.timeline.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.util.livedata.ConsumableEvent
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.datasource.TimelineDataSource
import io.moj.motion.data.repository.vehicle.VehicleInfoRepository
import io.moj.motion.timeline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
class TimelineDetailsViewModel(
    private val timelineDataSource: TimelineDataSource,
    val vehicleId: String,
    val tripId: String,
    val vehicleName: String,
    private val application: Application,
    private val vehicleInfoRepository: VehicleInfoRepository
): BaseVM() {

    //timeline details persist
    val timelineDetails: LiveData<List<TimelineItem>> = timelineDataSource.timelinePersist.load(vehicleId)

    /**
     * Starts as null. It receives the item after a successful tag add, or after the delete call
     * returns.
     */
    private val _tagUpdateResult = MutableLiveData<TimelineItem?>(null)
    val tagUpdateResult: LiveData<TimelineItem?>
        get() = _tagUpdateResult

    /**
     * Written by getTrip and cleared by clearLiveData. getSpeedingViolations reads it with !!.
     */
    val tripDetailLiveData = MutableLiveData<Trip?>()

    /**
     * Holds the tripActivities of the persisted item whose result id matches the fetched trip. It
     * becomes null when nothing matches or timelineDetails has no value yet.
     */
    val timelineItemList = MutableLiveData<List<TimelineItem>?>()

    val eventsLiveData = MutableLiveData<ConsumableEvent<Event>?>()

    sealed class Event {

        data class RenderInfractions(
            val trip: Trip,
            val minutesOverSpeedLimit: Float,
            val speedingViolations: List<SpeedingViolation>
        ) : Event()

    }

    //vehicle
    /**
     * Emits vehicle data specific to passed Id, it can be Null.
     */
    private val _vehicle = MutableLiveData<Vehicle?>()
    val vehicle: LiveData<Vehicle?>
        get() = _vehicle

    /**
     * Runs once per ViewModel, so the vehicle lookup starts as soon as the ViewModel is
     * constructed.
     */
    init {
        loadVehicle()
    }

    private fun loadVehicle() {
        viewModelScope.launch(Dispatchers.IO) {

            // A missing vehicle throws inside the coroutine instead of posting null, so _vehicle
            // keeps no value.
            _vehicle.postValue(
                vehicleInfoRepository.getVehicleById(vehicleId)
                    ?: throw IllegalArgumentException("Vehicle with id = $vehicleId not found")
            )
        }
    }

    private fun getTimelineItems(trip: Trip) {
        timelineItemList.postValue(
            timelineDetails.value?.firstOrNull { trip.id == it.result?.id }?.result?.tripActivities
        )
    }

    fun getTrip(tripId: String, vehicleId: String) {
        viewModelScope.launch {
            // An exception from the fetch ends the coroutine with nothing posted. Non-Success
            // results are also ignored.
            val response = try {
                timelineDataSource.getTripBy(tripId)
            } catch (e: Exception) {
                return@launch
            }

            try {
                if (response is BaseResult.Success) {

                    tripDetailLiveData.postValue(response.data)

                    // A null data value throws here and is caught below, after the trip has
                    // already been posted.
                    getTimelineItems(response.data!!)
                }

            } catch (e: Exception) {
                //ignore
            }
        }
    }


    fun getSpeedingViolations(vehicleId: String, tripId: String) {
        viewModelScope.launch {
            val response = try {
                timelineDataSource.getSpeedingViolation(tripId, vehicleId)
            } catch (e: Exception) {
                //ignore
                return@launch
            }

            try {
                if (response is BaseResult.Success) {
                    // For example, violations lasting 90,000 ms and 30,000 ms total 120,000 ms,
                    // which gives 2.0 minutes.
                    val minutesOverSpeedLimit: Float = calculateMinutesOverSpeedLimit(response.data!!)
                    eventsLiveData.postValue(
                        ConsumableEvent(
                            Event.RenderInfractions(tripDetailLiveData.value!!, minutesOverSpeedLimit, response.data!!)
                        )
                    )
                } else {
                    // A non-Success result still emits an event, with zero minutes and an empty
                    // list. Both branches throw, and the exception is swallowed, when
                    // tripDetailLiveData holds no trip.
                    eventsLiveData.postValue(
                        ConsumableEvent(
                            Event.RenderInfractions(tripDetailLiveData.value!!, 0f, ArrayList())
                        )
                    )
                }
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    private fun calculateMinutesOverSpeedLimit(speedingViolations: List<SpeedingViolation>): Float {
        // An empty list returns 0f without any timestamp conversion.
        if (speedingViolations.isEmpty()) {
            return 0f
        }

        val speedingTimesForEachViolation: List<Long> = speedingViolations.map { violation ->
            TimeUtils.convertTimestampToMillis(violation.endTimestamp) - TimeUtils.convertTimestampToMillis(violation.startTimestamp)
        }

        val totalTimeSpeedingMs: Long = speedingTimesForEachViolation.sum()
        // Dividing by a Float literal keeps fractional minutes, so 90,000 ms gives 1.5.
        return (totalTimeSpeedingMs / 60000f)
    }

    /**
     * These use setValue, so the call must come from the main thread, as LiveData requires.
     */
    fun clearLiveData() {
        tripDetailLiveData.value = null
        eventsLiveData.value = null
    }

    /**
     * Toggles the business tag. If the tag is absent it is added through updateTripTag; if it is
     * present it is deleted.
     */
    fun updateTag(timelineItem: TimelineItem) {
        viewModelScope.launch {
            // Null tags count as an empty list, so an item without tags always takes the add path.
            val tags: List<String?> = timelineItem.result?.tags ?: arrayListOf()
            val tagToBeUpdated = application.resources.getString(R.string.timeline_tag_type_business)
            val result = if (!tags.contains(tagToBeUpdated)) {
                timelineDataSource.updateTripTag(
                    timelineItem.result?.id!!,
                    application.resources.getString(R.string.timeline_tag_type_business),
                    vehicleId,
                    timelineItem
                )
            } else {
                // A failed deleteTag throws before the item is emitted. The item is emitted with
                // only the business tag taken out of its tags list.
                timelineDataSource.deleteTag(
                    timelineItem.result?.id!!,
                    application.resources.getString(R.string.timeline_tag_type_business),
                    vehicleId
                )
                // Changes the passed item in place, so any holder of the same instance sees the
                // filtered tags.
                timelineItem.result?.tags = timelineItem.result?.tags?.filter { it != tagToBeUpdated }
                _tagUpdateResult.postValue(timelineItem)
                return@launch
            }
            // Only the add path gets here. An Error or any other result posts nothing, so
            // observers get no signal of failure.
            when (result) {
                is BaseResult.Success -> _tagUpdateResult.postValue(timelineItem) // SUCCESS
                is BaseResult.Error -> {} // ERROR
                else -> {}
            }
        }
    }

    fun updateTimelineDbWith(updatedItem: TimelineItem) {
        viewModelScope.launch {
            // Moves the insert onto the IO context, while the coroutine itself is launched in
            // viewModelScope.
            withContext(CoroutineContextProvider.io){
                timelineDataSource.timelinePersist.insert(
                    updatedItem
                )
            }
        }
    }

}
