/*
 * Fetches up to 40 timeline entities for the vehicle, records whether more remain, and saves the
 * fetched items in a separate coroutine.
 */
package io.moj.motion.timeline.viewmodel

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend inline fun loadTimelineWork(timeStampTo: Long, viewModel: TimelineHomeViewModel) = with(viewModel) {
    // A timeStampTo of 0 passes no upper bound; any other value limits results to that time.
    val result = when (timeStampTo == 0L) {
        true -> timelineDataSource.getTimelineEntities( assetId = vehicleId, top = 40 )
        false -> timelineDataSource.getTimelineEntities( assetId = vehicleId, to = TimeUtils.convertMillisToTimestamp(timeStampTo), top = 40 )
    }
    if (result is BaseResult.Success) {
        // A missing moreData flag counts as no more data.
        moreDataAvailable = result.data?.moreData ?: false
        val timelineEntities = result.data?.entities?.data
        if (timelineEntities != null) {
            // The save is not joined, so this function can return before persistence finishes.
            GlobalScope.launch {
                timelineDataSource.timelinePersist.save(
                    items = timelineEntities,
                    vehicleId = vehicleId
                )
            }
        }
    }
}
