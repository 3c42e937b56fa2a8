/*
 * Toggles the business tag on a trip shown in the timeline list, inside the view model's coroutine
 * scope. If the trip already has the tag, the tag is deleted through the data source, removed from
 * the local copy, and the item is rewritten to the database. Otherwise the data source adds the
 * tag, and on success the adapter-refresh flag is set and the returned item is persisted.
 */
package io.moj.motion.timeline.viewmodel

import androidx.lifecycle.viewModelScope
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import kotlinx.coroutines.launch

fun updateTagWork(item: ItemModel, viewModel: TimelineHomeViewModel) = with(viewModel) {
    viewModelScope.launch {
        // The cast throws ClassCastException for any item that is not a map model.
        val timelineItem = (item as TimelineListItemModel.TimelineItemMapModel).timelineItem
        val businessTag = mApplication.resources.getString(R.string.timeline_tag_type_business)
        // A null tag list counts as empty, so a trip with no tags goes to the add branch.
        if ((timelineItem.result?.tags ?: arrayListOf()).contains(
                businessTag
            )
        ) {
            //unselected
            timelineDataSource.deleteTag(
                timelineItem.result?.id!!,
                businessTag,
                vehicleId
            )
            // Only the business tag is taken out locally.
            timelineItem.result?.tags = timelineItem.result?.tags?.filter { it != businessTag }
            updateTimelineDbWith(timelineItem)
        } else {
            val response = timelineDataSource.updateTripTag(
                timelineItem.result?.id!!,
                businessTag,
                vehicleId,
                timelineItem
            )
            when (response) {
                is BaseResult.Success -> {
                    shouldUpdateAdapter = true
                    updateTimelineDbWith(response.data!!)
                }
                is BaseResult.Error -> {
                }
            }
        }
    }
}
