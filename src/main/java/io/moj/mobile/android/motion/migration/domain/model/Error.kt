/*
 * Failure values for Result; GeneralError carries the caught throwable.
 */
package io.moj.mobile.android.motion.migration.domain.model

sealed class Error {
    data class GeneralError(val exception: Throwable) : Error()
}
