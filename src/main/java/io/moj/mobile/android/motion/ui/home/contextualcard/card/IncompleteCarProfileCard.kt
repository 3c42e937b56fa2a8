/*
 * Declares a low-severity card that asks the user to complete a vehicle profile; its title,
 * message and button label are fixed resources, and only vehicleId differs between instances.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * @param vehicleId Id of incomplete vehicle
 */
data class IncompleteCarProfileCard(
    val vehicleId: String
) : ContextualCard(RiskSeverity.LOW), HasTitleRes, HasStringResContent, HasButtonAction {

    override val titleRes: Int
        get() = R.string.card_incomplete_car_profile_title

    override val contentRes: Int
        get() = R.string.card_incomplete_car_profile_message

    /**
     * The same label resource is used by IncompleteGeofenceCard.
     */
    override val actionTitleRes: Int
        get() = R.string.card_incomplete_action
}
