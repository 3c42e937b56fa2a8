/*
 * Reports the result of a PIN validation request to a Listener fragment, handing over the
 * PhoneNumber body on success. Error responses and server-error responses both go to the single
 * error method, together with the original call and response. The optional timeoutEvent, which
 * defaults to Event.TIMEOUT, is passed straight to BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class ValidatePinCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT):
        BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : ValidatePinCallback.Listener {
    interface Listener {
        fun onApiValidatePinSuccess(phoneNumber: PhoneNumber?)
        fun onApiValidatePinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?)
    }

    override fun onResponseSuccess(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinError(call, response)
    }

    /**
     * Server errors are reported through the same error method as other error responses, so the
     * listener sees a single failure path.
     */
    override fun onResponseServerError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinError(call, response)
    }
}
