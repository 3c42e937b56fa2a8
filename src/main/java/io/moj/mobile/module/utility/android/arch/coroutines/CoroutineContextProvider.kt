/*
 * Exposes the main, IO and default coroutine dispatchers as CoroutineContext values, read from
 * Dispatchers on each access.
 */
package io.moj.mobile.module.utility.android.arch.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class CoroutineContextProvider {
    companion object {
        val main: CoroutineContext get() = Dispatchers.Main
        val io: CoroutineContext get() = Dispatchers.IO
        val default: CoroutineContext get() = Dispatchers.Default
    }
}
