/*
 * Forwards the result of an Observer update request to a fragment that implements the nested
 * Listener. Success passes no response data on. Error responses and server-error responses both
 * reach the same error method, so the listener can tell them apart only by inspecting the
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.push.Observer
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateObserverCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT):
        BaseCallback<Observer>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : UpdateObserverCallback.Listener {
    interface Listener {
        fun onUpdateObserverSuccess()
        fun onUpdateObserverError(call: Call<Observer>?, response: Response<Observer>?)
    }

    override fun onResponseSuccess(call: Call<Observer>?, response: Response<Observer>?) {
        listener.onUpdateObserverSuccess()
    }

    override fun onResponseError(call: Call<Observer>?, response: Response<Observer>?) {
        listener.onUpdateObserverError(call, response)
    }

    /**
     * Server errors go down the same path as other error responses, with the call and response
     * passed through unchanged.
     */
    override fun onResponseServerError(call: Call<Observer>?, response: Response<Observer>?) {
        listener.onUpdateObserverError(call, response)
    }
}
