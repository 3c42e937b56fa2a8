/*
 * A low-severity card with title, details and button label resources. Its action label reuses the
 * low-fuel card's string, and it holds no state.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

 class BusinessTripCard :
    ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {

    override val titleRes = R.string.card_businness_trip_title
    override val contentRes = R.string.card_businness_trip_details
    override val actionTitleRes = R.string.card_low_fuel_action
}
