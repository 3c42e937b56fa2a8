/*
 * Feeds a nested list of events with one row type, item_biz_event. Each row is bound to its entry
 * in the events list plus a view model resolved lazily from the Koin "filter" scope. The
 * setTimeline overloads replace their backing list wholesale and then redraw every row.
 * getItemCount and onBindViewHolder both read events, so the List<ItemModel> overload decides what
 * rows appear.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.data.cache.timeline.TimelineActivityItem
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemBizEventBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingEventsSublistAdapter constructor(context: Context) : RecyclerView.Adapter<BizExpensingEventsSublistAdapter.EventsSublistHolder>() {

    private val events = ArrayList<ItemModel>()
    private val activityEvent= ArrayList<TimelineActivityItem>()

    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application)
                .getKoin()
                .getOrCreateScope("filter", TIMELINE_QUALIFIER)
                .get<TimelineHomeViewModel>()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventsSublistHolder {
        return EventsSublistHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_biz_event, parent, false)
        )
    }

    /**
     * RecyclerView only asks for positions below getItemCount, so events[position] stays in range.
     */
    override fun onBindViewHolder(eventsViewHolder: EventsSublistHolder, position: Int) {
        eventsViewHolder.binding.item = events[position]
        eventsViewHolder.binding.viewModel = viewModel
    }

    override fun getItemCount(): Int = events.size

    inner class EventsSublistHolder constructor(val binding: ItemBizEventBinding) : RecyclerView.ViewHolder(binding.root)


    /**
     * Clearing first means a null argument leaves the list empty rather than stale.
     * notifyDataSetChanged rebinds all rows without item animations.
     */
    fun setTimeline(timeline: List<ItemModel>?) {
        events.clear()
        if (timeline != null)
            events.addAll(timeline)
        notifyDataSetChanged()
    }

    /**
     * Same null handling, but it fills activityEvent instead of events.
     */
    fun setTimeline(timeline: ArrayList<TimelineActivityItem>?)
    {
        activityEvent.clear()
        if (timeline != null)
            activityEvent.addAll(timeline)
        notifyDataSetChanged()
    }
}
