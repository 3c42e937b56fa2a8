package io.moj.mobile.android.motion.data.transformer

/**
 * Turns a received object, or a list of them, into the form that is stored.
 */
interface DataTransformer<T, U> {
    fun transform(input: T): U

    fun transform(input: List<@JvmSuppressWildcards T>): List<U>
}
