/*
 * Registers lifecycle-bound LiveData observers: plain values go through NonNullObserver, so a null
 * emission throws, and event streams pass through EventObserver before reaching body.
 */
package io.moj.mobile.android.motion.util.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import io.moj.motion.base.util.livedata.ConsumableEvent

fun <T, L: LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T)-> Unit) = liveData.observe(this, NonNullObserver(body))

fun <T, L: LiveData<ConsumableEvent<T>>> LifecycleOwner.observeEvents(liveData: L, body: (T)-> Unit) {
    liveData.observe(this, EventObserver { body(it) })
}

/**
 * Binds to viewLifecycleOwner, so observation stops when the fragment's view is destroyed; call
 * only while the view exists.
 */
fun <T, L: LiveData<T>> Fragment.observe(liveData: L, body: (T)-> Unit) = liveData.observe(viewLifecycleOwner, NonNullObserver(body))

fun <T, L: LiveData<ConsumableEvent<T>>> Fragment.observeEvents(liveData: L, body: (T)-> Unit)  {
    liveData.observe(viewLifecycleOwner, EventObserver { body(it) })
}
