package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * Invites tagging trips as business trips; its action opens the timeline. The app's copy of the base
 * package's card.
 */
class BusinessTripCard :
    ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {

    override val titleRes = R.string.card_businness_trip_title
    override val contentRes = R.string.card_businness_trip_details
    override val actionTitleRes = R.string.card_low_fuel_action
}
