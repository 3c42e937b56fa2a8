/*
 * Holds the data for one oil warning shown as a card. It maps the warning description and
 * instructions onto the title and content that the card interfaces expose, and fixes the button
 * label to one string resource.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class OilWarningCard(
    val vehicleId: String,
    val description: String,
    val instructions: String,
    val timestamp: String?,
    val assetName: String,
    val warningType: OilWarningType,
    override val riskSeverity: RiskSeverity,
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasButtonAction {
    override val title: String = description
    override val content: String = instructions
    override val actionTitleRes: Int = R.string.card_details_action

    companion object {

        /**
         * Passes every argument by name straight to the primary constructor, adding no defaults or
         * checks.
         */
        fun newInstance(
            vehicleId: String,
            description: String,
            instructions: String,
            timestamp: String?,
            assetName: String,
            warningType: OilWarningType,
            riskSeverity: RiskSeverity,
        ): OilWarningCard {
            return OilWarningCard(
                vehicleId = vehicleId,
                description = description,
                instructions = instructions,
                timestamp = timestamp,
                assetName = assetName,
                warningType = warningType,
                riskSeverity = riskSeverity
            )
        }
    }
}
