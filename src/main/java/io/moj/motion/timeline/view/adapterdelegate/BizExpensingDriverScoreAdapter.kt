/*
 * Renders driver-score rows in a delegate-based timeline list. isForViewType claims only
 * TimelineItemDriverScoreModel items, onCreateViewHolder inflates the data-bound score layout, and
 * onBindViewHolder hands the layout the item, the state listener, the row position and a view
 * model. The view model comes lazily from the Koin scope "filter" with TIMELINE_QUALIFIER, the
 * same scope id the other adapters in this package open.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemBizScoreModeBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingDriverScoreAdapter(context: Context, private val itemStateChangeListener: OnItemStateChangedListener) : AdapterDelegate(context) {

    /**
     * Lazy, so the Koin lookup runs on first bind rather than at construction; getOrCreateScope
     * reuses the "filter" scope if it already exists.
     */
    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application)
            .getKoin()
            .getOrCreateScope("filter", TIMELINE_QUALIFIER)
            .get<TimelineHomeViewModel>()
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.TimelineItemDriverScoreModel
    }

    /**
     * The layout id also serves as the view-type key, so it must differ from the key of every
     * other delegate in the same list.
     */
    override fun getViewType(): Int {
        return R.layout.item_biz_score_mode
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ItemBizScoreModeBinding>(
                LayoutInflater.from(parent.context), getViewType(), parent, false)
        return TripCompletedDriverScoreViewHolder(binding)
    }

    /**
     * The casts rely on isForViewType having matched this item; any other model type would throw
     * ClassCastException here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val timelineItem = (item as TimelineListItemModel.TimelineItemDriverScoreModel).timelineItem
        val holder = viewHolder as TripCompletedDriverScoreViewHolder

        holder.binding.item = item
        holder.binding.itemStateListener = itemStateChangeListener
        // The binding keeps this position until the row is bound again.
        holder.binding.itemPosition = position
        holder.binding.viewModel = viewModel
    }

    class TripCompletedDriverScoreViewHolder(val binding: ItemBizScoreModeBinding) : RecyclerView.ViewHolder(binding.root)

}
