/*
 * Wraps an optional initial value, null by default, in a WeakReference for WeakProperty.
 */
package io.moj.motion.base.util

import java.lang.ref.WeakReference

fun <T> weak(value: T? = null) = WeakProperty(WeakReference(value))
