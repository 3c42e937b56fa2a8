/*
 * Base dialog that logs lifecycle calls and reports how long it was on screen. onResume stores the
 * local time, and onPause tracks the screen key with the elapsed seconds. Subclasses override
 * screen or screenSuffix to change the key.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.LocalTimeUtils

abstract class BaseDialogFragment : DialogFragment() {

    private var resumedTimestamp: Long? = null

    open val screen: Screen? get() = null

    override fun onResume() {
        super.onResume()
        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(requireContext())
        Log.v(javaClass.simpleName, "onResume()")
    }

    override fun onPause() {
        super.onPause()
        Log.v(javaClass.simpleName, "onPause()")
        context?.let {
            // The key is the screen's key, or else the class name without 'Fragment', plus
            // '-suffix' when a suffix is set. For example, ExampleFragment with suffix b tracks
            // 'Example-b'.
            val suffix = screenSuffix?.let { "-$it" } ?: ""
            Screen.track(it, "${getScreenKey()}$suffix", LocalTimeUtils.getElapsedSeconds(it, resumedTimestamp))
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // Runs the add transaction at once so the dialog is attached when show returns. An
            // IllegalStateException here is logged rather than thrown.
            manager.executePendingTransactions()
        } catch (ignored: IllegalStateException) {
            Log.e(TAG, "Attempting to show dialog after onSaveInstanceState() called.", ignored)
        }
    }


    protected val app: App get() = requireContext().applicationContext as App

    protected open fun trackEvent(event: Event?) {
        if (context != null && event != null) {
            event.track(requireContext())
        }
    }

    open fun getScreenKey(): String {
        return screen?.key ?: javaClass.simpleName.removeSuffix("Fragment")
    }

    open val screenSuffix: String? get() = null

    companion object {
        private const val TAG = "BaseDialogFragment"
    }
}
