/*
 * Models a contextual card for a vehicle with several diagnostic trouble codes, fixed at HIGH risk
 * severity whatever the codes are. detectLevelColor derives the title color from the whole code
 * list on each read, while the title, body and button text are fixed string resources. Equality
 * depends on vehicleId and the code list.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.detectLevelColor
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

data class MultipleDtcCard(
    val vehicleId: String,
    val codes: List<DiagnosticCode>
) : ContextualCard(RiskSeverity.HIGH), HasColorfulTitleRes, HasTitleRes, HasStringResContent, HasButtonAction {

    override val titleColorRes get() = codes.detectLevelColor()

    @get:StringRes
    override val actionTitleRes: Int get() = R.string.card_multiple_dtc_action

    @get:StringRes
    override val contentRes: Int get() = R.string.card_multiple_dtc_message

    @get:StringRes
    override val titleRes: Int get() = R.string.card_multiple_dtc_title
}
