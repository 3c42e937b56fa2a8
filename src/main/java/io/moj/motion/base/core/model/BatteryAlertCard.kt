/*
 * A low-severity card carrying vehicle id, name and timestamp, which as a data class also drive
 * its equality. Its title colour comes from a theme attribute (R.attr), not from a colour
 * resource, and it adds content and action-button labels.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

data class BatteryAlertCard(val vehicleId: String, val vehicleName: String, val timestamp: Long) :
    ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction,
    HasColorfulTitleRes {
    override val titleColorRes = R.attr.statusThreeColor
    override val titleRes = R.string.card_battery_title
    override val contentRes = R.string.card_battery_body
    override val actionTitleRes = R.string.card_details_action

    companion object {
        fun newInstance(vehicleId: String, vehicleName: String, timestamp: Long): BatteryAlertCard {
            return BatteryAlertCard(vehicleId, vehicleName, timestamp)
        }
    }
}
