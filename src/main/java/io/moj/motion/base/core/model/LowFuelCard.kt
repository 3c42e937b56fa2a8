/*
 * Builds a low-fuel card whose severity and title colour both come from the fuel level. The
 * message is read from resources through the held Context. The card also carries the vehicle and
 * an optional list of gas stations, which is a var so it can be replaced after creation.
 */
package io.moj.motion.base.core.model

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.motion.base.R
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.detectLevelColor

data class LowFuelCard(val context: Context, val vehicle: Vehicle, var gasStations: List<GasStation>?, val fuelLevel: FuelLevel) : ContextualCard(fuelLevel.riskSeverity), HasColorfulTitleRes, HasStringContent, HasButtonAction {
    override val titleColorRes: Int
        get() = fuelLevel.detectLevelColor()
    override val titleRes: Int
        get() = R.string.card_low_fuel_title
    /**
     * Resolved on every read, so the held Context must still be usable then.
     */
    override val content: String
        get() = context.getString(R.string.card_low_fuel_message)
    override val actionTitleRes: Int
        get() = R.string.card_low_fuel_action

    companion object {
        fun newInstance(context: Context, vehicle: Vehicle, gasStations: List<GasStation>?, fuelLevel: FuelLevel) = LowFuelCard(context, vehicle, gasStations, fuelLevel)
    }
}
