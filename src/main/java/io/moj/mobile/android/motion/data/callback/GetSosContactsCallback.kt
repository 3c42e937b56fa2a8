/*
 * Hands the SOS contacts array from a response body to a fragment implementing Listener. The
 * success hook may get null, and the error hook gets the untouched call and response for its own
 * handling. The optional timeoutEvent is only forwarded to BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.sos.SosContact
import retrofit2.Call
import retrofit2.Response

class GetSosContactsCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<Array<SosContact>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment,
              T : GetSosContactsCallback.Listener {

    interface Listener {
        fun onApiGetSosContactsSuccess(contacts: Array<SosContact>?)
        fun onApiGetSosContactsError(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?)
    }

    override fun onResponseSuccess(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?) {
        // The array is passed on as parsed, with no filtering.
        listener.onApiGetSosContactsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?) {
        listener.onApiGetSosContactsError(call, response)
    }
}
