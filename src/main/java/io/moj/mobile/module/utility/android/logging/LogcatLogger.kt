/*
 * Sends SDK log calls to Logcat, converting the level through LogUtils and appending the
 * throwable's stack trace on a new line when one is given.
 */
package io.moj.mobile.module.utility.android.logging

import io.moj.java.sdk.logging.Log
import java.util.logging.Level

/**
 * Android-specific logger implementation that logs to Logcat
 *
 */
class LogcatLogger : Log.Logger {
    override fun log(level: Level, tag: String, msg: String, tr: Throwable?) {
        val androidLogLevel = LogUtils.getAndroidLogLevel(level)
        val exception = if (tr == null) "" else "\n" + android.util.Log.getStackTraceString(tr)
        android.util.Log.println(androidLogLevel, tag, msg + exception)
    }
}
