/*
 * Sends screen views to Segment and, while the debug-info preference is on, also stores each view
 * locally as an AnalyticEvent. Nothing happens when the analytics-enabled resource is false or the
 * name equals DO_NOT_TRACK.key. The elapsed-time overload puts the duration into the properties
 * under Metric.Property.TIME, and the main overload reads it back for the stored event.
 */
package io.moj.motion.base.analytics

import android.content.Context

import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import io.moj.motion.base.R
import io.moj.motion.base.core.model.AnalyticEvent
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.get

enum class Screen(val key: String) {
    DO_NOT_TRACK("");

    companion object {

        val PROPERTIES_VEHICLE_ID = "vehicle_id"
        val PROPERTIES_TIRE_PRESSURE_STATUS_CODE = "tire_pressure_status_code"

        fun track(context: Context, screenName: String, properties: Properties? = null) {
            // Missing resources count as analytics disabled, so tracking is skipped.
            val isAnalyticsEnabled = context.resources?.getBoolean(R.bool.app_analytics_enabled) ?: false
            if (!isAnalyticsEnabled || screenName == DO_NOT_TRACK.key) {
                return
            }

            Analytics.with(context).screen(screenName, properties)

            // The local save is debug-only; the preference defaults to false, so Segment alone
            // gets the view unless it is turned on.
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
                val timestamp = LocalTimeUtils.getCurrentLocalTime(context)
                // A missing TIME entry gives null; a non-Long value under that key throws
                // ClassCastException.
                val timeElapsed = properties?.get(Metric.Property.TIME) as Long?

                val analyticEventPersist: AnalyticEventPersist = EventTrackKoinComponent().get()
                // Runs on a new unscoped IO coroutine; the caller never waits for the save.
                // Elapsed time goes into timeElapsed.
                CoroutineScope(Dispatchers.IO).launch {
                    analyticEventPersist.save(AnalyticEvent(timestamp = timestamp,
                                                            analytics = screenName,
                                                            properties = null,
                                                            timeElapsed = timeElapsed))
                }
            }
        }

        fun track(context: Context, screenName: String, timeElapsed: Long, properties: Properties? = null) {
            // A null properties becomes a new Properties. For example, track(ctx, "Home", 1200L)
            // sends {time: 1200}, and with debug info on, the stored event gets timeElapsed 1200.
            track(context, screenName, (properties ?: Properties()).putValue(Metric.Property.TIME, timeElapsed))
        }
    }
}
