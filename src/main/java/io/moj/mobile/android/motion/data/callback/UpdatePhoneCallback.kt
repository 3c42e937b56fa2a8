/*
 * Relays the result of a phone number update to a fragment that implements Listener. On success it
 * hands over the parsed PhoneNumber body, and on an error response it hands over the raw call and
 * response. Server errors are not overridden here, so they follow BaseCallback's behaviour.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdatePhoneCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean): BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdatePhoneCallback.Listener {
    interface Listener {
        fun onApiUpdatePhoneSuccess(phoneNumber: PhoneNumber?)
        fun onApiUpdatePhoneError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?)
    }

    override fun onResponseSuccess(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        // The value is null when either the response or its body is missing, and it is passed on
        // as is.
        listener.onApiUpdatePhoneSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiUpdatePhoneError(call, response)
    }
}
