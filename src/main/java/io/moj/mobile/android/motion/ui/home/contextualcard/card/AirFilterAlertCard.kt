/*
 * Low-severity home card model for a vehicle's air filter. Title, body and action text are fixed
 * string resources and the title colour is a fixed theme attribute, so only the vehicle id, name
 * and timestamp passed in vary between instances.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

data class AirFilterAlertCard(
    val vehicleId: String,
    val vehicleName: String,
    val timestamp: Long
) : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction,
    HasColorfulTitleRes {
    override val contentRes: Int get() = R.string.card_air_body
    override val titleRes: Int get() = R.string.card_air_title
    override val actionTitleRes: Int get() = R.string.card_details_action
    /**
     * Stored once at construction, unlike the getters above.
     */
    override val titleColorRes: Int = R.attr.statusThreeColor

    companion object {
        fun newInstance(
            vehicleId: String,
            vehicleName: String,
            timestamp: Long
        ) = AirFilterAlertCard(vehicleId, vehicleName, timestamp)
    }
}
