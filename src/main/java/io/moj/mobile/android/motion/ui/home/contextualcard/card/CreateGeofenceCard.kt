/*
 * Low-severity card prompting creation of a geofence, with fixed string resources for title, body
 * and action.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * hasGeofence takes part in the data class equals, hashCode and copy, so two cards that differ
 * only in it are unequal.
 */
data class CreateGeofenceCard(val hasGeofence: Boolean) : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {
    override val contentRes: Int get() = R.string.card_create_geofence_message
    override val titleRes: Int get() = R.string.card_create_geofence_title
    override val actionTitleRes: Int get() = R.string.card_create_geofence_action
}
