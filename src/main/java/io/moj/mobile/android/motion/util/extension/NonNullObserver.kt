/*
 * Adapts a lambda to Observer, throwing IllegalArgumentException instead of passing null to body.
 */
package io.moj.mobile.android.motion.util.extension

import androidx.lifecycle.Observer

internal class NonNullObserver<T>(val body: (T) -> Unit) : Observer<T> {
    override fun onChanged(data: T?) {
        body(data ?: throw IllegalArgumentException("Required value was null."))
    }
}
