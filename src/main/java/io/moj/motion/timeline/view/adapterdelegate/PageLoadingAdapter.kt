/*
 * Shows a loading-spinner row for PageLoadingItemModel entries, inflating the layout as a plain
 * view without data binding. The row carries no item data, so binding does nothing and the holder
 * only wraps the inflated view.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.timeline.R

class PageLoadingAdapter(context: Context) : AdapterDelegate(context) {

    override fun isForViewType(item: ItemModel, position: Int) =
        item is TimelineListItemModel.PageLoadingItemModel

    override fun getViewType(): Int {
        return R.layout.item_paging_loading_spinner
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // A plain inflate is used because this layout has no binding variables to set.
        val binding: View = inflater.inflate(
            getViewType(), parent, false
        )

        return PageHolder(binding)
    }

    /**
     * The spinner layout shows no per-item data, so there is nothing to bind.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        // conscious empty spot
    }

    class PageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
