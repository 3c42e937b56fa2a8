/*
 * Lists timeline events in a standalone RecyclerView adapter with one fixed row layout.
 * setTimeline replaces the whole list and asks for a full refresh, and each bind wraps the event
 * at that position in a TimelineItemEventModel and attaches the click listener passed to the
 * constructor.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemTripEventBinding
import io.moj.motion.timeline.view.fragment.EventListClickListener

class TimelineEventAdapter(private var listener: EventListClickListener) :
    RecyclerView.Adapter<TimelineEventAdapter.TripEventViewHolder>() {

    /**
     * The adapter keeps its own copy, so later changes to the caller's list show only after
     * another setTimeline call.
     */
    private val events = arrayListOf<TimelineItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripEventViewHolder {
        return TripEventViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_trip_event,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TripEventViewHolder, position: Int) {
        // A new wrapper model is built on every bind, so no per-row state persists across rebinds.
        holder.binding.item = TimelineListItemModel.TimelineItemEventModel(events[position])
        holder.binding.clickListener = listener
    }

    override fun getItemCount(): Int {
        return events.size
    }

    /**
     * A null timeline clears the list, leaving an empty adapter rather than the previous events.
     */
    fun setTimeline(timeline: List<TimelineItem>?) {
        events.clear()
        if (timeline != null) {
            events.addAll(timeline)
        }

        // A full refresh is needed because the contents are replaced wholesale with no per-item
        // change tracking.
        notifyDataSetChanged()
    }

    inner class TripEventViewHolder(val binding: ItemTripEventBinding) :
        RecyclerView.ViewHolder(binding.root)
}
