package io.moj.motion.base.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits combine(latest a, latest b) whenever either source emits.
 */
class CombineLatestLiveData<A, B, R>(
    private val a: LiveData<A>,
    private val b: LiveData<B>,
    private val combine: (A?, B?) -> R
) : MediatorLiveData<R>() {

    init {
        addSource(a) { value = combine(it, b.value) }
        addSource(b) { value = combine(a.value, it) }
    }
}
