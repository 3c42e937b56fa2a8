/*
 * Sends each SDK log message to Firebase Crashlytics as a log line; the level and tag are dropped.
 */
package io.moj.mobile.android.motion.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.moj.java.sdk.logging.Log
import java.util.logging.Level

class CrashlyticsLogger : Log.Logger {
    override fun log(level: Level, tag: String, msg: String, tr: Throwable?) {
        FirebaseCrashlytics.getInstance().apply {
            log(msg)
            // A non-null throwable is also recorded as an exception.
            if (tr != null) {
                recordException(tr)
            }
        }
    }
}
