/*
 * Passes the `data` list of a DTC description reply to the fragment listener. Ordinary errors and
 * the server-error branch both go to the same listener error method with the call and the
 * response, so the listener handles both kinds in one place.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.repairpal.DtcDescription
import retrofit2.Call
import retrofit2.Response

class GetDTCDetailsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<DataResponse<DtcDescription>>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : GetDTCDetailsCallback.Listener {

    interface Listener {
        fun onApiGetDtcDescriptionSuccess(dtcDescriptions: List<DtcDescription>?)
        fun onApiGetDtcDescriptionError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>)
    }

    override fun onResponseSuccess(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>?) {
        // The result is null when the response, its body or its `data` is null.
        listener.onApiGetDtcDescriptionSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>) {
        listener.onApiGetDtcDescriptionError(call, response)
    }

    /**
     * Sends the server-error branch to the same listener method as `onResponseError`, in place of
     * whatever the base class would do for it.
     */
    override fun onResponseServerError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>) {
        listener.onApiGetDtcDescriptionError(call, response)
    }
}
