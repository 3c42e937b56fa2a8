package io.moj.mobile.android.motion.util

import kotlin.coroutines.CoroutineContext

/**
 * Provides the [CoroutineContext]s to run IO and main-thread work on.
 */
interface CoroutineContextProviderInterface {
    /**
     * Callers depend on this interface, so other implementations can supply their own contexts,
     * such as test dispatchers.
     */
    val io: CoroutineContext
    val main: CoroutineContext
}
