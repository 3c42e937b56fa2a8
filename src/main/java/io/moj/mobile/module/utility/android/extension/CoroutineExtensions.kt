package io.moj.mobile.module.utility.android.extension

import io.moj.java.sdk.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches the block; an exception it throws is logged instead of crashing the app.
 */
fun CoroutineScope.launchSilent(block: suspend CoroutineScope.() -> Unit): Job {
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchSilent", "Coroutine failed", throwable)
    }
    return launch(handler, block = block)
}
