/*
 * Presents a tire pressure warning alert as a contextual card. The alert's risk severity goes
 * straight to the base card, the description becomes the title and the instructions become the
 * body text.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

/**
 * A card to display tire pressure warning alert payload.
 */
data class TirePressureWarningCard(
        val vehicleId: String,
        val description: String,
        val instructions: String,
        val timestamp: String?,
        val assetName: String,
        override val riskSeverity: RiskSeverity
    ) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasButtonAction {

    companion object {
        /**
         * Factory that forwards every argument to the constructor unchanged; timestamp may be
         * null.
         */
        fun newInstance(vehicleId: String, description: String, instructions: String, timestamp: String?, assetName: String, riskSeverity: RiskSeverity): TirePressureWarningCard {
            return TirePressureWarningCard(vehicleId, description, instructions, timestamp, assetName, riskSeverity)
        }
    }

    override val title get() = description
    override val content get() = instructions
    override val actionTitleRes get() = R.string.card_details_action
}
