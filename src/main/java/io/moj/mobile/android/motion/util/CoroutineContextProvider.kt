/*
 * Singleton provider handing out Dispatchers.IO and Dispatchers.Main; each getter reads the
 * dispatcher on every access rather than keeping its own copy.
 */
package io.moj.mobile.android.motion.util

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Provides the [CoroutineContext]s backed by [Dispatchers].
 */
@Deprecated("Replace its usage directly w/ resolving through DI CoroutineContextProviderInterface")
object CoroutineContextProvider : CoroutineContextProviderInterface {
    override val io: CoroutineContext
        get() = Dispatchers.IO
    override val main: CoroutineContext
        get() = Dispatchers.Main
}
