/*
 * Shows or hides the no-internet snackbar on an ErrorDialogHelper when local connectivity events
 * arrive. register stores the helper and subscribes this receiver to each given event through
 * LocalEventManager. onReceive maps the intent action to a LocalEvent and toggles the snackbar,
 * and unregister unsubscribes and drops the helper.
 */
package io.moj.motion.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.moj.java.sdk.logging.Log
import io.moj.motion.base.core.ErrorDialogHelper
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.event.LocalEventManager

class NetworkStateBroadcastReceiver : BroadcastReceiver() {

    private var dialogHelper: ErrorDialogHelper? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that arrive before register or after unregister are ignored, because the
        // helper is null then.
        if (dialogHelper == null) {
            return
        }

        // A null or unrecognized action falls to the empty else branch.
        when (val event = intent.action?.let { LocalEvent.fromAction(it) }) {
            LocalEvent.INTERNET_AVAILABLE -> {
                Log.v(TAG, "Received event $event, hiding internet error...")
                dialogHelper?.hideNoInternetAvailableSnackbar()
            }

            LocalEvent.INTERNET_UNAVAILABLE -> {
                Log.v(TAG, "Received event $event, showing internet error...")
                dialogHelper?.showNoInternetAvailableSnackbar()
            }

            else -> {}
        }
    }

    fun register(dialogHelper: ErrorDialogHelper, context: Context, vararg events: LocalEvent) {
        this.dialogHelper = dialogHelper
        events.forEach { LocalEventManager.register(context, this, it) }
    }

    fun unregister(context: Context) {
        LocalEventManager.unregister(context, this)
        dialogHelper = null
    }

    companion object {
        private const val TAG = "NetworkStateBroadcastReceiver"
    }
}
