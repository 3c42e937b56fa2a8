/*
 * Base dialog fragment that reports each visible period as a tracked screen. onResume stores the
 * local time, and onPause tracks the screen name with the seconds elapsed since then. show runs
 * pending transactions at once and logs instead of throwing once state is saved.
 */
package io.moj.motion.base.core.shared

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.moj.java.sdk.logging.Log
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.LocalTimeUtils

abstract class BaseDialogFragment : DialogFragment() {

    private var resumedTimestamp: Long? = null

    override fun onResume() {
        super.onResume()

        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(context!!)
        Log.v(this::class.java.simpleName, "onResume()")
    }

    override fun onPause() {
        super.onPause()

        Log.v(this::class.java.simpleName, "onPause()")

        context?.let {
            // The name is the key plus a hyphen and the suffix when one is present: key "Alert"
            // with suffix "Title" gives "Alert-Title".
            Screen.track(it, "${getScreenKey()}${getScreenSuffix()?.let { screenSuffix -> "-$screenSuffix" }
                ?: ""}",
                LocalTimeUtils.getElapsedSeconds(it, resumedTimestamp)
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            manager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Attempting to show dialog after onSaveInstanceState() called.", e)
        }
    }

    protected open fun trackEvent(event: Event?) {
        event?.let {
            context?.let { context -> event.track(context) }
        }
    }

    /**
     * Without a screen the class name is used minus a trailing Fragment, so AboutDialogFragment
     * becomes AboutDialog.
     */
    open fun getScreenKey(): String = screen?.key ?: this::class.java.simpleName.removeSuffix("Fragment")

    open fun getScreenSuffix(): String? = null

    open val screen: Screen?
        get() = null

    companion object {
        private const val TAG = "BaseDialogFragment"
    }
}
