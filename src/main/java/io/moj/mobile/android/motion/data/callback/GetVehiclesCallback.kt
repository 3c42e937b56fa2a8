/*
 * Unwraps a vehicle list response for a listener fragment, forwarding the data list on success and
 * the raw call and response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * timeoutEvent defaults to Event.TIMEOUT and is passed through to BaseCallback along with the
 * listener, request code and trigger flag.
 */
class GetVehiclesCallback<T> constructor(private val listener: T, requestCode: Int, isUserTriggered: Boolean,
                                         timeoutEvent: Event = Event.TIMEOUT)
    : BaseCallback<ListResponse<Vehicle>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T: GetVehiclesCallback.Listener {


    interface Listener {

        fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?)

        fun onApiGetVehiclesError(call: Call<ListResponse<Vehicle>>?, response: Response<ListResponse<Vehicle>>?)
    }


    override fun onResponseSuccess(call: Call<ListResponse<Vehicle>>?, response: Response<ListResponse<Vehicle>>?) {
        // A null response or body yields a null list here rather than an error.
        listener.onApiGetVehiclesSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<ListResponse<Vehicle>>?, response: Response<ListResponse<Vehicle>>?) {
        listener.onApiGetVehiclesError(call, response)
    }
}
