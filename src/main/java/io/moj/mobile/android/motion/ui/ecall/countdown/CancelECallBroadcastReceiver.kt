/*
 * Receives a request to cancel an emergency call for one incident, built by newIntent with the
 * incident id, server time and notification id. onReceive first checks a 30-second window that
 * starts at the server time, and once that window has passed it only dismisses the notification.
 * Otherwise it runs the interactor's cancelECall on a background scope through goAsync, and
 * dismisses the notification whether that call returns or throws.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.motion.base.util.LocalTimeUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CancelECallBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    private val interactor: EmergencyInteractor by inject()
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent?) {
        // Example: a server time of 1000000 ms gives a deadline of 1030000, so a current time of
        // 1030001 is later and only the notification is dismissed. Without a SERVER_TIME extra,
        // the window starts at the current local time.
        if (timeToFire(intent, context) < LocalTimeUtils.getCurrentLocalTime(context)) {
            tryCancelNotification(intent, context)
            Log.d(TAG, "Run out of time")
            return
        }

        // With no incident id extra, nothing is launched and the notification stays.
        intent?.getStringExtra(INCIDENT_ID)?.let { incidentId ->
            goAsync(
                coroutineScope = scope,
                block = { interactor.cancelECall(incidentId) },
                onAny = { scope.launch(Dispatchers.Main) { tryCancelNotification(intent, context) } }
            )
        }
    }

    // Cancellation is only accepted within 30 seconds of the server time.
    private fun timeToFire(intent: Intent?, context: Context) =
        (intent?.getLongExtra(SERVER_TIME, LocalTimeUtils.getCurrentLocalTime(context)) ?: 0) + 30 * 1000

    /**
     * A missing NOTIFICATION_ID extra makes this cancel id -1.
     */
    private fun tryCancelNotification(intent: Intent?, context: Context) {
        intent?.let {
            cancelNotification(context = context, notificationId = it.getIntExtra(NOTIFICATION_ID, -1))
        } ?: Log.d(TAG, "Can't cancel notification. Intent is null")
    }

    private fun cancelNotification(context: Context, notificationId: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
    }

    private fun goAsync(
        coroutineScope: CoroutineScope,
        block: suspend () -> Unit,
        onAny: () -> Unit
    ) {
        // Keeps the broadcast alive after onReceive returns, until finish is called on one of the
        // two paths below.
        val pendingResult = goAsync()
        // Runs when block throws, so the notification is still dismissed and the pending result is
        // still finished.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.d(TAG, exception.message ?: "Exception thrown")
            onAny.invoke()
            pendingResult.finish()
        }
        coroutineScope.launch(exceptionHandler) {
            block()
            onAny.invoke()
            pendingResult.finish()
        }
    }

    companion object {
        const val TAG = "CancelECallBroadcast"
        private const val CANCEL_E_CALL_ACTION = "io.moj.mobile.android.motion.ui.ecall.countdown.CANCEL_E_CALL_ACTION"

        const val INCIDENT_ID = "INCIDENT_ID"
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val SERVER_TIME = "SERVER_TIME"

        /**
         * Packs the three extras that onReceive reads back under the same keys.
         */
        fun newIntent(
            context: Context,
            incidentId: String,
            serverTime: Long,
            notificationId: Int
        ): Intent {
            return Intent(context, CancelECallBroadcastReceiver::class.java).apply {
                action = CANCEL_E_CALL_ACTION
                putExtra(INCIDENT_ID, incidentId)
                putExtra(SERVER_TIME, serverTime)
                putExtra(NOTIFICATION_ID, notificationId)
            }
        }
    }
}
