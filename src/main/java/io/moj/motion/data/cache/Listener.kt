/*
 * Single-method callback that receives a possibly null response of type T.
 */
package io.moj.motion.data.cache

interface Listener<T> {
    fun onResponse(response: T?)
}
