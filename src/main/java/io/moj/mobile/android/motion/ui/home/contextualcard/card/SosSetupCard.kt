/*
 * Models a contextual card prompting SOS setup for one vehicle at NONE risk severity, with fixed
 * string resources for the title, the body and a plain action button. It holds only the vehicle
 * id, so equality and hashing depend on that id alone.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

data class SosSetupCard(
    val vehicleId: String
) : ContextualCard(RiskSeverity.NONE),
    HasTitleRes, HasStringResContent,
    HasButtonAction {

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_sos_setup_action

    @get:StringRes
    override val contentRes: Int get() = R.string.card_sos_setup_body

    @get:StringRes
    override val titleRes: Int get() = R.string.card_sos_setup_title
}
