package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

/**
 * A card that prompts the user to send SOS info.
 */
data class SosSendCard(val vehicleId: String) : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent, HasStyledButtonAction {
    /**
     * Ranked HIGH and given a styled button, where SosSetupCard is NONE with a plain one.
     */
    override val titleRes get() = R.string.card_sos_send_title
    override val contentRes get() = R.string.card_sos_send_body
    override val actionTitleRes get() = R.string.card_sos_send_action
}
