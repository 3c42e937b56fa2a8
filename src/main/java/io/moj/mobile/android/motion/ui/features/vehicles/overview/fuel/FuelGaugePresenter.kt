/*
 * Paints a vehicle's fuel reading onto the gauge views under root: the DashedProgressBar value,
 * the pump icon, and the colours of the bar and its empty and full labels. When VehicleState marks
 * the vehicle as offline, a fixed white_two colour and a disconnected icon are used. Otherwise the
 * colour comes from the FuelState chosen for the fuel level. Visibility of the whole gauge is set
 * separately through setVisibility.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.values.FuelState
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.core.model.vehicles.VehicleState

class FuelGaugePresenter(private val root: View) {

    private val context: Context
        get() = root.context

    private val fuelProgressBar: DashedProgressBar = root.findViewById(R.id.progress_fuel)
    private val fuelImageView: ImageView = root.findViewById(R.id.img_fuel)
    private val emptyTextView: TextView = root.findViewById(R.id.txt_fuel_empty)
    private val fullTextView: TextView = root.findViewById(R.id.txt_fuel_full)

    fun setVehicle(vehicle: Vehicle?) {
        if (vehicle == null) {
            return
        }

        // A null fuel level becomes progress 0, which still shows one filled dash because of how
        // filledDashCount counts.
        fuelProgressBar.setProgress(SanityUtils.getValue(vehicle.fuelLevel)?.toFloat() ?: 0f)

        val state = VehicleState.fromVehicle(context, vehicle)

        val fuelColor = if (VehicleUtils.isOfflineState(state)) {
            ContextCompat.getColor(context, R.color.white_two)
        } else {
            val fuelState = FuelState.stateForLevel(vehicle.fuelLevel)
            context.resolveColorAttr(fuelState.imageFillColorId)
        }

        val fuelDrawable = if (VehicleUtils.isOfflineState(state)) {
            R.drawable.ic_gas_disconnected
        } else {
            R.drawable.ic_local_gas_station_black_24dp
        }

        fuelImageView.setImageResource(fuelDrawable)
        fuelImageView.setColorFilter(fuelColor)
        // fillColor must be set before the full label below, which reads it back.
        fuelProgressBar.fillColor = fuelColor

        // The empty label always takes the fuel colour, consistent with the bar always showing at
        // least one filled dash.
        emptyTextView.setTextColor(fuelColor)
        // The full label is highlighted only when every dash is filled, i.e. progress above
        // (dashCount−1)/dashCount of 100, which is above about 83.3 with 6 dashes; otherwise it
        // takes the bar's emptyColor.
        fullTextView.setTextColor(if (fuelProgressBar.filledDashCount == fuelProgressBar.dashCount) fuelProgressBar.fillColor else fuelProgressBar.emptyColor)
    }

    fun setVisibility(isVisible: Boolean) {
        root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
