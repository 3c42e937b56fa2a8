/*
 * Renders timeline event rows. It claims EventItemModel items and inflates item_timeline_event. It
 * binds the wrapper model and its inner timelineItem, the vehicle passed to the constructor, and a
 * TimelineHomeViewModel resolved lazily from the Koin "filter" scope. No shown code changes the
 * vehicle after init, so every row receives the same vehicle, which may be null.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemTimelineEventBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingEventAdapter (context: Context, currentVehicle: Vehicle?) : AdapterDelegate(context) {

    private var binding:ItemTimelineEventBinding? = null
    /**
     * Nullable; rows get null when no vehicle was supplied.
     */
    private var currentVehicle: Vehicle? = null

    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application)
                .getKoin()
                .getOrCreateScope("filter", TIMELINE_QUALIFIER)
                .get<TimelineHomeViewModel>()
    }

    /**
     * Copies the constructor argument into the field, because the parameter itself is not a
     * property.
     */
    init {
        this.currentVehicle = currentVehicle
    }
    override fun isForViewType(item: ItemModel, position: Int): Boolean = item is TimelineListItemModel.EventItemModel

    override fun getViewType(): Int = R.layout.item_timeline_event

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ItemTimelineEventBinding>(
            LayoutInflater.from(parent.context), getViewType(), parent, false)
        return EventViewHolder(
            binding
        )
    }

    /**
     * The layout receives both the wrapper (itemModel) and the unwrapped timelineItem (item), so
     * expressions in it can use either.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val timelineItem = (item as TimelineListItemModel.EventItemModel).timelineItem
        val holder = viewHolder as EventViewHolder

        holder.binding.itemModel=item
        holder.binding.item = timelineItem
        holder.binding.itemPosition = position
        holder.binding.vehicle =  currentVehicle
        holder.binding.vm = viewModel
    }

    /**
     * As an inner class it holds a reference to the enclosing delegate.
     */
    inner class EventViewHolder(val binding: ItemTimelineEventBinding)
        : RecyclerView.ViewHolder(binding.root)
}
