/*
 * Reports a phone-number delete call to the fragment listener: the MessageResponse body on
 * success, and the call and response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeletePhoneNumberCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : DeletePhoneNumberCallback.Listener {

    interface Listener {
        fun onApiDeletePhoneSuccess(devices: MessageResponse?)

        fun onApiDeletePhoneError(call: Call<MessageResponse>?, response: Response<MessageResponse>?)

    }

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        // The response is nullable in this override, so the listener may get null either when the
        // response is missing or when its body is empty.
        listener.onApiDeletePhoneSuccess(response?.body())
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>) {
        listener.onApiDeletePhoneError(call, response)
    }
}
