/*
 * Declares a high-severity low-battery card with fixed title and message resources; its factory
 * reduces the optional Mojio to a single isZte flag stored on the card.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.mojio.isZte
import io.moj.motion.base.core.model.HasLayoutAction
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

data class LowBatteryCard(
    val vehicle: Vehicle,
    val isZte: Boolean
) : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent, HasLayoutAction {

    override val titleRes: Int
        get() = R.string.card_low_battery_title

    override val contentRes: Int
        get() = R.string.card_low_battery_message

    companion object {
        fun newInstance(
            vehicle: Vehicle,
            mojio: Mojio?
        ): LowBatteryCard {
            // A null mojio gives false, so the card can still be built when no device is known.
            val isZte = mojio?.isZte ?: false
            return LowBatteryCard(vehicle, isZte)
        }
    }
}
