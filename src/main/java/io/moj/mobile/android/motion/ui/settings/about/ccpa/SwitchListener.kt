package io.moj.mobile.android.motion.ui.settings.about.ccpa

/**
 * Receives the user's pick on the do-not-sell screen.
 */
interface SwitchListener {
    fun onDoNotSellClicked()

    fun onSellClicked()
}
