/*
 * Builds Intents for a vehicle: an optional one per timeline item, and one for smart fuel.
 */
package io.moj.motion.timeline.util

import android.content.Intent
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.data.cache.timeline.TimelineItem

interface TimelineIntentCreator {
    fun getIntent(vehicle: Vehicle, timelineItem: TimelineItem): Intent?
    fun getSmartFuelIntent(vehicle: Vehicle): Intent
}
