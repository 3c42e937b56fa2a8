/*
 * Drives a horizontal carousel of gas station cards that shows one card at a time and keeps it in
 * step with a map. PagerSnapHelper snaps the list to single cards. When a user drag settles, the
 * scroll listener reports the card in view through OnSelectionListener.onGasStationSelected.
 * setGasStation scrolls to a station picked on the map, and the scrollFromMap flag shared by both
 * paths keeps that scroll from being reported back as a new selection. Card taps arrive from the
 * adapter and are forwarded as onGasStationClicked.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.motion.base.R
import io.moj.motion.base.core.model.opis.GasStation

class GasStationsMapBottomSheetPresenterV2(_root: View) : GasStationBottomClickListener {

    interface OnSelectionListener {
        fun onGasStationClicked(gasStation: HistoryGasStation)
        fun onGasStationSelected(gasStation: GasStation)
    }

    private val context: Context = _root.context
    private val recycler = _root.findViewById<RecyclerView>(R.id.recycler)
    private val adapter = GasStationBottomSheetAdapterV2(this)
    private var listener: OnSelectionListener? = null
    /**
     * Set by setGasStation and cleared only when the user starts dragging, so after a map-driven
     * scroll stops, idle events are ignored until the next drag.
     */
    private var scrollFromMap = false
    private val layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val gasStations = arrayListOf<GasStation>()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (scrollFromMap.not()) {
                        // findFirstCompletelyVisibleItemPosition returns -1 when no card is fully
                        // visible; that case falls back to position 0 rather than passing -1 to
                        // the adapter.
                        val selectedItemPosition =
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0)
                                layoutManager.findFirstCompletelyVisibleItemPosition()
                            else 0

                        // A null item from getItem is not reported to the listener.
                        adapter.getItem(selectedItemPosition)?.let { listener?.onGasStationSelected(it) }
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrollFromMap = false
                }
            }
        }
    }

    init {
        // Create snap helper
        val snapHelper: SnapHelper = PagerSnapHelper()
        // Attach snap helper to recycler view
        snapHelper.attachToRecyclerView(recycler)

        recycler.adapter = adapter

        recycler.addOnScrollListener(scrollListener)

        // Initialize recycler view layout manger
        recycler.layoutManager = layoutManager

    }

    /*Callbacks from adapter*/
    override fun onGasStationCardClicked(gasStation: HistoryGasStation) {
        listener?.onGasStationClicked(gasStation)
    }

    fun setGasStation(gasStation: GasStation) {
        scrollFromMap = true
        val position = adapter.getAdapterPositionOfGasStation(gasStation)
        // Posting the scroll lets any pending layout run first, so the target position is laid out
        // when scrolling starts.
        recycler.post {
            recycler.smoothScrollToPosition(position)
        }
    }

    fun setListener(listener: OnSelectionListener) {
        this.listener = listener
    }

    fun setGasStations(
        gasStations: List<GasStation>,
        filter: GasStationsFilter,
        priceSummary: PriceSummary
    ) {
        // Stations are appended, not replaced, so this list grows across calls until
        // clearGasStations empties it.
        this.gasStations.addAll(gasStations)
        if (this.gasStations.size > 1) {
            this.gasStations.sortBy { gs -> gs.distanceToStation }
        }
        adapter.setGasStations(gasStations, filter, priceSummary)
    }

    fun clearGasStations() {
        gasStations.clear()
        adapter.clearGasStations()
    }

}
