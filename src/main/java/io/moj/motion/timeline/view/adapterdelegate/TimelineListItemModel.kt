/*
 * Defines the item types that a timeline RecyclerView list holds: date headers, event rows, a
 * page-loading row, and timeline cards. Each card wraps a TimelineItem and has its own subclass so
 * that an adapter delegate can match on the class alone.
 */
package io.moj.motion.timeline.view.adapterdelegate

import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.data.cache.timeline.TimelineItem

/**
 * formattedDate is mutable and null by default, so callers can set it after construction on any
 * subtype.
 */
sealed class TimelineListItemModel(var formattedDate: String? = null) : ItemModel {

    data class EventItemModel(val timelineItem: TimelineItem) : TimelineListItemModel()

    class DateItemModel : TimelineListItemModel()

    open class TimelineItemModel(val timelineItem: TimelineItem) : TimelineListItemModel()

    class TimelineItemDriverScoreModel(timelineItem: TimelineItem) : TimelineItemModel(timelineItem)

    class TimelineItemMapModel(timelineItem: TimelineItem) : TimelineItemModel(timelineItem)

    class TimelineItemTagModel(timelineItem: TimelineItem) : TimelineItemModel(timelineItem)

    class TimelineItemEventModel(timelineItem: TimelineItem) : TimelineItemModel(timelineItem)

    class PageLoadingItemModel : TimelineListItemModel()
}
