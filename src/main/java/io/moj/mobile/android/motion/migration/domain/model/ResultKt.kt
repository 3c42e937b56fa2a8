/*
 * Runs a block, turning its value into Success and any Exception into GeneralError.
 */
@file:JvmName("ResultKt")

package io.moj.mobile.android.motion.migration.domain.model

fun <T> wrapResult(block: () -> T): Result<T, Error> {
    return try {
        Result.success(block())
    } catch (e: Exception) {
        Result.failure(Error.GeneralError(e))
    }
}
