/*
 * LiveData helpers: one drops repeated equal values, and one pairs the latest values of two
 * sources once both have emitted.
 */
package io.moj.mobile.module.utility.android.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

fun <T> LiveData<T>.getDistinct(): LiveData<T> = Transformations.distinctUntilChanged(this)

/**
 * Emits the pair of both sources' latest values once each has emitted, and on every later change.
 */
fun <A, B> zipLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    return MediatorLiveData<Pair<A, B>>().apply {
        var lastA: A? = null
        var lastB: B? = null
        // Kept apart from lastA and lastB because a source may emit null; these flags record that
        // it emitted at all.
        var hasA = false
        var hasB = false

        fun update() {
            @Suppress("UNCHECKED_CAST")
            if (hasA && hasB) value = Pair(lastA as A, lastB as B)
        }

        addSource(a) {
            lastA = it
            hasA = true
            update()
        }
        addSource(b) {
            lastB = it
            hasB = true
            update()
        }
    }
}
