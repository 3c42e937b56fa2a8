/*
 * Backs a delegated property with a weak reference, so reads give null once the stored object is
 * garbage-collected.
 */
package io.moj.mobile.android.motion.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakProperty<T>(private var value: WeakReference<T>) : ReadWriteProperty<Any?, T?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return value.get()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Each write, null included, swaps in a fresh reference and drops the previous one.
        this.value = WeakReference(value)
    }
}
