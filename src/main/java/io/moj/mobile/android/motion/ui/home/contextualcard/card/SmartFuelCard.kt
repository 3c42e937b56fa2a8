/*
 * Models a low-severity contextual card that points to a single gas station, holding a Context,
 * the vehicle and that station. The title is a formatted string resource whose one argument is the
 * station name.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasFormattedTitleRes

data class SmartFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var gasStation: GasStation
) : ContextualCard(RiskSeverity.LOW), HasFormattedTitleRes, HasColorfulTitleRes, HasButtonAction {

    /**
     * Read from the current gasStation on each access, so reassigning the mutable property changes
     * the title; a null stationName becomes an empty string.
     */
    override val titleResArgs: Array<Any> get() = arrayOf(gasStation.stationName.orEmpty())

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_smart_fuel_action

    /**
     * A theme attribute rather than a color resource, so the actual color comes from the active
     * theme.
     */
    @get:AttrRes
    override val titleColorRes: Int get() = R.attr.statusThreeColor

    @get:StringRes
    override val titleRes: Int get() = R.string.card_smart_fuel_title

    companion object {
        fun newInstance(
            context: Context,
            vehicle: Vehicle,
            gasStation: GasStation
        ): SmartFuelCard {
            return SmartFuelCard(context, vehicle, gasStation)
        }
    }
}
