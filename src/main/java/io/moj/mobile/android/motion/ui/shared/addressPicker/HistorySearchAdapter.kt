package io.moj.mobile.android.motion.ui.shared.addressPicker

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
 * Adapter to bind and handle search history data within an input field on the parent [android.app.Activity]
 * @param context where the input view is being inflated
 * @param historyAddresses List of historical places and gas stations to display
 */
class HistorySearchAdapter(private val context: Context,
                           historyAddresses: List<HistorySearchable>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                           
    companion object {
        const val HISTORY_PLACE_ITEM_VIEW_TYPE = 0
        const val HISTORY_GAS_STATION_ITEM_VIEW_TYPE = 1
        const val HISTORY_MORE_VIEW_TYPE = 2
        /**
         * Collapsed, at most two entries show, followed by one "more" row. For example, 5 entries
         * give 3 rows, and 2 entries give 2 rows with no "more" row.
         */
        const val COLLAPSED_MAX_ITEMS_VISIBLE = 2
    }

    private val historyAddresses = ArrayList<HistorySearchable>()

    private var onHistoryItemClickedListener: OnHistoryItemClicked? = null
    private var onMoreItemClickedListener: OnMoreItemClicked? = null
    private var state: HistoryState

    init {
        this.historyAddresses.clear()
        this.historyAddresses.addAll(historyAddresses)
        // The list always starts collapsed, so at most two entries plus a "more" row show until
        // the state changes.
        state = HistoryState.COLLAPSED
    }

    /**
     * Set the state of the view
     * @param state next state to be set
     */
    fun setHistoryState(state: HistoryState) {
        // Unlike setState, this does not notify the adapter, so the new state shows only after a
        // later refresh.
        this.state = state
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        // inflate a more view, a history place view or a history gas station view....
        when (viewType) {
            HISTORY_PLACE_ITEM_VIEW_TYPE -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.view_history_picker_item, parent, false
                )
                viewHolder = HistoryPlaceItemViewHolder(view)
            }
            HISTORY_GAS_STATION_ITEM_VIEW_TYPE -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.view_history_gas_station_picker_item, parent, false
                )
                viewHolder = HistoryGasStationItemViewHolder(view)
            }
            HISTORY_MORE_VIEW_TYPE -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.view_history_picker_more_item, parent, false
                )
                viewHolder = HistoryMoreItemViewHolder(view)
            }
        }
        // A viewType other than the three constants leaves viewHolder null and throws here.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        when (getItemViewType(position)) {
            HISTORY_PLACE_ITEM_VIEW_TYPE -> {
                // Non-"more" positions index historyAddresses directly. Any entry whose type is
                // not Gas must be a PlaceWrapper or this cast throws ClassCastException.
                if (historyAddresses.size > 0) {
                    val historyPlaceItemViewHolder = holder as HistoryPlaceItemViewHolder
                    historyPlaceItemViewHolder.bindView(
                        historyAddresses[position] as PlaceWrapper,
                        onHistoryItemClickedListener
                    )
                }
            }
            HISTORY_GAS_STATION_ITEM_VIEW_TYPE -> {
                if (historyAddresses.size > 0) {
                    val historyGasStationItemViewHolder = holder as HistoryGasStationItemViewHolder
                    historyGasStationItemViewHolder.bindView(
                        historyAddresses[position] as HistoryGasStation,
                        onHistoryItemClickedListener
                    )
                }
            }
            HISTORY_MORE_VIEW_TYPE -> {
                // The click handler is attached only if a listener is already set when the row
                // binds. A listener set later takes effect after the next rebind.
                onMoreItemClickedListener?.let {
                    holder.itemView.setOnClickListener { onMoreItemClickedListener!!.onMoreItemClicked(holder.itemView) }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (historyAddresses.size == 0) {
            0
        } else {
            // Collapsed: min(size, 2) entries, plus 1 when size exceeds 2 (7 entries give 3).
            // Expanded: every entry. Empty: 0 rows.
            if (state == HistoryState.COLLAPSED) if (historyAddresses.size > COLLAPSED_MAX_ITEMS_VISIBLE) COLLAPSED_MAX_ITEMS_VISIBLE + 1 else historyAddresses.size else historyAddresses.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (state == HistoryState.COLLAPSED) {
            // we want to show more button for collapsed states....
            val itemCount = itemCount
            // A count of 3 occurs only when the "more" row was added, so only the last position
            // becomes "more". Positions 0 and 1 stay real entries.
            return if (itemCount == COLLAPSED_MAX_ITEMS_VISIBLE + 1 && position == itemCount - 1) {
                HISTORY_MORE_VIEW_TYPE
            } else {
                detectType(position)
            }
        }
        return detectType(position)
    }


    /**
     * Swap state of the adapter to collapsed or expanded
     * @param state new state
     */
    fun setState(state: HistoryState) {
        this.state = state
        notifyDataSetChanged()
    }

    /**
     * Set historical addresses
     */
    fun setHistoryAddresses(addresses: LinkedBlockingDeque<HistorySearchable>) {
        // The deque is copied in iteration order, head first, so its head becomes the top row.
        historyAddresses.clear()
        historyAddresses.addAll(addresses)
        this.notifyDataSetChanged()
    }

    /**
     * Attach listener for the list item clicked
     * @param onHistoryItemClickedListener [OnHistoryItemClicked] to be used when an entry is clicked
     */
    fun setOnHistoryItemClickedListener(onHistoryItemClickedListener: OnHistoryItemClicked) {
        this.onHistoryItemClickedListener = onHistoryItemClickedListener
    }

    /**
     * Attach listener for when the see more button is clicked
     * @param onMoreItemClickedListener [OnMoreItemClicked]
     */
    fun setOnMoreItemClickedListener(onMoreItemClickedListener: OnMoreItemClicked) {
        this.onMoreItemClickedListener = onMoreItemClickedListener
    }

    /**
     * Determine the type of object to be added to the list - address or gas station
     * @param position of the item in the array
     */
    private fun detectType(position: Int): Int {
        // Only Gas picks the gas station layout; all other types fall back to the place layout.
        return when (historyAddresses[position].type) {
            HistorySearchable.SearchHistoryType.Gas -> HISTORY_GAS_STATION_ITEM_VIEW_TYPE
            else -> HISTORY_PLACE_ITEM_VIEW_TYPE
        }
    }

    /**
     * Class definition for the view holder
     * @param itemView of the item
     */
    private class HistoryPlaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val street: TextView = itemView.findViewById(R.id.txt_title)
        private val city: TextView = itemView.findViewById(R.id.txt_subtitle)

        /**
         * Bind the view data to the item view
         * @param address associated with the view
         * @param onHistoryItemClicked
         */
        internal fun bindView(address: PlaceWrapper,
                              onHistoryItemClicked: OnHistoryItemClicked?) {
            street.text = address.streetAddress
            city.text = address.stateAddress

            // The listener is captured at bind time; with a null listener the click does nothing.
            itemView.setOnClickListener { onHistoryItemClicked?.onAddressItemClicked(address) }
        }
    }

    /**
     * Class definition for the view holder for gas stations
     * @param itemView of the item
     */
    private class HistoryGasStationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val stationName: TextView = itemView.findViewById(R.id.txt_gas_station_name)
        private val stationAddress: TextView = itemView.findViewById(R.id.txt_gas_station_address)
        private val stationPrice: TextView = itemView.findViewById(R.id.txt_gas_station_price)

        /**
         * Apply the information related to the gas station to be bound to the container
         * @param station historical object for the station
         * @param onHistoryItemClicked
         */
        internal fun bindView(station: HistoryGasStation,
                              onHistoryItemClicked: OnHistoryItemClicked?) {
            stationName.text = station.gasStation.stationName
            stationAddress.text = station.address
            // A null price leaves this field empty.
            stationPrice.text = station.price

            itemView.setOnClickListener { onHistoryItemClicked?.onAddressItemClicked(station) }
        }
    }

    /**
     * Class definition for the "see more" item view
     * @param itemView of the item
     */
    private class HistoryMoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * States of the view
     */
    enum class HistoryState {
        COLLAPSED, EXPANDED
    }

    interface OnHistoryItemClicked {
        fun onAddressItemClicked(historyAddress: HistorySearchable)
    }

    interface OnMoreItemClicked {
        fun onMoreItemClicked(view: View)
    }
}
