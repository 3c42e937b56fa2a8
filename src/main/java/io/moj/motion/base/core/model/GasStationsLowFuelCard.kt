/*
 * Low-fuel card for a vehicle that carries a list of gas stations. Its risk severity and title
 * colour both come from the given FuelLevel's riskSeverity, so the two always change together.
 */
package io.moj.motion.base.core.model

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.motion.base.R
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.values.colorFuelGaugeAttrRes

data class GasStationsLowFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var gasStations: List<GasStation>?,
    val fuelLevel: FuelLevel
) : ContextualCard(fuelLevel.riskSeverity), HasTitleRes, HasButtonAction, HasColorfulTitleRes{
    override val titleRes: Int
        get() = R.string.card_gas_stations_low_fuel_title

    override val actionTitleRes: Int
        get() = R.string.card_low_fuel_action

    override val titleColorRes: Int
        get() = fuelLevel.riskSeverity.colorFuelGaugeAttrRes

    companion object {
        /**
         * Passes all four arguments to the constructor unchanged.
         */
        fun newInstance(
            context: Context,
            vehicle: Vehicle,
            gasStations: List<GasStation>?,
            fuelLevel: FuelLevel
        ): GasStationsLowFuelCard {
            return GasStationsLowFuelCard(
                context,
                vehicle,
                gasStations,
                fuelLevel
            )
        }
    }
}
