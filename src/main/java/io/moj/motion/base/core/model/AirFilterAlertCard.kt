/*
 * Low-severity contextual card for one vehicle's air filter alert, giving fixed title, body and
 * action string resources. Its title color is a theme attribute id, so it is resolved through the
 * theme.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class AirFilterAlertCard(val vehicleId: String, val vehicleName: String, val timestamp: Long) : ContextualCard(RiskSeverity.LOW),
        HasTitleRes, HasStringResContent, HasButtonAction, HasColorfulTitleRes {

    override val titleRes: Int = R.string.card_air_title

    override val contentRes: Int = R.string.card_air_body

    override val actionTitleRes: Int = R.string.card_details_action

    override val titleColorRes: Int = R.attr.statusThreeColor

    companion object {
        fun newInstance(vehicleId: String, vehicleName: String, timestamp: Long) = AirFilterAlertCard(vehicleId, vehicleName, timestamp)
    }
}
