/*
 * Maps java.util.logging levels to Android log priorities. Any level missing from the table, such
 * as CONFIG or FINEST, falls back to ERROR.
 */
package io.moj.mobile.module.utility.android.logging

import java.util.logging.Level

object LogUtils {
    fun getAndroidLogLevel(level: Level): Int {
        return LOG_LEVEL_MAP[level] ?: android.util.Log.ERROR
    }

    private val LOG_LEVEL_MAP = mapOf(
        Level.SEVERE to android.util.Log.ERROR,
        Level.WARNING to android.util.Log.WARN,
        Level.INFO to android.util.Log.INFO,
        Level.FINE to android.util.Log.DEBUG,
        Level.FINER to android.util.Log.VERBOSE,
    )
}
