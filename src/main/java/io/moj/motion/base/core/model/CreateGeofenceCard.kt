/*
 * Low-severity card whose title, message and action label are fixed string resources; hasGeofence
 * is carried as data but none of these getters read it.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class CreateGeofenceCard(
    val hasGeofence: Boolean
) : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {
    override val contentRes: Int
        get() = R.string.card_create_geofence_message
    override val titleRes: Int
        get() = R.string.card_create_geofence_title
    override val actionTitleRes: Int
        get() = R.string.card_create_geofence_action
}
