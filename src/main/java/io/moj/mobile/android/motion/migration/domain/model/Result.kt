package io.moj.mobile.android.motion.migration.domain.model

/**
 * General class to wrap any operation that can fail
 *
 * @param SuccessType generic type of the successful result value
 * @param FailureType generic type of the value when operation was not successfully completed
 */
sealed class Result<out SuccessType, out FailureType> {
    fun isSuccess() = this is Success

    fun isFailure() = this is Failure

    /**
     * Exactly one callback runs, and nothing is returned, so fold only serves side effects.
     */
    fun fold(onSuccess: (SuccessType) -> Unit, onFailure: (FailureType) -> Unit) {
        when (this) {
            is Success -> onSuccess(value)
            is Failure -> onFailure(value)
        }
    }

    fun success(onSuccess: (SuccessType) -> Unit) =
        fold(onSuccess = onSuccess, onFailure = { })

    fun failure(onFailure: (FailureType) -> Unit) =
        fold(onSuccess = { }, onFailure = onFailure)

    /**
     * These build a new result from the argument; the receiver's own value is not used.
     */
    fun <L> newFailure(a: L) = Failure(a)
    fun <R> newSuccess(b: R) = Success(b)

    data class Success<out R>(val value: R) : Result<R, Nothing>()
    data class Failure<out L>(val value: L) : Result<Nothing, L>()

    companion object {
        // Fixes the failure type to Error; failure() leaves both types to the caller.
        fun <T> success(from: T): Result<T, Error> = Success(from)
        fun <T, E> failure(from: E): Result<T, E> = Failure(from)
    }
}
