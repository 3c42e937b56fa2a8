/*
 * Filters Segment analytics payloads before they go further down the middleware chain. A payload
 * is dropped by logging it and not calling chain.proceed, so nothing after this middleware ever
 * sees it. Screen views are dropped when their name is in SCREEN_VIEW_BLACK_LIST. Track events
 * with one of three notification keys are dropped when their "Notif_Type" property is present but
 * not in NOTIFICATION_TYPES_WHITE_LIST. Every other payload type passes through unchanged.
 */
package io.moj.mobile.android.motion.util.analytics

import com.segment.analytics.Middleware
import com.segment.analytics.integrations.BasePayload
import com.segment.analytics.integrations.ScreenPayload
import com.segment.analytics.integrations.TrackPayload
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event

class EventsFilterMiddleware : Middleware {
    override fun intercept(chain: Middleware.Chain) {
        val payload = chain.payload()
        when (payload.type()) {
            BasePayload.Type.screen -> {
                (payload as ScreenPayload).let {
                    // The screen name is matched exactly, so "HomeScreen" is dropped but
                    // "HomeScreen2" is sent.
                    if (SCREEN_VIEW_BLACK_LIST.contains(it.name()))
                        Log.d(
                            this.TAG,
                            "Screen event stopped from sending, screen name: ${it.name()}"
                        )
                    else
                        chain.proceed(payload)
                }
            }
            BasePayload.Type.track -> {
                (payload as TrackPayload).let {
                    val shouldSendEvent = it.event().let { event ->
                        if (event == Event.NOTIFICATION_RECEIVED.key
                            || event == Event.NOTIFICATION_DELAYED_EVENT.key
                            || event == Event.NOTIFICATION_APPLICATION_LAUNCHED_TAPPED.key
                        ) {
                            // A missing "Notif_Type" makes the elvis branch yield true, so the
                            // event is still sent. A value is kept only if it equals one of the
                            // list's strings.
                            val notificationType: Any? = it.properties()["Notif_Type"]
                            notificationType?.let { value ->
                                NOTIFICATION_TYPES_WHITE_LIST.contains(value)
                            } ?: kotlin.run { true }
                        } else
                            true
                    }

                    if (shouldSendEvent) chain.proceed(payload)
                    else Log.d(
                        this.TAG,
                        "Notification event stopped from sending, track event: ${it.event()}, properties: ${it.properties()}"
                    )
                }
            }
            else -> {
                // Identify, alias, group and other types are never filtered.
                chain.proceed(payload)
            }
        }
    }
}
