/*
 * Builds the row list for the biz-expensing timeline. The init block registers the row delegates
 * and seeds a loading footer. It picks exactly one trip-completed delegate from two context flags,
 * so the row models made later must match that choice. timelineTransformer sorts the timeline
 * items, groups them into dated sections and picks each trip's row model from itemsState.
 * notifyViewStateChanged swaps a trip row's model when a delegate reports a new state, and records
 * it in itemsState so the next transform keeps that choice.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.core.adapterDelegate.RecyclerDelegationAdapter
import io.moj.motion.base.helper.supportDriverScoring
import io.moj.motion.base.helper.timlineBizExpensingEnabled
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType

class BizExpensingTimelinePagerAdapter(
    context: Context,
    vehicle: Vehicle,
    onItemClickListener: (TimelineItem) -> Unit
) : RecyclerDelegationAdapter(context), OnItemStateChangedListener {

    /**
     * Per-trip row state keyed by timeline item id. The transformer reads it, and here only
     * notifyViewStateChanged writes it; an id with no entry gets the default row model.
     */
    val itemsState: HashMap<String, TimelineItemViewState> = HashMap()
    /**
     * Lazy, so the same instance is used every time, which lets contains and remove in the footer
     * methods find it by equality.
     */
    private val pageLoadView by lazy { TimelineListItemModel.PageLoadingItemModel() }
    // Driver-score rows have a delegate with biz expensing alone; without it trips show as map rows.
    val isDriverScoreEnabled = context.supportDriverScoring() && context.timlineBizExpensingEnabled()

    init {
        addDelegate(DateAdapter(context))
        // Only the plain map delegate gets the click listener; the two biz-expensing trip
        // delegates get only this adapter as their state listener.
        val tripCompleted = when {
            !context.timlineBizExpensingEnabled() -> TripCompletedMapAdapter(
                context,
                this,
                onItemClickListener
            )
            isDriverScoreEnabled -> BizExpensingDriverScoreAdapter(context, this)
            else -> BizExpensingTripCompletedMapAdapter(context, this)
        }
        addDelegate(tripCompleted)
        addDelegate(BizExpensingTripCompletedTagAdapter(context, this))
        addDelegate(PageLoadingAdapter(context))
        addDelegate(BizExpensingTripCompletedEventAdapter(context, this))
        addDelegate(BizExpensingEventAdapter(context, vehicle))
        // add loading view by default
        items.add(pageLoadView)
    }

    fun hideFooter() {
        // The guard keeps the footer from being removed or added twice and skips a needless full
        // refresh.
        if (items.contains(pageLoadView)) {
            items.remove(pageLoadView)
            notifyDataSetChanged()
        }
    }

    fun showFooter() {
        if (!items.contains(pageLoadView)) {
            items.add(pageLoadView)
            notifyDataSetChanged()
        }
    }

    val timelineTransformer = object : Transform<TimelineItem> {
        override fun transform(items: List<TimelineItem>): List<ItemModel> {
            // sorted by published, newest first
            (items as ArrayList<TimelineItem>).takeIf { it.size > 1 }?.run {
                sortByDescending { it.published }
            }
            val tmpList = items
                .filter { it.type?.shouldShowOnTimeline == true }
                .filter {
                    // low fuel items without a summary or with the fill-up recommendation are hidden
                    if (it.type == TimelineType.LOW_FUEL) {
                        it.summary?.startsWith("We recommend you fill up gas", true) == false
                    } else
                        true
                }
            val list = ArrayList<ItemModel>()

            // Requires startTime to be non-null for every shown item. groupBy keeps keys in
            // first-seen order, so sections follow the published-descending sort even though the
            // key comes from startTime.
            tmpList.groupBy {
                val time = it.startTime!!
                ContentUtils.formatTripDate(context, ContentUtils.getTimeFormatted(time))
            }.map {
                val dateItemModel = TimelineListItemModel.DateItemModel()
                dateItemModel.formattedDate = it.key
                list.add(dateItemModel)
                // Appends each item's row model right after its date header, keeping the group's
                // sorted order.
                it.value.mapTo(list) {
                    when (it.type) {
                        TimelineType.TRIP_COMPLETED -> {
                            // A missing state (null) falls to the else branch. For example, a trip
                            // not yet toggled shows as a driver-score row when
                            // isDriverScoreEnabled is true, or as a map row otherwise.
                            val state = itemsState[it.id]
                            when (state) {
                                TimelineItemViewState.MAP -> TimelineListItemModel.TimelineItemMapModel(
                                    it
                                )
                                TimelineItemViewState.TAG -> TimelineListItemModel.TimelineItemTagModel(
                                    it
                                )
                                TimelineItemViewState.EVENT -> TimelineListItemModel.TimelineItemEventModel(
                                    it
                                )
                                TimelineItemViewState.DRIVER_SCORE -> TimelineListItemModel.TimelineItemDriverScoreModel(
                                    it
                                )
                                else -> {
                                    if (isDriverScoreEnabled)
                                        TimelineListItemModel.TimelineItemDriverScoreModel(it)
                                    else
                                        TimelineListItemModel.TimelineItemMapModel(it)
                                }
                            }
                        }
                        else -> TimelineListItemModel.EventItemModel(it)
                    }
                }
            }
            return list
        }
    }

    /**
     * Maps a view-state string to a model for the row at position. When driver-score rows are
     * made (isDriverScoreEnabled), a MAP request shows the driver score instead.
     */
    override fun notifyViewStateChanged(position: Int, type: String) {
        // The MAP-to-DRIVER_SCORE swap is done before the position check. Any other string goes
        // through fromValue.
        val selectedViewChangedType =
            if (isDriverScoreEnabled && type == TimelineItemViewState.MAP.value)
                TimelineItemViewState.DRIVER_SCORE
            else
                TimelineItemViewState.fromValue(type)

        // A position of -1 is ignored, leaving items and itemsState unchanged.
        if (position == -1) return

        // The row at position must be a TimelineItemModel subtype for this cast to succeed.
        val currentTimelineItem =
            (items[position] as TimelineListItemModel.TimelineItemModel).timelineItem
        val expectedNewItem = when (selectedViewChangedType) {
            TimelineItemViewState.MAP -> TimelineListItemModel.TimelineItemMapModel(
                currentTimelineItem
            )
            TimelineItemViewState.TAG -> TimelineListItemModel.TimelineItemTagModel(
                currentTimelineItem
            )
            TimelineItemViewState.EVENT -> TimelineListItemModel.TimelineItemEventModel(
                currentTimelineItem
            )
            TimelineItemViewState.DRIVER_SCORE -> TimelineListItemModel.TimelineItemDriverScoreModel(
                currentTimelineItem
            )
        }
        // A row is replaced and its state saved only when the model class changes. For example, a
        // map row receiving "MAP" with driver scoring on becomes a driver-score row. A repeated
        // request for the current state does nothing.
        if (items[position]::class != expectedNewItem::class) {
            items[position] = expectedNewItem
            itemsState[currentTimelineItem.id] = selectedViewChangedType
            notifyItemChanged(position)
        }
    }
}
