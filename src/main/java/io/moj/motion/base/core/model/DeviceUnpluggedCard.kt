/*
 * Singleton high-risk card whose title and message are fixed string resources about an unplugged
 * device, with no button.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.motion.base.R

object DeviceUnpluggedCard : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent {
    override val titleRes: Int
        get() = R.string.card_device_unplugged_title
    override val contentRes: Int
        get() = R.string.card_device_unplugged_message

}
