/*
 * Declares a medium-severity card that prompts the user to complete a geofence; its message
 * resource is formatted with the geofence name.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasFormattedStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * @param geofenceId Id of incomplete geofence
 * @param geofenceName Name of geofence
 */
data class IncompleteGeofenceCard(
    val geofenceId: String,
    val geofenceName: String
) : ContextualCard(RiskSeverity.MEDIUM),
    HasTitleRes,
    HasFormattedStringResContent,
    HasButtonAction {

    /**
     * Gives the format arguments for contentRes; every read builds a new one-element array holding
     * geofenceName.
     */
    override val contentResArgs: Array<Any> get() {
        return arrayOf(geofenceName)
    }

    override val titleRes: Int
        get() = R.string.card_incomplete_geofence_title_vehicle

    override val contentRes: Int
        get() = R.string.card_incomplete_geofence_message_vehicle

    override val actionTitleRes: Int
        get() = R.string.card_incomplete_action

    companion object {

        fun newInstance(geofence: Geofence): IncompleteGeofenceCard {
            // Throws if the geofence id is null, while a null name becomes an empty string, so the
            // message can still be formatted.
            return IncompleteGeofenceCard(geofence.id!!, geofence.name ?: "")
        }
    }
}
