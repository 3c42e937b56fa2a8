/*
 * Lists recent search places in a RecyclerView that is either collapsed or expanded. Collapsed, it
 * shows the first two addresses and, when there are more, a trailing "more" row; expanded, it
 * shows every address. getItemCount and getItemViewType derive the rows from the current state and
 * list size, and onBindViewHolder attaches the registered click listeners. setState and
 * setHistoryAddresses change the inputs and trigger a full refresh.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import java.util.concurrent.LinkedBlockingDeque

/**
 * historyAddresses is cleared and refilled in place by setHistoryAddresses.
 */
class LocationPickerHistorySearchAdapter constructor(private val context: Context, private val historyAddresses: ArrayList<PlaceWrapper>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onHistoryItemClickedListener: OnHistoryItemClicked? = null
    private var onMoreItemClickedListener: OnMoreItemClicked? = null
    /**
     * Starts collapsed; only setState changes it.
     */
    private var state = HistoryState.COLLAPSED

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            HISTORY_ITEM_VIEW_TYPE -> {
                holder = HistoryPlaceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_allstate_history_picker_item, parent, false))
            }
            HISTORY_MORE_VIEW_TYPE -> {
                holder = HistoryMoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_history_picker_more_item, parent, false))
            }
        }
        // Throws for any view type other than the two that getItemViewType returns.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Listeners are read at bind time, so rows bound before a listener is registered do not
        // get it.
        if (viewType == HISTORY_MORE_VIEW_TYPE && onMoreItemClickedListener != null) {
            holder.itemView.setOnClickListener { onMoreItemClickedListener!!.onMoreItemClicked(holder.itemView) }
        }
        // Address rows are filled only once an item listener is set, which the presenter does
        // before attaching the adapter.
        if (historyAddresses.size > 0 && viewType == HISTORY_ITEM_VIEW_TYPE && onHistoryItemClickedListener != null) {
            (holder as HistoryPlaceItemViewHolder).bindView(historyAddresses[position], onHistoryItemClickedListener!!)
        }
    }

    override fun getItemCount(): Int {
        if (historyAddresses.isEmpty()) return 0

        // When collapsed, at most COLLAPSED_MAX_ITEMS_VISIBLE addresses plus one "more" row are shown
        return if (state == HistoryState.COLLAPSED) {
            // E.g. 5 addresses give 3 rows (two addresses plus "more"), 2 addresses give 2 rows,
            // and expanded 5 addresses give 5.
            if (historyAddresses.size > COLLAPSED_MAX_ITEMS_VISIBLE) COLLAPSED_MAX_ITEMS_VISIBLE + 1 else historyAddresses.size
        } else {
            historyAddresses.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = HISTORY_ITEM_VIEW_TYPE
        if (state == HistoryState.COLLAPSED) {
            // The "more" row exists exactly when the collapsed count equals 3; with 3 addresses,
            // positions 0 and 1 are addresses and position 2 is "more", so the third is hidden.
            val itemCount = itemCount
            if (itemCount == COLLAPSED_MAX_ITEMS_VISIBLE + 1 && position == itemCount - 1) {
                viewType = HISTORY_MORE_VIEW_TYPE
            }
        }
        return viewType
    }

    fun setState(state: HistoryState) {
        this.state = state
        // A full refresh is needed because both row count and row types change.
        notifyDataSetChanged()
    }

    fun setHistoryAddresses(addresses: LinkedBlockingDeque<PlaceWrapper>) {
        this.historyAddresses.clear()
        // Rows follow the deque's iteration order, head first.
        this.historyAddresses.addAll(addresses)
        notifyDataSetChanged()
    }

    fun setOnHistoryItemClickedListener(onHistoryItemClickedListener: OnHistoryItemClicked) {
        this.onHistoryItemClickedListener = onHistoryItemClickedListener
    }

    fun setOnMoreItemClickedListener(onMoreItemClickedListener: OnMoreItemClicked) {
        this.onMoreItemClickedListener = onMoreItemClickedListener
    }

    enum class HistoryState {
        COLLAPSED, EXPANDED
    }

    interface OnHistoryItemClicked {
        fun onAddressItemClicked(s: PlaceWrapper)
    }

    interface OnMoreItemClicked {
        fun onMoreItemClicked(view: View)
    }

    private class HistoryPlaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val street: TextView = itemView.findViewById(R.id.txt_title)
        private val city: TextView = itemView.findViewById(R.id.txt_subtitle)

        internal fun bindView(address: PlaceWrapper, onHistoryItemClicked: OnHistoryItemClicked) {
            this.street.text = address.streetAddress
            this.city.text = address.stateAddress
            // The listener is captured with this row's address, so a click reports the place bound
            // most recently.
            itemView.setOnClickListener { onHistoryItemClicked.onAddressItemClicked(address) }
        }
    }

    private class HistoryMoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val HISTORY_ITEM_VIEW_TYPE = 0
        private const val HISTORY_MORE_VIEW_TYPE = 1
        /**
         * Collapsed view shows at most this many addresses before the "more" row.
         */
        private const val COLLAPSED_MAX_ITEMS_VISIBLE = 2
    }
}
