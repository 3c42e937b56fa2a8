/*
 * Wraps the timeline endpoints of the network client's timelineApi and turns thrown exceptions
 * into BaseResult.Error through mapNetworkError. When timelineApi is null, no request is made and
 * most methods return Success with a null payload. Tag and detail updates write the server's
 * answer into the caller's TimelineItem. Only setTripTag writes the item to timelinePersist, from
 * a coroutine it does not wait for.
 */
package io.moj.motion.data.datasource

import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.motion.base.core.model.ExportFormat
import io.moj.motion.data.MojioClientNew
import io.moj.motion.data.cache.timeline.ExportTripParams
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelinePersist
import io.moj.motion.data.cache.timeline.TripDetails
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineDataSource(
    private val networkClient: MojioClientNew,
    val timelinePersist: TimelinePersist,
) {

    /**
     * This overload sends the `to` bound, and the overload below omits it; both pass the same
     * `top` count.
     */
    suspend fun getTimelineEntities(assetId: String?, to: String?, top: Int) = try {
        BaseResult.Success(networkClient.timelineApi?.getTimelineEntities(assetId, to, top))
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun getTimelineEntities(assetId: String?, top: Int) = try {
        val response = networkClient.timelineApi?.getTimelineEntities(assetId, top)
        BaseResult.Success(response)
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    /**
     * `lmt` is handed to the API as given, and a null value is passed through unchanged.
     */
    suspend fun syncTimelineEntities(assetId: String?, lmt: String?) = try {
        BaseResult.Success(networkClient.timelineApi?.syncTimelineEntities(assetId, lmt))
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    /**
     * No try/catch here, so network errors reach the caller as exceptions rather than as a
     * BaseResult.
     */
    suspend fun deleteTag(tripId: String?, tag: String?, vehicleId: String?) {
        networkClient.timelineApi?.deleteTripTag(tripId, tag, vehicleId)
    }

    suspend fun setTripTag(
        tripId: String?, tag: String?, vehicleId: String?,
        item: TimelineItem
    ) {
        // If this call throws, the launch below never runs and nothing is persisted.
        val tags = networkClient.timelineApi?.setTripTag(tripId, tag, vehicleId)
        // Persist the returned tags in the background
        GlobalScope.launch {
            // When item.result is null the tags are dropped, but update is still called with the
            // item.
            item.result?.tags = tags
            timelinePersist.update(item)
        }
    }

    suspend fun updateTripTag(
        tripId: String?, tag: String?, vehicleId: String?,
        item: TimelineItem
    ) = try {
        // Unlike setTripTag, this path leaves persistence to the caller and returns the mutated
        // item.
        val tags = networkClient.timelineApi?.setTripTag(tripId, tag, vehicleId)
        item.result?.tags = tags
        BaseResult.Success(item)
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun updateTripDetails(
        tripId: String?, tripDetails: TripDetails,
        item: TimelineItem
    ) = try {
        networkClient.timelineApi?.patchTripDetails(tripId, tripDetails)
        // Local fields change only after the patch returns without throwing, so on Error the item
        // keeps its old purpose and notes.
        item.result?.purpose = tripDetails.purpose
        item.result?.notes = tripDetails.notes
        BaseResult.Success(item)
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun exportTrip(
        startDate: String?, endDate: String?, tags: List<String>?, vehicleId: String?,
        format: ExportFormat,
    ) = try {
        val params = ExportTripParams(
            timeZone = TimeZone.getDefault(),
            startDate = startDate,
            endDate = endDate,
            tags = tags,
            vehicles = listOfNotNull(vehicleId),
            format = format.key
        )
        // The API's response is discarded, and success is reported as Unit.
        networkClient.timelineApi?.exportTrip(params)
        BaseResult.Success(Unit)
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun getFilteredTimeline(
        assetId: String?,
        to: String?,
        from: String?,
        top: Int,
        tags: ArrayList<String>?,
    ) = try {
        BaseResult.Success(
            networkClient.timelineApi?.getFilteredTimelineEntities(
                assetId,
                to,
                from,
                top,
                tags
            )
        )
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun getTripBy(tripId: String?) = try {
        BaseResult.Success(networkClient.timelineApi?.getVehicleTrip(tripId))
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }

    suspend fun getSpeedingViolation(
        vehicleId: String?,
        tripId: String?,
    ) = try {
        BaseResult.Success(
            networkClient.timelineApi?.getTripSpeedingViolations(
                vehicleId,
                tripId
            )
        )
    } catch (e: Exception) {
        BaseResult.Error(e.mapNetworkError())
    }
}
