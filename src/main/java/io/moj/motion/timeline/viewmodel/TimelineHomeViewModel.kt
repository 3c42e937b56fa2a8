/*
 * ViewModel behind one vehicle's timeline screen. It exposes the cached timeline for the vehicle
 * from persistence and pairs it with the vehicle record loaded at construction. It drives syncing,
 * 30-day paging, tag-filtered fetches, trip purpose/notes/tag edits and export. Construction seeds
 * the last-update preference, sets the timestamp windows and starts the vehicle load. The fragment
 * must call setupItemSelectedListener before any sync result or trip edit arrives, because those
 * paths call itemEventCallback. Edits converge on updateTimelineDbWith, which patches the
 * in-memory filtered list and writes the item to storage.
 */
package io.moj.motion.timeline.viewmodel

import android.app.Application
import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableLong
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.zipLiveData
import io.moj.motion.base.core.BaseVM
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.core.model.ExportFormat
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.ResponseType
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.data.cache.timeline.TripDetails
import io.moj.motion.data.datasource.TimelineDataSource
import io.moj.motion.data.repository.vehicle.VehicleInfoRepository
import io.moj.motion.timeline.view.BizExpensingPagingFooterScrollListener
import io.moj.motion.timeline.view.fragment.TimelineItemEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.properties.Delegates
import org.joda.time.DateTime
import org.joda.time.Days
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

