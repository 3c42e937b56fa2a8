/*
 * Reports the end of an observer-removal request, which returns no body. Unlike most sibling
 * callbacks, the fragment and the listener are separate objects here, and the timeout event
 * defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class RemoveObserverCallback (baseFragment: BaseFragment,
                                        private val listener: Listener,
                                        requestCode: Int,
                                        isUserTriggered: Boolean,
                                        timeoutEvent: Event = Event.TIMEOUT)
    : BaseCallback<Void>(baseFragment, requestCode, isUserTriggered, timeoutEvent) {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>) {
        listener.onRemoved()
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>) {
        // Error responses also call onRemoved, so the listener cannot tell success from an error
        // response.
        listener.onRemoved()
    }

    interface Listener {
        fun onRemoved()
    }
}
