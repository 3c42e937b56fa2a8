/*
 * Drives the gas station filter bar: it shows the chosen fuel type and location, keeps them in
 * filter and location, and forwards taps on either label to showDialogClickListener. init seeds
 * both values from the shared selections, so the lateinit fields are set before any other call,
 * and it hides the by-price label.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListPresenterV2

class GasStationsFilterPresenterV2(val view: View,
                                   private val showDialogClickListener: GasStationsListPresenterV2.OnShowDialogClickListener) : View.OnClickListener {
    lateinit var filter: GasStationsFilter
    lateinit var location: GasStationLocation

    init {
        updateLocation(GasStationLocation.selectedLocation)
        updateFilter(GasStationsFilter.selectedFilter)
        view.findViewById<TextView>(R.id.byPriceTextView).visibility = View.GONE
    }

    /**
     * A tap on the fuel type label passes 1 and a tap on the location label passes 2; other views
     * are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.fuelTypeTextView -> {
                showDialogClickListener.onShowDialog(1)
            }
            R.id.locationTextView -> {
                showDialogClickListener.onShowDialog(2)
            }
        }
    }

    /**
     * Stores the location and refreshes its label, registering this presenter as the click handler
     * again on every update.
     */
    fun updateLocation(location: GasStationLocation) {
        this.location = location
        val locationTextView = view.findViewById<TextView>(R.id.locationTextView)
        locationTextView.text = locationTextView.context.getString(location.displayedRes)
        locationTextView.setOnClickListener(this)
    }

    /**
     * Works like updateLocation, but for the fuel type label and the stored filter.
     */
    fun updateFilter(filter: GasStationsFilter) {
        this.filter = filter
        val fuelTypeTextView = view.findViewById<TextView>(R.id.fuelTypeTextView)
        fuelTypeTextView.text = fuelTypeTextView.context.getString(filter.nameRes)
        fuelTypeTextView.setOnClickListener(this)
    }
}
