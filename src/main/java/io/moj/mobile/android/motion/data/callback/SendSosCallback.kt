/*
 * Reports whether an SOS send succeeded, for a request with no response body. The request code is
 * kept as a private field and also passed to BaseCallback. This lets both listener methods receive
 * it, so one fragment can tell several sends apart.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class SendSosCallback<T> (private val listener: T,
                                    private val requestCode: Int,
                                    isUserTriggered: Boolean)
    : BaseCallback<Void>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: SendSosCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>) {
        // The raw Response is passed through, so the listener can read its status or headers.
        listener.onApiSendSosSuccess(requestCode, response)
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>) {
        listener.onApiSendSosError(requestCode, response)
    }

    interface Listener {
        fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>)
        fun onApiSendSosError(requestCode: Int, response: Response<Void>)
    }
}
