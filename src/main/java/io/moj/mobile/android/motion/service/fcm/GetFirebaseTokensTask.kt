/*
 * Fetches the current FCM registration token off the main thread and hands the result to two
 * completion listeners on the same token task. One stores the token in preferences, keeping the
 * previous value as expired when it differs, and then stores the Firebase installation ID. The
 * other forwards the token to Intercom when the analytics flag resource is true. The Context is
 * held weakly, so nothing is fetched if it has been collected before the task runs.
 */
package io.moj.mobile.android.motion.service.fcm

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import io.intercom.android.sdk.push.IntercomPushClient
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.preferences.Preference
import java.io.IOException
import java.lang.ref.WeakReference

class GetFirebaseTokensTask(context: Context) :
    AsyncTask<Void, Void, Void>() {
    /**
     * Held weakly so a pending task does not keep its Context alive; each use re-reads it and
     * stops when it is gone.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            getTokenForNewSenderId()
        } catch (e: IOException) {
            Log.e(TAG, "Error getting new FCM token", e)
        }
        return null
    }

    private fun getTokenForNewSenderId() {
        // If the Context is already collected, neither the token fetch nor the Intercom update
        // happens.
        val context = contextRef.get()
        if (context != null) {
            val firebaseApp = FirebaseInstallations.getInstance()

            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                FirebaseTokenOnCompleteListener(firebaseApp))
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Compared with == true so a null resources object counts as analytics
                        // disabled.
                        if (context.resources?.getBoolean(R.bool.app_analytics_enabled) == true)
                            IntercomPushClient()
                                .sendTokenToIntercom(context.app, task.result)
                    }
                }
        }
    }

    private inner class FirebaseTokenOnCompleteListener(
        private val firebaseApp: FirebaseInstallations) : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            if (!task.isSuccessful) {
                return
            }
            val instanceId: String? = task.result
            // A null token, or one starting with "Error", is rejected before any preference is
            // written.
            if (instanceId == null || instanceId.startsWith("Error")) {
                throw IOException(instanceId)
            }
            val context = contextRef.get() ?: return

            // Remember the previous instance ID when it changes
            val oldInstanceId: String? = Preference.FCM_INSTANCE_ID.getValue(context)
            // Example: stored "a", new "b" moves "a" into FCM_EXPIRED_INSTANCE_ID; a stored "b" or
            // an empty value leaves the expired entry untouched.
            if (oldInstanceId != null && oldInstanceId.isNotEmpty() && oldInstanceId != instanceId) {
                Preference.FCM_EXPIRED_INSTANCE_ID.setValue(context, oldInstanceId)
            }

            // Save current instance ID to check for potential changes in the future
            Preference.FCM_INSTANCE_ID.setValue(context, instanceId)

            // The installation ID is requested only after the token has been saved, and its result
            // is written with the same Context.
            val firebaseIdTask = firebaseApp.id
            firebaseIdTask.addOnCompleteListener(OnCompleteListener<String> { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                val firebaseUuid = task.result

                Preference.FIREBASE_UUID.setValue(context,
                    firebaseUuid)
            })
        }
    }
}
