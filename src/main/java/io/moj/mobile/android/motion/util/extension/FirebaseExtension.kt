package io.moj.mobile.android.motion.util.extension

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Returns the messaging token, or null if fetching it fails; cancellation is propagated.
 */
suspend fun FirebaseMessaging.safeToken() =
    try {
        token.await()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        null
    }

suspend fun FirebaseMessaging.safeDeleteToken() =
    try {
        deleteToken().await()
    } catch (t: Throwable) {
        null
    }
