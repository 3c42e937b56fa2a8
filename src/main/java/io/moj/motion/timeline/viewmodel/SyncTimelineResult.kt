/*
 * Applies a successful sync result. It first stores or clears the in-progress trip and its
 * activities. Then, if entities arrived, it either clears all stored data when more pages exist,
 * or saves the list with the in-progress trip placed first. In both cases it updates the
 * last-update timestamp.
 */
package io.moj.motion.timeline.viewmodel

import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.cache.timeline.TimelineEntities

internal suspend inline fun syncTimelineSuccessWork(result: BaseResult<TimelineEntities?>, viewModel: TimelineHomeViewModel) = with(viewModel) {
    // The cast throws unless result is a Success.
    val timelineEntities = (result as BaseResult.Success).data
    // Because let runs on null too, null data also deletes the started trip.
    timelineEntities?.inProgressTrip.let { inProgressTrip ->
        if (inProgressTrip == null) {
            deleteTripStartedFromDB()
        } else {
            timelineDataSource.timelinePersist.save(
                arrayListOf(inProgressTrip),
                vehicleId
            )
            val tripBuiltEvents = inProgressTrip.result?.tripActivities
            if (tripBuiltEvents != null) {
                timelineDataSource.timelinePersist.save(
                    tripBuiltEvents,
                    vehicleId
                )
            } else {
                deleteTripBuiltInEventsFromDB()
            }
        }
    }
    val timelineEntityItems = timelineEntities?.entities?.data
    if (timelineEntityItems?.isNotEmpty() == true) {
        if ((result as BaseResult.Success).data?.moreData == true) {
            // Clearing happens without a reload.
            clearTimelineData(false)
        } else {
            val tripTimelineEventList =
                (result as BaseResult.Success).data?.entities?.data ?: ArrayList()
            // With no in-progress trip, its started and built-in rows are deleted.
            result.data?.inProgressTrip?.let { tripTimelineEventList.add(0, it) } ?: run {
                deleteTripStartedFromDB()
                deleteTripBuiltInEventsFromDB()
            }
            timelineDataSource.timelinePersist.save(
                tripTimelineEventList,
                vehicleId
            )
        }
        updateLastUpdateTimestamp()
    }
}
