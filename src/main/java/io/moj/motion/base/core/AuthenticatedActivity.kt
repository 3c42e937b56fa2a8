/*
 * Base activity for signed-in screens. It reacts to a session-expired local event by showing one
 * OK dialog. Clicking OK logs out through the base module callback, then passes the context to
 * startActivityWith. A single receiver, shared by every instance, is registered in onResume and
 * unregistered in onPause, so only the resumed activity gets the event. Toolbar helpers set the
 * support action bar's title and subtitle.
 */
package io.moj.motion.base.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import io.moj.java.sdk.logging.Log
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.AlertDialogFragment
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.event.LocalEventManager
import io.moj.motion.base.helper.BaseHelper

import java.lang.ref.WeakReference

abstract class AuthenticatedActivity : BaseActivity() {

    companion object {
        /**
         * Static and shared; its listener field points at whichever activity last registered it.
         */
        private val SESSION_EXPIRED_RECEIVER = SessionExpiredBroadcastReceiver()

        private const val TAG_DIALOG_SESSION_EXPIRED = "TAG_DIALOG_SESSION_EXPIRED"
    }


    override fun onResume() {
        super.onResume()

        // listen the session expired event
        SESSION_EXPIRED_RECEIVER.register(this, this)

        // restore the session expired dialog event
        (getFragmentByTag(TAG_DIALOG_SESSION_EXPIRED) as? AlertDialogFragment)?.apply {
            // A session-expired dialog still present on resume gets its click listener set again,
            // so OK still logs out.
            setOnClickListener(SessionExpiredDialogListener(this@AuthenticatedActivity))
        }
    }

    override fun onPause() {
        super.onPause()

        // unregister the session expired event
        SESSION_EXPIRED_RECEIVER.unregister(this)
    }

    /**
     * A null id still overwrites the current title, through the String overload.
     */
    fun setToolbarTitle(titleResId: Int?) {
        if (titleResId == null)
            setToolbarTitle("")
        else
            setToolbarTitle(getString(titleResId))
    }

    fun setToolbarTitle(title: String?) {
        // With no support action bar, these setters do nothing.
        supportActionBar?.apply {
            this.title = title
        }
    }

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.apply {
            this.subtitle = subtitle
        }
    }

    fun setTitleAndSubtitle(title: String, subtitle: String) {
        setToolbarTitle(title)
        setToolbarSubtitle(subtitle)
    }


    fun onSessionExpired() {
        Log.d(javaClass.simpleName, "onSessionExpired()")
        // show only one instance
        if (isDialogShown(TAG_DIALOG_SESSION_EXPIRED)) {
            // A repeat event while the dialog is up is dropped, so two dialogs never stack.
            return
        }

        // unregister receiver once the session is expired
        SESSION_EXPIRED_RECEIVER.unregister(this)

        val dialogFragment = AlertDialogFragment.newInstance(R.string.dialog_title_network_error,
                getString(R.string.error_token_refresh),
                getString(R.string.ok),
                null,
                false)
                .apply { setOnClickListener(SessionExpiredDialogListener(this@AuthenticatedActivity)) }
        // The same tag is what isDialogShown and the onResume lookup search for.
        dialogFragment.show(supportFragmentManager, TAG_DIALOG_SESSION_EXPIRED)
    }

    private class SessionExpiredDialogListener(private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Logout runs in the base module; navigation waits until its callback fires.
            BaseHelper.baseModuleCallback.logoutFromBase(OnLogoutCallback(context))
        }
    }

    private class OnLogoutCallback(parent: Context) : ILogoutCallback {
        /**
         * Weak, so a slow logout doesn't keep the activity alive; if it is collected first,
         * onLogout does nothing.
         */
        private val parentRef = WeakReference<Context?>(parent)

        override fun onLogout() {
            parentRef.get()?.let { BaseHelper.baseModuleCallback.startActivityWith(it) }
        }
    }

    private class SessionExpiredBroadcastReceiver : BroadcastReceiver() {

        /**
         * Cleared on unregister, so a broadcast after onPause reaches no activity.
         */
        private var listener: AuthenticatedActivity? = null

        override fun onReceive(context: Context, intent: Intent) {
            listener?.onSessionExpired()
        }

        fun register(listener: AuthenticatedActivity, context: Context) {
            this.listener = listener
            // The context is used only for registering; events go to the stored listener.
            LocalEventManager.register(context, this, LocalEvent.SESSION_EXPIRED)
        }

        fun unregister(context: Context) {
            listener = null
            LocalEventManager.unregister(context, this)
        }
    }
}
