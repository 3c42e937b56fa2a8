/*
 * Receives local internet-availability broadcasts and shows or hides a no-internet snackbar
 * through an ErrorDialogHelper. register stores the helper and subscribes this receiver to each
 * given event via LocalEventManager. unregister unsubscribes it and drops the helper. Broadcasts
 * that arrive while no helper is set are ignored.
 */
package io.moj.mobile.android.motion.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.moj.java.sdk.logging.Log
import io.moj.motion.base.core.ErrorDialogHelper
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.event.LocalEventManager

/**
 * Use this class to register to Network state changes. It will listen to internet availability events and change the
 * [ErrorDialogHelper] accordingly to provide appropriate feedback of network state.
 */
class NetworkStateBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NetworkStateBroadcastReceiver"
    }

    /**
     * Set only between register and unregister; while it is null, onReceive does nothing.
     */
    private var dialogHelper: ErrorDialogHelper? = null

    override fun onReceive(context: Context, intent: Intent) {
        dialogHelper?.let { dialogHelper ->
            when (val event = intent.action?.let { action -> LocalEvent.fromAction(action) }) {
                LocalEvent.INTERNET_AVAILABLE -> {
                    Log.v(TAG, "Received event $event, hiding internet error...")
                    dialogHelper.hideNoInternetAvailableSnackbar()
                }
                LocalEvent.INTERNET_UNAVAILABLE -> {
                    Log.v(TAG, "Received event $event, showing internet error...")
                    dialogHelper.showNoInternetAvailableSnackbar()
                }
                else -> {}
            }
        }
    }

    fun register(dialogHelper: ErrorDialogHelper, context: Context, vararg events: LocalEvent) {
        this.dialogHelper = dialogHelper
        // Subscribes once per event; passing no events stores the helper but subscribes nothing.
        events.forEach { LocalEventManager.register(context, this, it) }
    }

    fun unregister(context: Context) {
        LocalEventManager.unregister(context, this)
        dialogHelper = null
    }
}
