/*
 * Shows the tag-mode row of a completed trip and sends the user's purpose, notes and tag choice to
 * a shared view model. The delegate claims TimelineItemTagModel items, inflates a data-binding
 * layout, and on each bind writes the item, listener, position and view model into that binding.
 * The holder's listeners are set once in init and read those binding fields back when the user
 * acts, so onBindViewHolder must run before any of them fires. Losing focus or an editor action on
 * either text field goes through TripCompletedBindingAdapter.setTripDetails, while the three tag
 * clicks call updateTripDetails with a tag label from resources.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemBizTagModeBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingTripCompletedTagAdapter(
    context: Context,
    private val onItemStateChangedListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    /**
     * Resolved on first access from the Koin scope "filter" under TIMELINE_QUALIFIER, which is
     * created if absent, so each delegate resolves from that one shared scope rather than building
     * its own.
     */
    val viewModel: TimelineHomeViewModel by lazy {
        ((context.applicationContext) as Application).getKoin()
            .getOrCreateScope("filter", TIMELINE_QUALIFIER)
            .get<TimelineHomeViewModel>()
    }

    /**
     * Only tag-mode timeline rows are handled here; other item models fall through to other
     * delegates.
     */
    override fun isForViewType(item: ItemModel, position: Int) =
        item is TimelineListItemModel.TimelineItemTagModel

    /**
     * The layout id serves as the view type, so it stays unique among delegates as long as no
     * other delegate uses this layout.
     */
    override fun getViewType(): Int {
        return R.layout.item_biz_tag_mode
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // attachToParent is false because RecyclerView attaches the row itself.
        val binding: ItemBizTagModeBinding = DataBindingUtil.inflate(
            inflater, getViewType(), parent, false
        )

        return TripCompletedTagViewHolder(context, binding)
    }

    /**
     * The casts rely on isForViewType having matched this item and on the holder coming from this
     * delegate's onCreateViewHolder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val holder = viewHolder as TripCompletedTagViewHolder
        val timelineItem = (item as TimelineListItemModel.TimelineItemTagModel).timelineItem
        // The holder's listeners read these four binding variables at event time, so the position
        // they report is the one captured at the latest bind.
        holder.binding.item = item
        holder.binding.itemStateListener = onItemStateChangedListener
        holder.binding.itemPosition = position
        holder.binding.viewModel = viewModel
    }

    class TripCompletedTagViewHolder(context: Context, private val mBinding: ItemBizTagModeBinding) :
        RecyclerView.ViewHolder(mBinding.root), View.OnFocusChangeListener {
        /**
         * Exposes the binding so the delegate can set its variables during bind.
         */
        val binding = mBinding

        init {
            // Both fields share this holder as focus listener, so leaving either one saves the
            // current text of both.
            mBinding.purposeEditText.onFocusChangeListener = this

            mBinding.addNotesEditText.onFocusChangeListener = this

            // Returning true marks the editor action as handled, so no default action runs after
            // the save.
            mBinding.purposeEditText.setOnEditorActionListener { view, keyCode, event ->
                TripCompletedBindingAdapter.setTripDetails(
                    mBinding.addNotesEditText,
                    mBinding.purposeEditText,
                    mBinding.viewModel!!,
                    (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem,
                    mBinding.itemPosition!!
                )
                true
            }

            mBinding.addNotesEditText.setOnEditorActionListener { view, keyCode, event ->
                TripCompletedBindingAdapter.setTripDetails(
                    mBinding.addNotesEditText,
                    mBinding.purposeEditText,
                    mBinding.viewModel!!,
                    (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem,
                    mBinding.itemPosition!!
                )
                true
            }

            // Each tag click sends the current text of both fields plus the tag label; if
            // viewModel is null the call is skipped, while an unset itemPosition throws.
            mBinding.bizTags.businessTag.setOnClickListener {
                val timelineItem = (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem
                mBinding.viewModel?.updateTripDetails(
                    timelineItem,
                    mBinding.itemPosition!!,
                    mBinding.purposeEditText.text.toString(),
                    mBinding.addNotesEditText.text.toString(),
                    context.resources.getString(R.string.timeline_tag_type_business)
                )
            }

            mBinding.bizTags.privateTag.setOnClickListener {
                val timelineItem = (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem
                mBinding.viewModel?.updateTripDetails(
                    timelineItem,
                    mBinding.itemPosition!!,
                    mBinding.purposeEditText.text.toString(),
                    mBinding.addNotesEditText.text.toString(),
                    context.resources.getString(R.string.timeline_tag_type_private)
                )
            }

            mBinding.bizTags.commuteTag.setOnClickListener {
                val timelineItem = (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem
                mBinding.viewModel?.updateTripDetails(
                    timelineItem,
                    mBinding.itemPosition!!,
                    mBinding.purposeEditText.text.toString(),
                    mBinding.addNotesEditText.text.toString(),
                    context.resources.getString(R.string.timeline_tag_type_commute)
                )
            }
        }

        /**
         * Only loss of focus saves; gaining focus does nothing.
         */
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                val timelineItem = (mBinding.item as TimelineListItemModel.TimelineItemTagModel).timelineItem
                TripCompletedBindingAdapter.setTripDetails(
                    mBinding.addNotesEditText,
                    mBinding.purposeEditText,
                    mBinding.viewModel!!,
                    timelineItem,
                    mBinding.itemPosition!!
                )
            }
        }
    }
}
