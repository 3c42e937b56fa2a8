package io.moj.motion.base.util.livedata

/**
 * LiveData value that is handled once: consume runs its block the first time only.
 */
class ConsumableEvent<T>(val content: T? = null) {

    var consumed = false
        private set

    @Suppress("UNCHECKED_CAST")
    fun consume(block: (T) -> Unit) {
        if (!consumed) {
            consumed = true
            block(content as T)
        }
    }
}
