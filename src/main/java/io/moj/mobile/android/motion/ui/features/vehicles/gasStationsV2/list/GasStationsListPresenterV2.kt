/*
 * Drives the gas station list screen: it owns a GasStationsAdapterV2, attaches it to the recycler
 * view, and keeps the chosen sort, fuel filter and location in step with their header text views.
 * Each update method stores the choice, rewrites its label and registers this presenter as that
 * label's click listener. Tapping a label asks the OnShowDialogClickListener to open the matching
 * dialog, while tapping a row goes to the fragment's onGasStationClick.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort
import io.moj.motion.base.core.model.opis.GasStation

class GasStationsListPresenterV2(
    val view: View,
    val fragment: GasStationsListFragmentV2,
    private val showDialogClickListener: OnShowDialogClickListener
) : View.OnClickListener {

    /**
     * The type is 0 for sort, 1 for fuel type and 2 for location, as sent by onClick.
     */
    interface OnShowDialogClickListener {
        fun onShowDialog(type: Int)
    }

    private val context: Context = view.context
    /**
     * This is declared before the init block, so it already exists when updateFilter assigns
     * adapter.filter during construction.
     */
    private val adapter = GasStationsAdapterV2 { station, price ->
        fragment.onGasStationClick(station, price)
    }

    /**
     * All three are assigned in init, so they are initialized once construction finishes.
     */
    lateinit var sort: GasStationsSort
    lateinit var filter: GasStationsFilter
    lateinit var location: GasStationLocation

    init {
        // The starting choices are a nearby sort, unleaded fuel and the vehicle location.
        updateSort(GasStationsSort.NEARBY)
        updateFilter(GasStationsFilter.Unleaded)
        updateLocation(GasStationLocation.VEHICLE)

        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    fun updateSort(sort: GasStationsSort) {
        this.sort = sort

        val byPriceTextView = view.findViewById<TextView>(R.id.byPriceTextView)
        byPriceTextView.text = byPriceTextView.context.getString(sort.displayedRes)
        byPriceTextView.setOnClickListener(this)
    }

    fun updateFilter(filter: GasStationsFilter) {
        this.filter = filter

        // Setting the filter makes the adapter redraw every row with the new fuel type.
        adapter.filter = filter

        val fuelTypeTextView = view.findViewById<TextView>(R.id.fuelTypeTextView)
        fuelTypeTextView.text = fuelTypeTextView.context.getString(filter.nameRes)
        fuelTypeTextView.setOnClickListener(this)
    }

    fun updateLocation(location: GasStationLocation) {
        this.location = location

        val locationTextView = view.findViewById<TextView>(R.id.locationTextView)
        locationTextView.text = locationTextView.context.getString(location.displayedRes)
        locationTextView.setOnClickListener(this)
    }

    fun updateStations(stations: List<GasStation>) {
        // The adapter recomputes its price summary from these stations and redraws every row.
        adapter.stations = stations
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.byPriceTextView -> showDialogClickListener.onShowDialog(0)
            R.id.fuelTypeTextView -> showDialogClickListener.onShowDialog(1)
            R.id.locationTextView -> showDialogClickListener.onShowDialog(2)
        }
    }
}
