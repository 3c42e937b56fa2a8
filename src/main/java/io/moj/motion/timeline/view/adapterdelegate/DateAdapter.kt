/*
 * Shows a date header row in the timeline list. The delegate matches DateItemModel items, inflates
 * the item_timeline_date binding and copies the item's formattedDate into the title text. No
 * listeners or binding variables are used, so each bind only replaces that text.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemTimelineDateBinding

class DateAdapter(context: Context) : AdapterDelegate(context) {

    override fun isForViewType(item: ItemModel, position: Int) =
        item is TimelineListItemModel.DateItemModel

    override fun getViewType(): Int {
        return R.layout.item_timeline_date
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding: ItemTimelineDateBinding = DataBindingUtil.inflate(
            inflater, getViewType(), parent, false
        )

        // The holder only keeps the binding so that onBindViewHolder can reach the title view.
        return DateTimelineHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val holder = viewHolder as DateTimelineHolder
        // The cast assumes isForViewType already matched a DateItemModel.
        holder.binding.txtTimelineTitle.text =
            (item as TimelineListItemModel.DateItemModel).formattedDate

    }

    class DateTimelineHolder(val binding: ItemTimelineDateBinding) :
        RecyclerView.ViewHolder(binding.root)
}
