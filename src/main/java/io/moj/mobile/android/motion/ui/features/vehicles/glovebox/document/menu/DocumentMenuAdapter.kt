/*
 * Base RecyclerView adapter that keeps the document menu items in a single backing list, which
 * subclasses read from their holders' bind methods.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class DocumentMenuAdapter : RecyclerView.Adapter<DocumentMenuAdapter.ViewHolder>() {
    var items: List<DocumentMenuItem> = arrayListOf()
        set(value) {
            // Copies the new items into the existing backing list instead of replacing it, so the
            // field stays the mutable list that updateItem casts.
            val list = field as MutableList<DocumentMenuItem>
            list.clear()
            list.addAll(value)
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is not used; each holder finds its own item by adapterPosition.
        holder.bind()
    }

    fun updateItem(item: DocumentMenuItem, notify: Boolean = true) {
        val list = items as MutableList<DocumentMenuItem>
        // Items are matched by type, so the item's type must already be in the list, because an
        // index of -1 would make items[ind] throw. An equal item is left as it is and not redrawn.
        val ind = items.indexOfFirst { it.type == item.type }
        if (items[ind] != item) {
            list[ind] = item
            if (notify) {
                notifyItemChanged(ind)
            }
        }
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind()

        val context: Context
            get() = itemView.context
    }

}
