/*
 * Builds the low-fuel card for the home screen from a vehicle, an optional recommended gas station
 * and a fuel level. The fuel level's risk severity goes to ContextualCard and also sets the title
 * color, so the two cannot disagree.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.values.getColorFuelGaugeAttrRes
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasTitleRes

data class GasStationsLowFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var recommendedGasStation: GasStation?,
    val fuelLevel: FuelLevel
) : ContextualCard(riskSeverity = fuelLevel.riskSeverity),
    HasTitleRes,
    HasButtonAction,
    HasColorfulTitleRes {

    override val titleRes: Int
        get() = R.string.card_gas_stations_low_fuel_title

    /**
     * Read from fuelLevel.riskSeverity each time, which is the same severity passed to the base
     * class.
     */
    override val titleColorRes: Int
        get() = fuelLevel.riskSeverity.getColorFuelGaugeAttrRes()

    override val actionTitleRes: Int
        get() = R.string.card_low_fuel_action

    companion object {

        fun newInstance(
            context: Context,
            vehicle: Vehicle,
            recommendedGasStation: GasStation?,
            fuelLevel: FuelLevel
        ): GasStationsLowFuelCard {

            // Passes the arguments through unchanged; recommendedGasStation may be null and, being
            // a var, can be set after construction.
            return GasStationsLowFuelCard(context, vehicle, recommendedGasStation, fuelLevel)
        }
    }

}
