package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasTitleRes

/**
 * Shown while the vehicle's device is offline. The app's copy of the base package's card.
 */
object DeviceOfflineCard : ContextualCard(RiskSeverity.MEDIUM), HasTitleRes, HasStringResContent {
    override val titleRes: Int
        get() = R.string.card_device_offline_title
    override val contentRes: Int
        get() = R.string.card_device_offline_message
}
