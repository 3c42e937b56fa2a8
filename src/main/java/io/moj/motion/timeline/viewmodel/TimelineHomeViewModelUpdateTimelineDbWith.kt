package io.moj.motion.timeline.viewmodel

import androidx.lifecycle.viewModelScope
import io.moj.motion.data.cache.timeline.TimelineItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The insert runs in its own coroutine on the IO dispatcher (Room refuses the main thread), so callers return before it finishes.
 */
fun updateTimelineDbWithWork(viewModel: TimelineHomeViewModel, updatedItem: TimelineItem) = with(viewModel) {
    viewModelScope.launch(Dispatchers.IO) {
        timelineDataSource.timelinePersist.insert(updatedItem)
    }
}
