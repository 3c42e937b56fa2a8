package io.moj.mobile.android.motion.util.extension

import androidx.lifecycle.Observer

import io.moj.motion.base.util.livedata.ConsumableEvent

/**
 * Simple observer that triggers action when [ConsumableEvent] gets consumed.
 */
class EventObserver<T>(private val onEventUnconsumedContent: (T) -> Unit) : Observer<ConsumableEvent<T>> {
    /**
     * The handler is handed to consume, so the event's consumed state decides whether it runs.
     */
    override fun onChanged(event: ConsumableEvent<T>) {
        event.consume(onEventUnconsumedContent)
    }
}
