package io.moj.mobile.android.motion.data.transformer

/**
 * A [DataTransformer] that adjusts objects in place of its own type; a list is adjusted item by
 * item.
 */
abstract class DataMassager<T> : DataTransformer<T, T> {
    override fun transform(input: List<T>): List<T> = input.map { transform(it) }
}
