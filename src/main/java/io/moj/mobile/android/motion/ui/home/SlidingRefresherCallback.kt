package io.moj.mobile.android.motion.ui.home

/**
 * Told by SlidingPanelRefresher when the sliding panel is due to be refreshed.
 */
interface SlidingRefresherCallback {
    fun updateSlidingPanel()
}
