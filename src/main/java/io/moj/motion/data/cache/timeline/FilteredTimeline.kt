/*
 * Wraps a timeline item list whose type and position both default to -1.
 */
package io.moj.motion.data.cache.timeline

data class FilteredTimeline (
    val data: ArrayList<TimelineItem>?
    , val type:Int = -1
    , val position: Int = -1
) {
    var filteredTimeline:Int = 1
}
