package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

/**
 * A card that displays an SOS configuration hint to the user.
 */
data class SosSetupCard(val vehicleId: String) : ContextualCard(RiskSeverity.NONE), HasTitleRes, HasStringResContent, HasButtonAction {
    /**
     * Severity NONE with a plain button, where SosSendCard uses HIGH and a styled one.
     */
    override val titleRes get() = R.string.card_sos_setup_title
    override val contentRes get() = R.string.card_sos_setup_body
    override val actionTitleRes get() = R.string.card_sos_setup_action
}
