package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasLayoutAction
import io.moj.motion.base.core.model.HasStringContent
import io.moj.motion.base.core.model.HasTitle

/**
 * @param vehicleId Id of the vehicle
 * @param code Diagnostic Trouble Code to display
 * @param name Name of the DTC
 * @param description Short description of the DTC
 * @param instructions What to do in case of a DTC event
 * @param timestamp Date of the DTC event
 * @param assetName Name of the asset
 * @param riskSeverity Defines how dangerous the code is
 */
data class DtcCard(
    val vehicleId: String,
    val code: String,
    val name: String,
    val description: String? = "",
    val instructions: String,
    val timestamp: String,
    val assetName: String,
    override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasLayoutAction, HasButtonAction {

    override val actionTitleRes: Int
        get() = R.string.card_details_action

    override val title: String
        get() = name

    /**
     * The body text is the instructions, not the description. Title and body can differ even when
     * both come from the same code.
     */
    override val content: String
        get() = instructions

    companion object {
        fun newInstance(
            vehicleId: String,
            code: DiagnosticCode,
            name: String,
            instructions: String,
            timestamp: String,
            assetName: String
        ): DtcCard {
            // Code, description and severity all come from the DiagnosticCode, so the card's risk
            // level always matches the code's own severity. The description may be null.
            return DtcCard(
                vehicleId,
                code.code,
                name,
                code.description,
                instructions,
                timestamp,
                assetName,
                code.severity
            )
        }
    }
}
