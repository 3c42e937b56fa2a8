package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasDrawableResContent
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * Shown while a connected vehicle has made no trip yet. The base package holds the same card for its
 * own sealed ContextualCard; this one belongs to the app's.
 */
object AwaitingFirstTripCard : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasDrawableResContent {

    override val titleRes = R.string.card_awaiting_first_trip_title
    override val contentRes = R.string.card_awaiting_first_trip_message
    override val drawableRes = R.drawable.mk_car_suv_online
}
