/*
 * Reports a forgot-password request to the fragment listener, with the identifier and its phone
 * flag attached. Both values are captured at construction and returned on either outcome, so the
 * listener knows which identifier the reply is for without keeping its own state.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class ForgotPasswordCallback<T>(private val listener: T, requestCode: Int, private val identifier: String, private val isIdentifierPhone: Boolean, isUserTriggered: Boolean, timeoutEvent: Event) : BaseCallback<RegistrationResponse>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : ForgotPasswordCallback.Listener {

    interface Listener {
        fun onApiForgotPasswordSuccess(devices: RegistrationResponse?, identifier: String, isIdentifierPhone: Boolean)

        fun onApiForgotPasswordError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?, identifier: String, isIdentifierPhone: Boolean)
    }

    override fun onResponseSuccess(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?) {
        // The body may be null when the response or its body is missing, and the identifier values
        // are still supplied.
        listener.onApiForgotPasswordSuccess(response?.body(), identifier, isIdentifierPhone)
    }

    override fun onResponseError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
        // The error path receives the same identifier and phone flag as the success path.
        listener.onApiForgotPasswordError(call, response, identifier, isIdentifierPhone)
    }
}
