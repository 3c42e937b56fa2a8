/*
 * Delivers the trips list from a ListResponse to a fragment implementing Listener, and passes
 * failures to its error hook with the original call and response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.ListResponse
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetTripsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<ListResponse<Trip>>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetTripsCallback.Listener {

    interface Listener {
        fun onApiGetTripsSuccess(trips: List<Trip>?)
        fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?)
    }

    override fun onResponseSuccess(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        // The listener gets null when the response, its body or its data list is missing.
        listener.onApiGetTripsSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        listener.onApiGetTripsError(call, response)
    }
}
