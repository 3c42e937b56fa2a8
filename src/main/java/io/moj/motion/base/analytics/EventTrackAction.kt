/*
 * Saves one event when invoked, building an AnalyticEvent from the given timestamp, the event's
 * key and the properties' text form, or null text when properties are absent.
 */
package io.moj.motion.base.analytics

import com.segment.analytics.Properties

import io.moj.motion.base.core.model.AnalyticEvent

internal class EventTrackAction(private val analyticEventPersist: AnalyticEventPersist,
                                private val timestamp: Long,
                                private val event: Event,
                                private val properties: Properties?) {
    suspend operator fun invoke() {
        analyticEventPersist.save(AnalyticEvent(timestamp = timestamp, analytics = event.key, properties = properties?.toString()))
    }
}
