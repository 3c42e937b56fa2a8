/*
 * Backs a delegated property with a weak reference: reads return whatever object the reference
 * still holds, and writes replace the reference.
 */
package io.moj.motion.base.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@SuppressWarnings("UnusedDeclaration")
class WeakProperty<T>(private var value: WeakReference<T>) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value.get() as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(value) {
        // Each assignment swaps in a fresh weak reference to the new value.
        this@WeakProperty.value = WeakReference(value)
    }
}
