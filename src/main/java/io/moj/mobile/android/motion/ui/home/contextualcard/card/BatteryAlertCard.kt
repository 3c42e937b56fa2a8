/*
 * Low-severity home card warning about a vehicle's battery, holding the vehicle id, name and
 * timestamp that callers pass in. Its text comes from fixed string resources and its title colour
 * from a fixed theme attribute, so none of them vary with the data.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

data class BatteryAlertCard(val vehicleId: String, val vehicleName: String, val timestamp: Long) :
    ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction,
    HasColorfulTitleRes {
    override val contentRes: Int get() = R.string.card_battery_body
    override val titleRes: Int get() = R.string.card_battery_title
    override val actionTitleRes: Int get() = R.string.card_details_action
    override val titleColorRes: Int = R.attr.statusThreeColor

    companion object {
        /**
         * Same result as calling the constructor directly.
         */
        fun newInstance(
            vehicleId: String,
            vehicleName: String,
            timestamp: Long
        ) = BatteryAlertCard(vehicleId, vehicleName, timestamp)
    }
}
