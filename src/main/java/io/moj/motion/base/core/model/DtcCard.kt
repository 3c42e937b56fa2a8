/*
 * Card for one DiagnosticCode on a vehicle. Its title is the name, its body is the instructions,
 * and its button label is a fixed string resource.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.motion.base.R

data class DtcCard(
    val vehicleId: String,
    val code: String,
    val name: String,
    val description: String? = "",
    val instructions: String,
    val timestamp: String,
    val assetName: String,
    override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity),
    HasTitle,
    HasStringContent,
    HasButtonAction,
    HasLayoutAction {
    override val title: String
        get() = name
    override val content: String
        get() = instructions

    override val actionTitleRes: Int
        get() = R.string.card_details_action

    companion object {

        /**
         * Unpacks the DiagnosticCode so that the code string, description and riskSeverity all
         * come from one object; that severity also goes to ContextualCard.
         */
        fun newInstance(
            vehicleId: String,
            code: DiagnosticCode,
            name: String,
            instructions: String,
            timestamp: String,
            assetName: String
        ) : DtcCard{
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
