/*
 * Low-risk card tied to one vehicle id, with a fixed title, message and action label from
 * resources; as a data class, two cards for the same vehicle are equal.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class IncompleteCarProfileCard(val vehicleId: String) : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {
    override val titleRes: Int
        get() = R.string.card_incomplete_car_profile_title
    override val contentRes: Int
        get() = R.string.card_incomplete_car_profile_message
    override val actionTitleRes: Int
        get() = R.string.card_incomplete_action
}
