/*
 * Sends and subscribes to LocalEvent broadcasts through LocalBroadcastManager, so intents stay
 * inside the app's process. A caller registers a receiver for one event's action and then gets
 * each matching broadcast. It must later unregister that same receiver instance. Broadcasts sent
 * before register or after unregister do not reach it.
 */
package io.moj.motion.base.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.moj.java.sdk.logging.Log

/**
 * Helper class for broadcasting local events. These events are NOT global.
 */

object LocalEventManager {

    private const val TAG = "LocalEventManager"

    /**
     * Sends the event to anyone listening.
     */
    fun broadcast(context: Context, event: LocalEvent) {
        Log.i(TAG, "Broadcasting event ${event.name}...")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(LocalEvent.newLocalBroadcastIntent(event))
    }

    /**
     * The vehicle id travels as an Intent extra, and matching is still by action alone, so every
     * receiver of this event gets it.
     */
    fun broadcast(context: Context, event: LocalEvent, vehicleId: String) {
        Log.i(TAG, "Broadcasting event ${event.name} with vehicleId $vehicleId...")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(LocalEvent.newLocalBroadcastIntent(event, vehicleId))
    }

    /**
     * Each call adds one filter; registering the same receiver for several events leaves it
     * listening to all of them.
     */
    fun register(context: Context, receiver: BroadcastReceiver, event: LocalEvent) {
        val filter = IntentFilter(event.action)

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, filter)
    }

    /**
     * Removes the receiver from every action it was registered for, not just one event.
     */
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
