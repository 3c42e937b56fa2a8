package io.moj.motion.timeline.viewmodel

import androidx.lifecycle.viewModelScope
import io.moj.motion.data.cache.timeline.TimelineItem
import kotlinx.coroutines.launch

/**
 * The insert runs in its own coroutine, so callers return before it finishes.
 */
fun updateTimelineDbWithWork(viewModel: TimelineHomeViewModel, updatedItem: TimelineItem) = with(viewModel) {
    viewModelScope.launch {
        timelineDataSource.timelinePersist.insert(updatedItem)
    }
}
