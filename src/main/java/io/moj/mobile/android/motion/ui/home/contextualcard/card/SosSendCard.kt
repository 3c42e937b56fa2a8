/*
 * Models a HIGH-severity contextual card for sending an SOS for one vehicle, with fixed string
 * resources for the title, the body and a styled action button. It holds only the vehicle id, so
 * two cards for the same vehicle are equal as data class instances.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasStyledButtonAction
import io.moj.motion.base.core.model.HasTitleRes

data class SosSendCard(
    val vehicleId: String
) : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent, HasStyledButtonAction {

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_sos_send_action

    @get:StringRes
    override val contentRes: Int get() = R.string.card_sos_send_body

    @get:StringRes
    override val titleRes: Int get() = R.string.card_sos_send_title
}
