/*
 * Binds a vehicle's fuel data to a status card through two independent entry points that share
 * only the root view. setVehicle stores the vehicle and re-renders, showing the gauge and passing
 * the vehicle to a FuelGaugePresenter built over the data_container child only when a fuel level
 * is present. setStatistics shows or hides the estimated-volume metric, converting the volume to
 * the user's unit and labelling it with that unit's name. The two calls can come in any order.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.content.Context
import android.view.View
import android.widget.TextView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleStatistics
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.android.getDefaultScope

class CarStatusCurrentFuelPresenter(
    private val root: View,
    private val unitManager: UnitConversionManager
) {
    private var vehicle: Vehicle? = null

    private val context: Context
        get() = root.context

    private val currentFuelTextView: TextView = root.findViewById(R.id.txt_title)
    private val fuelMetricLayout: View = root.findViewById(R.id.layout_item_metric)
    private val fuelValueTitleText: TextView = fuelMetricLayout.findViewById(R.id.txt_value)
    private val fuelValueSubTitleText: TextView = fuelMetricLayout.findViewById(R.id.txt_label)
    private val fuelGaugePresenter =
        FuelGaugePresenter(root.findViewById(R.id.data_container))

    fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
        invalidate()
    }

    private fun invalidate() {
        val vehicle = this.vehicle

        // The gauge is hidden when there is no vehicle or SanityUtils reports the fuel level as
        // null; the title colour is left as it was in that case.
        if (vehicle == null || SanityUtils.isNull(vehicle.fuelLevel)) {
            fuelGaugePresenter.setVisibility(false)
        } else {
            fuelGaugePresenter.setVisibility(true)
            // The accent title colour is applied only on this branch and is never reset, so it
            // stays after a later hide.
            currentFuelTextView.setTextColor(context.resolveColorAttr(R.attr.accentTwoColor))
            fuelGaugePresenter.setVehicle(vehicle)
        }
    }

    fun setStatistics(statistics: VehicleStatistics?) {
        // A null statistics object or a null estimatedFuelVolume hides the metric.
        statistics?.estimatedFuelVolume?.let { estimatedFuelVolume ->
            if (SanityUtils.isNull(estimatedFuelVolume)) {
                fuelMetricLayout.visibility = View.GONE
            } else {
                fuelMetricLayout.visibility = View.VISIBLE

                // This fetches a UnitConversionManager from the app's default Koin scope and
                // shadows the constructor's unitManager inside this block, so the converted value
                // and the unit label below both come from the scoped instance.
                val unitManager = context.app.getDefaultScope().get<UnitConversionManager>()
                // The volume is converted to the user's volume unit, then rounded by
                // ContentUtils.roundForSignificance, and that text becomes the metric's value.
                val currentFuelFormatted = ContentUtils.roundForSignificance(
                    unitManager.convert(estimatedFuelVolume),
                    1,
                    0
                )

                fuelValueTitleText.text = currentFuelFormatted
                // The subtitle fills the format string with the localized label of the same volume
                // unit used for the conversion, so the number and its unit agree.
                fuelValueSubTitleText.text = context.getString(
                    R.string.car_status_fuel_details_current_fuel_remaining_format,
                    context.getString(ContentUtils.getLabel(unitManager.volumeUnit))
                )
            }
        } ?: run { fuelMetricLayout.visibility = View.GONE }
    }

}
