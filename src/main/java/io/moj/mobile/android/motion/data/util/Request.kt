/*
 * Fluent wrapper around a Retrofit Call: set a callback and a message, then enqueue.
 */
package io.moj.mobile.android.motion.data.util

import retrofit2.Call
import retrofit2.Callback

class Request<T>(private var call: Call<T>?, private var callback: Callback<T>? = null) {
    var message: String? = null
        private set

    fun withCallback(callback: Callback<T>): Request<T> {
        this.callback = callback

        return this
    }

    fun withMessage(message: String): Request<T> {
        this.message = message

        return this
    }

    fun enqueue(): Request<T> {
        // A Retrofit call runs only once, so an executed call is cloned, which lets enqueue be
        // repeated. Both call and callback must be set first, or the !! operators throw.
        if (this.call!!.isExecuted) {
            this.call = this.call!!.clone()
        }

        this.call!!.enqueue(this.callback!!)

        return this
    }
}
