/*
 * One view type in RecyclerDelegationAdapter: the adapter asks each delegate whether it handles an
 * item, then uses that delegate to create, bind and recycle its holders.
 */
package io.moj.motion.base.core.adapterDelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterDelegate(protected val context: Context) {

    abstract fun getViewType(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int)

    abstract fun isForViewType(item: ItemModel, position: Int): Boolean

    open fun onRecycled(viewHolder: RecyclerView.ViewHolder) {}
}
