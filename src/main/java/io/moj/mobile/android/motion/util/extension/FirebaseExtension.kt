package io.moj.mobile.android.motion.util.extension

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Returns the messaging token, or null if fetching it throws anything.
 */
suspend fun FirebaseMessaging.safeToken() =
    try {
        token.await()
    } catch (t: Throwable) {
        null
    }

suspend fun FirebaseMessaging.safeDeleteToken() =
    try {
        deleteToken().await()
    } catch (t: Throwable) {
        null
    }
