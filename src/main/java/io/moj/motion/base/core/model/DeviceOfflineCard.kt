/*
 * Singleton medium-risk card whose title and message are fixed string resources about the device
 * being offline.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

object DeviceOfflineCard : ContextualCard(RiskSeverity.MEDIUM), HasTitleRes, HasStringResContent {
    override val titleRes: Int
        get() = R.string.card_device_offline_title
    override val contentRes: Int
        get() = R.string.card_device_offline_message
}
