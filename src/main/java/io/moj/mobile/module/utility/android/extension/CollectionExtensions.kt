/*
 * True when the collection is null or has no elements.
 */
package io.moj.mobile.module.utility.android.extension

fun <T> Collection<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
