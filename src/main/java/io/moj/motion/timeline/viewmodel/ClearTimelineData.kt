/*
 * Deletes all stored timeline data and waits for that to finish before optionally reloading the
 * timeline.
 */
package io.moj.motion.timeline.viewmodel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend inline fun clearTimelineDataWork(reloadTimeline: Boolean, viewModel: TimelineHomeViewModel) = with(viewModel) {
    // The join makes the reload run only after deletion completes.
    GlobalScope.launch {
        deleteAllTimelineData()
    }.join()
    if (reloadTimeline) {
        loadTimelineWith()
    }
}