class TimelineHomeViewModel(
    internal val timelineDataSource: TimelineDataSource, val vehicleId: String,
    val vehicleCreationTimestamp: Long,
    val vehicleName: String,
    val userEmail: String?,
    application: Application,
    private val vehicleInfoRepository: VehicleInfoRepository
) :
    BaseVM() {
    /**
     * Exposes the export outcome channel; exportTrip posts EXPORT_SUCCESS or EXPORT_ERROR through
     * it.
     */
    fun getResponseType(): MutableLiveData<ResponseType> {
        return _responseType
    }

    private val _responseType = SingleLiveEvent<ResponseType>()
    /**
     * Guard used by updateTripTags: while true, further tag changes are ignored, and it is reset
     * on every exit path of the tag coroutine.
     */
    var tagRequestInProgress = false
    /**
     * Loaded once for this vehicleId at construction. initTimelineApiWith and onTimelineLoaded
     * read its current value directly, so their branches depend on what it holds at the time of
     * the call.
     */
    private val _timelineDetails: LiveData<List<TimelineItem>> = timelineDataSource.timelinePersist.load(vehicleId)
    val timelineDetails: LiveData<List<TimelineItem>>
        get() = _timelineDetails

    private var _vehicle: MutableLiveData<Vehicle?> = MutableLiveData()
    val vehicle: LiveData<Vehicle?>
        get() = _vehicle

    val timelineDetailsAndVehicle = zipLiveData(_timelineDetails, _vehicle)

    /**
     * Accumulates pages of tag-filtered results. clearFilterdTimeline resets it to an empty list,
     * and updateTimelineDbWith replaces entries in place.
     */
    val filteredTimeline = MutableLiveData<MutableList<TimelineItem>>()
    val filteredTimelineAndVehicle = zipLiveData(filteredTimeline, _vehicle)
    /**
     * Tags toggled by updateFilter and sent with every filtered fetch.
     */
    val filterTagsList = ObservableArrayList<String>()
    internal val mApplication = application

    private lateinit var _timelineItem: LiveData<TimelineItem>
    val timelineItem: LiveData<TimelineItem>
        get() = _timelineItem

    /**
     * Overall time window. initTimestamps sets it to run from vehicle creation to the current
     * local time.
     */
    val startTimestamp = ObservableLong(0)
    val endTimestamp = ObservableLong(0)

    val showError = MutableLiveData(false)
    val error = MutableLiveData<ModelStateError?>(null)
    /**
     * Handle of the running filtered fetch. When it is null or inactive, loadFilteredTimeline may
     * start a new fetch.
     */
    private var currentTimelineFilterFetchJob: Job? = null
    /**
     * Must be assigned through setupItemSelectedListener before a sync finishes or
     * updateTripDetails runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var itemEventCallback: TimelineItemEventListener

    /**
     * Delegates.notNull throws if read before assignment; initTimestamps assigns both values
     * during init.
     */
    private var pagingStartTimestamp: Long by Delegates.notNull()
    private var pagingEndTimestamp: Long by Delegates.notNull()

    /**
     * Loads the timeline: clears it when it is outdated or belongs to another vehicle,
     * otherwise syncs newer entries or loads older ones.
     * @param syncRequired : true to sync entries published since the last update, false to load entries older than the oldest cached one
     */
    fun initTimelineApiWith(syncRequired: Boolean) {
        // When no asset is stored, the value falls back to an empty string and is compared with
        // vehicleId like any other id.
        val storedVehicle = Preference.SELECTED_ASSET.getValue(mApplication) ?: ""
        val currentDate = DateTime.now()
        val lastUpdateDate = DateTime.parse(lastUpdatedTimestamp)
        // daysBetween counts whole days. A last update 4 days ago gives 4 > 3 and clears the
        // cache, while exactly 3 days keeps it.
        val isMoreThanThreeDays = Days.daysBetween(lastUpdateDate, currentDate).days > 3

        if (isMoreThanThreeDays) {
            // Clearing uses the default reload flag and replaces both sync and paging for this
            // call.
            clearTimelineData()
            return
        }

        when {
            storedVehicle == vehicleId -> {
                if (!_timelineDetails.value.isNullOrEmpty()) {
                    if (syncRequired) {
                        moreDataAvailable = true
                        // Re-reads the preference because updateLastUpdateTimestamp may have moved
                        // it. The !! relies on init having seeded it.
                        lastUpdatedTimestamp = Preference.TIMELINE_LAST_UPDATE_TIMESTAMP.getValue(mApplication)!!
                        syncTimeline(lastUpdatedTimestamp)
                    } else {
                        // Index of the last cached entry, treated as the oldest. For 25 items this
                        // gives index 24.
                        val oldestTimelineItem = _timelineDetails.value?.size!! - 1
                        val lastSyncedTimestamp =
                            TimeUtils.convertTimestampToMillis(_timelineDetails.value?.get(oldestTimelineItem)?.published)
                        // The oldest entry's published time in millis becomes the upper bound for
                        // loading older entries.
                        loadTimelineWith(lastSyncedTimestamp)
                    }
                } else {
                    // Nothing is cached, so the load uses the default bound of 0.
                    loadTimelineWith()
                }
            }
            storedVehicle != vehicleId -> clearTimelineData()
        }
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the view model is cleared.
     */
    internal fun clearTimelineData(reloadTimeline: Boolean = true) {
        viewModelScope.launch {
            clearTimelineDataWork(reloadTimeline, this@TimelineHomeViewModel)
        }
    }

    /***
     * Used to delete trip started objects from database
     */
    internal fun deleteTripStartedFromDB() {
        // GlobalScope is not tied to the view model, so the deletion continues after the screen
        // goes away.
        GlobalScope.launch {
            timelineDataSource.timelinePersist.deleteByType(TimelineType.TRIP_STARTED)
        }
    }

    /***
     * Used to delete BuiltIn objects from database
     */
    internal fun deleteTripBuiltInEventsFromDB() {
        GlobalScope.launch {
            timelineDataSource.timelinePersist.deleteByType(TimelineType.EXITED_GEOFENCE)
            timelineDataSource.timelinePersist.deleteByType(TimelineType.ENTERED_GEOFENCE)
            timelineDataSource.timelinePersist.deleteByType(TimelineType.SPEED_LIMIT)
            timelineDataSource.timelinePersist.deleteByType(TimelineType.SEATBELT)
        }
    }

    fun setupItemSelectedListener(itemClickCallback: TimelineItemEventListener) {
        this.itemEventCallback = itemClickCallback
    }

    fun loadVehicle() {
        // Runs on IO, so the value is posted rather than set. A missing vehicle makes
        // requireNotNull throw IllegalArgumentException inside this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val vehicle =
                requireNotNull(vehicleInfoRepository.getVehicleById(vehicleId)) { "Vehicle with id = $vehicleId not found" }
            _vehicle.postValue(vehicle)
        }
    }

    /**
     * Reset to true before each sync.
     */
    var moreDataAvailable = true
    var moreFilteredDataAvailable = true
    /**
     * ISO-8601 instant string, seeded in init when the preference is empty.
     */
    var lastUpdatedTimestamp = ""
    /**
     * Set to true by loads and by tag edits, and to false by trip detail edits.
     */
    var shouldUpdateAdapter = true
    internal fun loadTimelineWith(timeStampTo: Long = 0) {
        shouldUpdateAdapter = true
        viewModelScope.launch {
            loadTimelineWork(timeStampTo, this@TimelineHomeViewModel)
        }
    }

    private fun syncTimeline(latestPublishedTimestamp: String) {
        viewModelScope.launch {
            when (val result = timelineDataSource.syncTimelineEntities(
                vehicleId,
                latestPublishedTimestamp
            )) {
                is BaseResult.Success -> {
                    // The post-sync work runs in GlobalScope, so it is not cancelled with the view
                    // model. onSyncCompleted fires right after the launch without waiting for that
                    // work.
                    GlobalScope.launch {
                        syncTimelineSuccessWork(result, this@TimelineHomeViewModel)
                    }
                    itemEventCallback.onSyncCompleted()
                }
                is BaseResult.Error -> {
                    // Set directly rather than posted because viewModelScope runs on the main
                    // thread.
                    error.value = ModelStateError.GENERAL_NETWORK_ERROR
                    showError.value = true
                    itemEventCallback.onSyncCompleted()
                }
            }
        }
    }

    /**
     * Updating the tags on an item from the list
     * @param item  : Model item to be updated
     */
    fun updateTag(item: ItemModel, position: Int) {
        viewModelScope.launch {
            updateTagWork(item, this@TimelineHomeViewModel)
        }
    }

    /**
     * Updating the current item at the datbase position .
     * @param updatedItem  : Model item to be updated
     * If Filter list is present then it is updated.
     * DB updation takes place where item is present.
     */
    fun updateTimelineDbWith(updatedItem: TimelineItem) {
        // Stamps the item with this vehicle before it is stored.
        updatedItem.vehicleId = vehicleId
        refreshFilteredData.postValue(true)
        val updatedFilterTimeline = filteredTimeline.value
        if (updatedFilterTimeline != null) {
            var index = -1
            // Finds the item by id. For ids [a, b, c], updating b gives index 1; that slot is
            // replaced and the same list instance is reposted.
            filteredTimeline.value!!.forEach { item ->
                if (item.id == updatedItem.id) {
                    index = filteredTimeline.value?.indexOf(item)!!
                }
            }
            // The item may not be part of the filtered list
            if (index != -1) {
                updatedFilterTimeline[index] = updatedItem
                filteredTimeline.postValue(updatedFilterTimeline)
            }
        }
        // Writes to storage only after the cached timeline has produced a value.
        if (timelineDetails.value != null) {
            viewModelScope.launch {
                withContext(CoroutineContextProvider.io) {
                    updateTimelineDbWithWork(this@TimelineHomeViewModel, updatedItem)
                }
            }
        }
    }

    val refreshFilteredData = MutableLiveData<Boolean>(false)
    fun loadFilteredTimeline(clearOldData: Boolean = false) {
        // The last page was reached and this is not a reset, so there is nothing to fetch.
        if (!moreFilteredDataAvailable && !clearOldData) {
            return
        }
        if (clearOldData) clearFilterdTimeline()
        // Only one filtered fetch runs at a time: a reset cancels the active one, any other call
        // made while a fetch is active is dropped.
        if (currentTimelineFilterFetchJob == null || currentTimelineFilterFetchJob?.isActive == false) {
            currentTimelineFilterFetchJob = viewModelScope.launch {
                // Lower bound of the filtered range, as a timestamp string.
                val timestamp = TimeUtils.convertMillisToTimestamp(filterStartTimestamp.get())
                when (val result = filteredTimeline.value?.let {
                    // Paging cursor. An empty list starts from the filter end time; otherwise it
                    // continues from the last loaded item's published time, for example the 40th
                    // item after the first page.
                    val latestPublished =
                        if (it.isEmpty()) TimeUtils.convertMillisToTimestamp(filterEndTimestamp.get()) else it.get(
                            it.size - 1
                        ).published
                    // Page size of 40, filtered by the current tag list.
                    timelineDataSource.getFilteredTimeline(
                        vehicleId,
                        latestPublished ?: "",
                        timestamp,
                        40,
                        filterTagsList
                    )
                }) {
                    is BaseResult.Success -> {
                        refreshFilteredData.postValue(false)
                        // Missing response data counts as no more pages, which stops further
                        // fetches until a reset.
                        moreFilteredDataAvailable = result.data?.moreData ?: false
                        val listFilterData: MutableList<TimelineItem> =
                            ArrayList(filteredTimeline.value ?: listOf())
                        result.data?.entities?.data?.let { listFilterData.addAll(it) }
                        filteredTimeline.postValue(listFilterData)
                        // Clears the handle so the next scroll can fetch the following page.
                        currentTimelineFilterFetchJob = null

                        return@launch
                    }
                    is BaseResult.Error -> {
                        refreshFilteredData.postValue(false)
                        // A fetch cancelled by a reset ends here too; the reset's fetch stays current.
                        if (isActive) currentTimelineFilterFetchJob = null
                        return@launch
                    }
                    // filteredTimeline had no value, so nothing was fetched. The job simply
                    // completes and becomes inactive.
                    null -> {}
                }
            }
        }

    }

    /**
     * Fetch Timeline in chunks as listener gives each callback if paging complete is called.
     */
    fun onTimelineLoaded(listener: BizExpensingPagingFooterScrollListener, listSize: Int) {
        // With an empty cache or fewer than 3 items, the paging window steps back 30 days. For
        // example, [now−30d, now] becomes [now−60d, now−30d], but only while its start is still
        // later than both startTimestamp and vehicle creation.
        if (_timelineDetails.value.isNullOrEmpty() || listSize < 3) {
            if (pagingStartTimestamp > max(startTimestamp.get(), vehicleCreationTimestamp)) {
                pagingEndTimestamp = pagingStartTimestamp
                pagingStartTimestamp = pagingEndTimestamp - 30 * DateUtils.DAY_IN_MILLIS
            } else {
                // The window has reached the earliest allowed time, so the page is reported as
                // incomplete.
                listener.onPageComplete(false)
            }

        } else {
            // Re-anchors a 30-day window at the last cached item's published time, falling back to
            // 0 when that is null, and reports the page complete.
            pagingEndTimestamp = TimeUtils.convertTimestampToMillis(_timelineDetails.value?.last()?.published)?:0
            pagingStartTimestamp = pagingEndTimestamp - 30 * DateUtils.DAY_IN_MILLIS
            listener.onPageComplete(true)
        }
    }

    fun exportTrip(format: ExportFormat) {
        viewModelScope.launch {
            // The export work runs on the IO context, and the result is handled back on the
            // coroutine's own dispatcher.
            val apiResponse = withContext(CoroutineContextProvider.io) {
                exportTripResultWork(this@TimelineHomeViewModel, format)
            }
            when (apiResponse) {
                is BaseResult.Success -> {
                    getResponseType().postValue(ResponseType.EXPORT_SUCCESS)
                }

                is BaseResult.Error -> {
                    getResponseType().postValue(ResponseType.EXPORT_ERROR)
                }
            }
        }
    }




    /**
     * Called only from updateTripDetails. Choosing a tag the trip already has (compared after
     * decapitalize) clears its tags instead of adding one.
     */
    private fun updateTripTags(selectedTag: String, timelineItem: TimelineItem) {
        if (tagRequestInProgress) {
            //Tag request already in progress, so return from here
            return
        }

        //Checking if item already exist in list or not
        val shouldUpdateTag = !(timelineItem.result?.tags
            ?: mutableListOf()).contains(selectedTag.decapitalize())

        viewModelScope.launch {
            // Set inside the coroutine and cleared on both the toggle-off path and the add path.
            tagRequestInProgress = true

            //Removing old tag
            val oldTags = timelineItem.result?.tags ?: mutableListOf()
            try {
                // Deletes each non-empty existing tag on the server one by one. An exception stops
                // the remaining deletions, but the flow continues.
                if (oldTags.isNotEmpty()) {
                    oldTags.forEach {
                        if (it!!.isNotEmpty()) {
                            timelineDataSource.deleteTag(
                                timelineItem.result?.id!!,
                                it,
                                vehicleId
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                //Clearing old tags is secondary, so an exception here is only logged
                Log.e("Exception", exception.message ?: "Exception message is null")
            }

            //If item already exist in local list, then no need to add same tag again, just skip rest of the lines
            if (!shouldUpdateTag) {
                // Toggle-off path: the local tags are emptied and the item is stored without
                // calling the server again.
                shouldUpdateAdapter = true
                timelineItem.result?.tags = ArrayList()
                updateTimelineDbWith(timelineItem)
                tagRequestInProgress = false
                return@launch
            }

            // Adds the tag on the server. Only a Success stores the returned item; an error leaves
            // local data unchanged.
            with(
                timelineDataSource.updateTripTag(
                    timelineItem.result?.id!!, selectedTag,
                    vehicleId, timelineItem
                )
            ) {
                if (this is BaseResult.Success) {
                    shouldUpdateAdapter = true
                    updateTimelineDbWith(this.data!!)
                }
            }
            tagRequestInProgress = false
        }
    }


    fun updateTripDetails(
        item: TimelineItem, position: Int, strPurpose: String = "", strNotes: String = "",
        selectedTag: String = ""
    ) {
        // The focus-lost callback fires before any comparison, so it runs even when nothing
        // changed.
        itemEventCallback.onEtFocusLost()
        val previousPurpose = item.result?.purpose ?: ""
        val previousNotes = item.result?.notes ?: ""

        // The server is called only when purpose or notes differ from the current values.
        // Identical values skip straight to the tag branch.
        if (previousNotes != strNotes || previousPurpose != strPurpose) {
            viewModelScope.launch {
                with(
                    timelineDataSource.updateTripDetails(
                        item.result?.id!!, TripDetails(
                            vehicleId, strPurpose, strNotes
                        ),
                        item
                    )
                ) {
                    if (this is BaseResult.Success) {
                        shouldUpdateAdapter = false
                        updateTimelineDbWith(this.data!!)
                        // The tag is applied to the server's returned item, so the stored copy
                        // keeps the new purpose and notes.
                        if (selectedTag.isNotEmpty()) updateTripTags(selectedTag, this.data!!)
                    }
                }
            }
        } else if (selectedTag.isNotEmpty()) {
            // updateTripTags later sets this back to true on both of its completion paths.
            shouldUpdateAdapter = false
            updateTripTags(selectedTag, item)
        }
    }

    fun updateFilter(strNewTag: String) {
        // Toggles the tag: an existing tag is removed, otherwise it is added.
        if (filterTagsList.contains(strNewTag)) {
            filterTagsList.remove(strNewTag)
        } else filterTagsList.add(strNewTag)
        // Every toggle restarts filtered paging from the beginning.
        loadFilteredTimeline(true)
    }

    /**
     * Recomputed on each read from the current local time.
     */
    val endTimestampToday: Long
        get() = LocalTimeUtils.getCurrentLocalTime(mApplication)
    val filterStartTimestamp = ObservableLong(0)
    val filterEndTimestamp = ObservableLong(0)
    /**
     * Called once from init, before anything reads the paging fields.
     */
    private fun initTimestamps() {
        startTimestamp.set(vehicleCreationTimestamp)
        endTimestamp.set(endTimestampToday)
        filterStartTimestamp.set(vehicleCreationTimestamp)
        filterEndTimestamp.set(endTimestampToday)
        pagingEndTimestamp = endTimestamp.get()
        // The first paging window covers the last 30 days, ending at now.
        pagingStartTimestamp = pagingEndTimestamp - 30 * DateUtils.DAY_IN_MILLIS
    }

    private fun clearFilterdTimeline() {
        // Cancelling makes the old job inactive, which lets the reset's fetch start immediately.
        currentTimelineFilterFetchJob?.cancel()
        filteredTimeline.postValue(ArrayList())
        moreFilteredDataAvailable = true
    }

    /**
     * Stored as an ISO instant and later read as the sync starting point and for the three-day
     * staleness check.
     */
    internal fun updateLastUpdateTimestamp() {
        Preference.TIMELINE_LAST_UPDATE_TIMESTAMP.setValue(
            mApplication,
            DateTimeFormatter.ISO_INSTANT.format(Instant.now())
        )
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the view model.
     */
    private val updateTimelineHandler = Handler()
    /**
     * lazy lets the Runnable refer to itself. Each run syncs and then reschedules itself 20
     * seconds later.
     */
    private val updateTimelineRunnable: Runnable by lazy { Runnable {
        initTimelineApiWith(true);updateTimelineHandler.postDelayed(
        updateTimelineRunnable,
        20000
    )
    } }

    fun onItemClick(item: ItemModel) {
        itemEventCallback.onItemClicked(item)
    }

    init {
        // Seeded with the current time when missing, so the parse and the !! in
        // initTimelineApiWith always have a value.
        lastUpdatedTimestamp = Preference.TIMELINE_LAST_UPDATE_TIMESTAMP.getValue(application) ?: ""
        if (lastUpdatedTimestamp.isEmpty()) {
            lastUpdatedTimestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now())
            Preference.TIMELINE_LAST_UPDATE_TIMESTAMP.setValue(application, lastUpdatedTimestamp)
        }
        initTimestamps()
        loadVehicle()
    }

    fun startTimelineUpdateTask() {
        // The first sync happens 20 seconds after the call, not immediately. Each call starts
        // another repeating chain.
        updateTimelineHandler.postDelayed(updateTimelineRunnable, 20000)
    }

    fun stopTimelineUpdateTask() {
        // Removes every pending post of the runnable, which stops all chains.
        updateTimelineHandler.removeCallbacks(updateTimelineRunnable)
    }
}
