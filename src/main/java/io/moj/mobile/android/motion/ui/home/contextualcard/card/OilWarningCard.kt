/*
 * Models a contextual card for one oil warning. Unlike resource-based cards, it takes its title
 * and body as plain strings from the caller, and its severity is passed in rather than fixed.
 * newInstance only renames arguments and passes them in the same order: title becomes description,
 * detail becomes instructions, and vehicleDisplayName becomes assetName.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasStringContent
import io.moj.motion.base.core.model.HasTitle

data class OilWarningCard(
    val vehicleId: String,
    val description: String,
    val instructions: String,
    val timestamp: String?,
    val assetName: String,
    val warningType: OilWarningType,
    override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasButtonAction {

    override val title get() = description

    override val content get() = instructions

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_details_action

    companion object {

        fun newInstance(
            vehicleId: String,
            title: String,
            detail: String,
            cardSchemeTimestamp: String?,
            vehicleDisplayName: String,
            oilWarningType: OilWarningType,
            riskSeverity: RiskSeverity
        ): OilWarningCard {
            return OilWarningCard(
                vehicleId, title, detail, cardSchemeTimestamp, vehicleDisplayName, oilWarningType, riskSeverity
            )
        }
    }
}
