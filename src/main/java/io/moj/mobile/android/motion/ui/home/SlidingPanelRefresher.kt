/*
 * Debounces a sliding panel refresh: each invoke cancels any pending run and schedules one on the
 * main thread 60 seconds later, and run then calls updateSlidingPanel on the callback if it is
 * available.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Handler
import android.os.Looper
import io.moj.motion.base.util.weak

class SlidingPanelRefresher( callback: SlidingRefresherCallback ) : Runnable {

    private val callback: SlidingRefresherCallback? by weak(callback)
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        callback?.updateSlidingPanel()
    }

    operator fun invoke() {
        // Removing first keeps at most one refresh pending, so repeated calls restart the delay.
        handler.removeCallbacks(this)
        handler.postDelayed(this, SLIDING_PANEL_REFRESH_DELAY)
    }

    fun resetCallbacks() {
        handler.removeCallbacks(this)
    }

    companion object {
        private const val SLIDING_PANEL_REFRESH_DELAY = 60000L
    }
}
