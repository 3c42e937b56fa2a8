package io.moj.mobile.module.utility.android.arch.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Exposes the kotlinx dispatchers as plain CoroutineContext values.
 */
class CoroutineContextProvider {
    companion object {
        fun getMain(): CoroutineContext = Dispatchers.Main
        fun getIo(): CoroutineContext = Dispatchers.IO
        fun getDefault(): CoroutineContext = Dispatchers.Default
    }
}
