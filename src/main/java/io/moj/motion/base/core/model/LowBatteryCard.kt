/*
 * Builds a high-severity low-battery card for a vehicle, with fixed title and message resources,
 * and records the isZte flag of the attached mojio.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.module.utility.android.mojio.isZte
import io.moj.motion.base.R

data class LowBatteryCard(val vehicleId: String, val isZte: Boolean) : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent, HasLayoutAction {
    override val titleRes: Int
        get() = R.string.card_low_battery_title
    override val contentRes: Int
        get() = R.string.card_low_battery_message

    companion object {
        /**
         * A null mojio gives false for isZte.
         */
        fun newInstance(vehicleId: String, mojio: Mojio?) = LowBatteryCard(vehicleId, mojio != null && mojio.isZte)
    }
}
