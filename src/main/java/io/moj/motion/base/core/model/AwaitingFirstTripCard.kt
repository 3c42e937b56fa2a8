/*
 * A single shared, low-severity contextual card that supplies only resource ids for its title,
 * message and drawable, with no per-vehicle data.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

object AwaitingFirstTripCard : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasDrawableResContent {

    override val titleRes = R.string.card_awaiting_first_trip_title
    override val contentRes = R.string.card_awaiting_first_trip_message
    override val drawableRes = R.drawable.mk_car_suv_online
}
