/*
 * One analytics event: timestamp, event text, properties text and an optional elapsed time.
 */
package io.moj.motion.base.core.model

data class AnalyticEvent(
    var timestamp: Long = 0,
    var analytics: String? = null,
    var properties: String? = null,
    var timeElapsed: Long? = null
)
