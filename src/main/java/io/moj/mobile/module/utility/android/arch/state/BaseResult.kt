/*
 * Holds either a success value or a failure's exception. Error is typed Nothing, so it fits any
 * result type.
 */
package io.moj.mobile.module.utility.android.arch.state

sealed class BaseResult<out T> {
    data class Success<out T>(val data: T) : BaseResult<T>()
    data class Error(val exception: Exception) : BaseResult<Nothing>()
}
