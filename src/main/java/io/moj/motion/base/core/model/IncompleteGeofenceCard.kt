/*
 * Builds a medium-severity contextual card for a geofence whose setup is unfinished. It supplies
 * the title, message and button text as string resources, and the message resource is formatted
 * with the geofence name.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class IncompleteGeofenceCard(val geofenceId: String, val geofenceName: String) : ContextualCard(RiskSeverity.MEDIUM), HasTitleRes, HasFormattedStringResContent, HasButtonAction {
    override val titleRes: Int
        get() = R.string.card_incomplete_geofence_title_vehicle
    override val contentRes: Int
        get() = R.string.card_incomplete_geofence_message_vehicle
    override val contentResArgs: Array<Any>
        get() = arrayOf(geofenceName)
    override val actionTitleRes: Int
        get() = R.string.card_incomplete_action

    companion object {
        /**
         * Throws when the geofence id is null. A null name becomes an empty string, so the message
         * still has an argument.
         */
        fun newInstance(geofence: Geofence) : IncompleteGeofenceCard = IncompleteGeofenceCard(geofence.id!!, geofence.name ?: "")
    }
}
