/*
 * Base activity that reacts to session expiry and offers toolbar title helpers. While resumed, it
 * registers itself with one shared receiver for the local SESSION_EXPIRED event. On that event, or
 * when opened from a notification with no primary user, onSessionExpired shows an alert dialog.
 * Pressing its button makes the App log out, and the logout callback then starts the splash
 * screen. The receiver is unregistered in onPause and also as soon as the dialog is shown.
 */
package io.moj.mobile.android.motion.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.StringRes
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.event.LocalEventManager
import io.moj.motion.base.preferences.Preference
import java.lang.ref.WeakReference

abstract class AuthenticatedActivity : BaseActivity() {

    override fun onResume() {
        // Registration overwrites the receiver's listener, so only the most recently resumed
        // activity gets expiry events.
        SESSION_EXPIRED_RECEIVER.register(this, this)
        // After super.onResume, a session-expired dialog found by tag gets a new click listener
        // bound to this activity instance.
        super.onResume()
        (getFragmentByTag(TAG_DIALOG_SESSION_EXPIRED) as? AlertDialogFragment)?.setOnClickListener(
            SessionExpiredDialogListener(this)
        )

        // Opened from a notification while no user is signed in: treat as an expired session
        if (TextUtils.isEmpty(Preference.PRIMARY_USER.getValue(this)) &&
                intent.getBooleanExtra("EXTRA_IS_NOTIFICATION", false)) {
            onSessionExpired()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener means events arriving while paused do nothing.
        SESSION_EXPIRED_RECEIVER.unregister(this)
    }

    fun setToolbarTitle(@StringRes titleId: Int?) {
        // A null resource id clears the title by setting an empty string.
        if (titleId == null) {
            setToolbarTitle("")
        } else {
            setToolbarTitle(getString(titleId))
        }
    }

    fun setToolbarTitle(title: String?) {
        // Sets both the activity title and the action bar title; the action bar may be absent.
        setTitle(title)
        supportActionBar?.title = title
    }

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    fun setTitleAndSubtitle(title: String, subtitle: String) {
        setToolbarTitle(title)
        setToolbarSubtitle(subtitle)
    }

    /**
     * The analytics event is tracked on every call, but the dialog is created only when none with
     * this tag is already showing.
     */
    fun onSessionExpired() {
        Log.d(javaClass.simpleName, "onSessionExpired()")
        trackEvent(Event.APP_SESSION_EXPIRED)
        if (!isDialogShown(TAG_DIALOG_SESSION_EXPIRED)) {
            // Unregistering stops further SESSION_EXPIRED events from reaching this activity while
            // the dialog is up.
            SESSION_EXPIRED_RECEIVER.unregister(this)
            val dialog = AlertDialogFragment.newInstance(R.string.onboarding_disabled_dialog_title,
                    getString(R.string.error_token_logout),
                    getString(R.string.ok),
                    null,
                    false)
            dialog.setOnClickListener(SessionExpiredDialogListener(this))
            dialog.show(supportFragmentManager, TAG_DIALOG_SESSION_EXPIRED)
        }
    }

    /**
     * Holds at most one activity at a time. onReceive forwards to it only while it is registered.
     */
    private class SessionExpiredBroadcastReceiver internal constructor() : BroadcastReceiver() {
        private var listener: AuthenticatedActivity? = null

        override fun onReceive(context: Context, intent: Intent) {
            listener?.onSessionExpired()
        }

        fun register(listener: AuthenticatedActivity, context: Context) {
            this.listener = listener
            LocalEventManager.register(context, this@SessionExpiredBroadcastReceiver, LocalEvent.SESSION_EXPIRED)
        }

        fun unregister(context: Context) {
            this.listener = null
            LocalEventManager.unregister(context, this@SessionExpiredBroadcastReceiver)
        }
    }

    /**
     * Any button press triggers logout. The cast requires the application object to be App.
     */
    private class SessionExpiredDialogListener constructor(context: Context) : DialogInterface.OnClickListener {
        private val context: Context
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            (context.applicationContext as App).logout(OnLogoutCallback(context))
        }

        init {
            this.context = context
        }
    }

    /**
     * Unlike the fragment-based callback in the task package, this starts the splash intent
     * without back-stack flags. It does nothing if the context has been collected.
     */
    private class OnLogoutCallback internal constructor(parent: Context) : ILogoutCallback {
        private val parentRef: WeakReference<Context>
        override fun onLogout() {
            parentRef.get()?.let { context->
                context.startActivity(SplashActivityFeatureNavigator(context).newIntent())
            }
        }

        init {
            parentRef = WeakReference(parent)
        }
    }

    companion object {
        /**
         * A single companion instance, shared by every AuthenticatedActivity subclass.
         */
        private val SESSION_EXPIRED_RECEIVER: SessionExpiredBroadcastReceiver =
            SessionExpiredBroadcastReceiver()

        private val TAG_DIALOG_SESSION_EXPIRED =
            "TAG_DIALOG_SESSION_EXPIRED"
    }
}
