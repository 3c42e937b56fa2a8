package io.moj.mobile.module.utility.android.extension

import io.moj.java.sdk.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Launches the block; an exception it throws is logged instead of crashing the app.
 */
fun CoroutineScope.launchSilent(block: suspend CoroutineScope.() -> Unit): Job {
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchSilent", "Coroutine failed", throwable)
    }
    return launch(handler, block = block)
}

/**
 * The same, in a scope of the given context (e.g. the main dispatcher).
 */
fun CoroutineContext.launchSilent(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(this).launchSilent(block)
