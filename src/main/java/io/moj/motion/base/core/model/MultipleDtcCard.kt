/*
 * Builds a high-severity card for a vehicle with several diagnostic codes. It has fixed title,
 * message and button resources, and its title colour is derived from the code list by
 * detectLevelColor.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.motion.base.R
import io.moj.motion.base.util.detectLevelColor

data class MultipleDtcCard(val vehicleId: String, val codes: List<DiagnosticCode>) : ContextualCard(RiskSeverity.HIGH), HasColorfulTitleRes, HasTitleRes, HasStringResContent, HasButtonAction {
    override val titleColorRes: Int
        get() = codes.detectLevelColor()
    override val titleRes: Int
        get() = R.string.card_multiple_dtc_title
    override val contentRes: Int
        get() = R.string.card_multiple_dtc_message
    override val actionTitleRes: Int
        get() = R.string.card_multiple_dtc_action
}
