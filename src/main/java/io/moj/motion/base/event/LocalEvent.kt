/*
 * Maps each in-process event to the Intent action string used both to send it and to filter for
 * it, and builds those Intents, optionally with a vehicle id extra.
 */
package io.moj.motion.base.event

import android.content.Intent

/**
 * Local broadcast events. These events are NOT global.
 */
enum class LocalEvent(val action: String) {
    SESSION_EXPIRED("tmus.EVENT_SESSION_EXPIRED"),
    NETWORK_FAILURE("tmus.NETWORK_FAILURE"),
    NETWORK_SUCCESS("tmus.NETWORK_SUCCESS"),
    INTERNET_AVAILABLE("tmus.INTERNET_AVAILABLE"),
    INTERNET_UNAVAILABLE("tmus.INTERNET_UNAVAILABLE");

    companion object {
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"

        /**
         * Compares against every constant's action and returns null when none matches exactly, so
         * callers must handle unknown actions.
         */
        fun fromAction(action: String) = values().find { action == it.action }

        fun newLocalBroadcastIntent(event: LocalEvent) =
            Intent(event.action)

        fun newLocalBroadcastIntent(event: LocalEvent, vehicleId: String) =
            Intent(event.action).apply {
                // Receivers must read the id under this same key, which is private to this
                // companion.
                putExtra(EXTRA_VEHICLE_ID, vehicleId)
            }
    }
}
