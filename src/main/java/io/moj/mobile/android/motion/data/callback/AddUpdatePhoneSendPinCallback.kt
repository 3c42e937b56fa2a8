/*
 * Routes the result of a phone PIN send request to a fragment that also implements Listener. On
 * success only the body is passed, and it may be null. On error the raw call and response are
 * passed through. The response is null when BaseCallback reports an I/O failure while the device
 * is online.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class AddUpdatePhoneSendPinCallback<T>(private val listener: T,
                                       requestCode: Int,
                                       isUserTriggered: Boolean,
                                       timeoutEvent: Event = Event.TIMEOUT)
    : BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : AddUpdatePhoneSendPinCallback.Listener {

    override fun onResponseSuccess(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiAddUpdatePhoneSendPinSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?) {
        listener.onApiAddUpdatePhoneSendPinError(call, response)
    }

    interface Listener {
        fun onApiAddUpdatePhoneSendPinSuccess(phoneNumber: PhoneNumber?)
        fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?)
    }
}
