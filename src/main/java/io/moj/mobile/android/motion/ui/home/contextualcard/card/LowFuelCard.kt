/*
 * Models a home-screen contextual card warning of low fuel, holding a vehicle, an optional list of
 * gas stations and the fuel level. The severity handed to ContextualCard is read from
 * fuelLevel.riskSeverity once, at construction. Title color, content text and resource ids are
 * computed again on every getter read.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import android.content.Context
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.detectLevelColor
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringContent

data class LowFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var gasStations: List<GasStation>?,
    val fuelLevel: FuelLevel
) : ContextualCard(fuelLevel.riskSeverity), HasColorfulTitleRes, HasStringContent, HasButtonAction {

    override val titleColorRes get() = fuelLevel.detectLevelColor()

    /**
     * Resolved through the held Context on every read instead of being exposed as a resource id
     * like the title.
     */
    override val content get() = context.getString(R.string.card_low_fuel_message)

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_low_fuel_action

    @get:StringRes
    override val titleRes: Int get() = R.string.card_low_fuel_title

    companion object {

        fun newInstance(
            context: Context,
            vehicle: Vehicle,
            gasStations: List<GasStation>?,
            fuelLevel: FuelLevel
        ): LowFuelCard {
            return LowFuelCard(
                context,
                vehicle,
                gasStations,
                fuelLevel
            )
        }
    }
}
