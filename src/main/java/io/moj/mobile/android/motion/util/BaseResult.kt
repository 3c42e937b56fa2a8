package io.moj.mobile.android.motion.util

import io.moj.mobile.module.utility.android.arch.state.BaseResult

/**
 * To execute some code expressed as [Function], and wrapped up to the [BaseResult]
 */
inline fun <T> executeSafely(function: () -> T): BaseResult<T> {
    // Only Exception is caught. Throwables such as OutOfMemoryError still propagate.
    return try {
        BaseResult.Success(function.invoke())
    } catch (exception: Exception) {
        BaseResult.Error(exception)
    }
}
