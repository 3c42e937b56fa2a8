/*
 * Forwards the result of a registration request to a fragment that also implements the nested
 * Listener. Success carries no data: the RegistrationResponse body is dropped. Only the error path
 * gets the call and response, so a listener that needs the body cannot get it through this class.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class RegistrationCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event)
    : BaseCallback<RegistrationResponse>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : RegistrationCallback.Listener {

    override fun onResponseSuccess(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
        // The response body is never read here; the call alone reports success.
        listener.onApiRegistrationSuccess()
    }

    override fun onResponseError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
        listener.onApiRegistrationError(call, response)
    }

    interface Listener {
        fun onApiRegistrationSuccess()
        fun onApiRegistrationError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>)
    }
}
