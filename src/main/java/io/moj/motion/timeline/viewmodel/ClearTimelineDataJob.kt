/*
 * Deletes every stored timeline record through the view model's persistence layer.
 */
package io.moj.motion.timeline.viewmodel

internal suspend inline fun TimelineHomeViewModel.deleteAllTimelineData() {
    timelineDataSource.timelinePersist.deleteAll()
}
