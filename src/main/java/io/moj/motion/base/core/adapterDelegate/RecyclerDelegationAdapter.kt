/*
 * RecyclerView adapter that sends each item to the first registered delegate that claims it.
 * RecyclerView calls getItemViewType before creating, binding or recycling, and only that call
 * fills the map those steps read.
 */
package io.moj.motion.base.core.adapterDelegate

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class RecyclerDelegationAdapter(protected val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled lazily: a delegate is stored here only after an item of its type has been seen.
     */
    private val itemTypeToDelegatesMap : SparseArray<AdapterDelegate> = SparseArray()

    protected val delegates: MutableList<AdapterDelegate> = mutableListOf()
    protected val items: MutableList<ItemModel> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return itemTypeToDelegatesMap.get(viewType).onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemTypeToDelegatesMap.get(holder.itemViewType).onBindViewHolder(holder, items[position], position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        itemTypeToDelegatesMap.get(holder.itemViewType).onRecycled(holder)
    }

    override fun getItemViewType(position: Int): Int {
        // Order matters: if delegates A and B were added in that order and both accept an item,
        // A's view type is used.
        val delegate = delegates.firstOrNull {it.isForViewType(items[position], position)}
        delegate?: throw NullPointerException("Delegate for item in position $position not found " +
                "${items[position]}")
        // Two delegates with the same view type overwrite each other here, so view types must be
        // distinct.
        itemTypeToDelegatesMap.put(delegate.getViewType(), delegate)
        return delegate.getViewType()
    }

    protected fun addDelegate(delegate: AdapterDelegate) {
        delegates.add(delegate)
    }
    protected fun removeDelegate(delegate: AdapterDelegate) {
        delegates.remove(delegate)
    }

    fun setItems(items: List<ItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setItem(items: ItemModel, atPos: Int){
        // atPos must already exist in the list; this replaces an item and never appends.
        this.items[atPos] = items
        notifyItemChanged(atPos)
    }

    fun addItems(items: List<ItemModel>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

}
