/*
 * Base Retrofit Callback that seals onResponse and onFailure and routes them to the abstract
 * onCallbackResponse and onCallbackFailure. Because the Retrofit entry points are final,
 * subclasses can only react through these two hooks.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.motion.base.util.weak
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class LoggingCallback<T>(cxt: Context?,
                                  private val screenName: String?,
                                  private val logEnabled: Boolean = true): Callback<T> {

    /**
     * The context is exposed through the weak delegate rather than stored as a plain property.
     */
    protected val cxt by weak(cxt)

    final override fun onResponse(call: Call<T>, response: Response<T>) {
        onCallbackResponse(call, response)
    }

    final override fun onFailure(call: Call<T>, t: Throwable) {
        onCallbackFailure(call, t)
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getName() : String? {
        return null
    }

    abstract fun onCallbackResponse(call: Call<T>, response: Response<T>)

    abstract fun onCallbackFailure(call: Call<T>, t: Throwable)
}
