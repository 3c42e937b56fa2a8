/*
 * Renders trip rows whose model is TimelineItemEventModel, the EVENT state that
 * BizExpensingTimelinePagerAdapter produces. Each view holder owns a nested RecyclerView with its
 * own BizExpensingEventsSublistAdapter. On bind, the row's binding gets the item, the shared state
 * listener and the current position. The item's trip activities are then wrapped as event models
 * and handed to the nested adapter.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemBizEventModeBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingTripCompletedEventAdapter(
    context: Context,
    private val onItemStateChangedListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    val mContext: Context = context

    /**
     * Resolved on first access from the Koin scope with id "filter" and TIMELINE_QUALIFIER, which
     * getOrCreateScope creates if it is absent.
     */
    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application).getKoin().getOrCreateScope(
            "filter",
            TIMELINE_QUALIFIER
        ).get<TimelineHomeViewModel>()
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean =
        item is TimelineListItemModel.TimelineItemEventModel

    override fun getViewType(): Int = R.layout.item_biz_event_mode

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = DataBindingUtil.inflate<ItemBizEventModeBinding>(
            LayoutInflater.from(parent.context),
            getViewType(),
            parent,
            false
        )
        // The holder gets this delegate's context, not the parent's, for building its nested
        // adapter.
        return TripCompletedEventsViewHolder(v, mContext)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: ItemModel,
        position: Int
    ) {
        val eventViewHolder = viewHolder as TripCompletedEventsViewHolder
        val timelineItem = (item as TimelineListItemModel.TimelineItemEventModel).timelineItem
        eventViewHolder.binding.item = item
        eventViewHolder.binding.itemStateListener = onItemStateChangedListener
        // The position is captured at bind time, so it reflects the row's index as of this bind.
        eventViewHolder.binding.itemPosition = position
        eventViewHolder.eventListAdapter.setTimeline(
            getItemModelFrom(
                timelineItem.result?.tripActivities
            )
        )
    }

    /**
     * A null input returns null. Otherwise each entry is wrapped as a TimelineItemEventModel in
     * the same order, and an empty list gives an empty list.
     */
    fun getItemModelFrom(timelineItemList: ArrayList<TimelineItem>?): ArrayList<ItemModel>? {
        if (timelineItemList == null) return null
        val list = arrayListOf<ItemModel>()
        timelineItemList.forEach {
            list.add(TimelineListItemModel.TimelineItemEventModel(it))
        }
        return list
    }

    class TripCompletedEventsViewHolder(
        val binding: ItemBizEventModeBinding,
        context: Context
    ) : RecyclerView.ViewHolder(binding.root) {
        val mBinding: ItemBizEventModeBinding = binding
        /**
         * One nested adapter per holder, reused across binds; each bind replaces its contents
         * through setTimeline.
         */
        val eventListAdapter = BizExpensingEventsSublistAdapter(context)

        init {
            binding.recyclerTimelineEvents.layoutManager = LinearLayoutManager(itemView.context)
            binding.recyclerTimelineEvents.adapter = eventListAdapter
        }
    }
}
