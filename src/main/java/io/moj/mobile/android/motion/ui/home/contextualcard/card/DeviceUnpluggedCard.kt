package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * Shown while the vehicle's device is unplugged. The app's copy of the base package's card.
 */
object DeviceUnpluggedCard : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent {
    override val titleRes: Int
        get() = R.string.card_device_unplugged_title
    override val contentRes: Int
        get() = R.string.card_device_unplugged_message
}
