/*
 * Home card for brake fluid level, carrying a vehicle id, display name, optional timestamp string
 * and a caller-chosen severity. Text resources and the title colour attribute are fixed, so
 * severity affects only code that reads riskSeverity, not these resources.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringResContent

data class BrakeFluidWarningCard(
    val vehicleId: String,
    val timestamp: String?,
    val assetName: String,
    override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity = riskSeverity),
    HasStringResContent,
    HasButtonAction,
    HasColorfulTitleRes {
    override val contentRes: Int
        get() = R.string.vehicle_contextual_card_type_brake_fluid_level_description
    override val titleRes: Int get() = R.string.vehicle_contextual_card_type_brake_fluid_level_title
    override val actionTitleRes: Int get() = R.string.card_details_action
    override val titleColorRes: Int get() = R.attr.statusTwoColor

    companion object {
        /**
         * Passes cardSchemeTimestamp through as timestamp and vehicleDisplayName as assetName; a
         * null timestamp stays null.
         */
        fun newInstance(
            vehicleId: String,
            cardSchemeTimestamp: String?,
            vehicleDisplayName: String,
            riskSeverity: RiskSeverity
        ) = BrakeFluidWarningCard(vehicleId, cardSchemeTimestamp, vehicleDisplayName, riskSeverity)
    }
}
