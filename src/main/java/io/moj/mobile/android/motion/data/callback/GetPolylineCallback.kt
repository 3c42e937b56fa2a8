/*
 * Returns a trip's polyline to a fragment implementing Listener. The body is paired with the
 * tripId captured at construction, since the response itself is not used to identify the trip
 * here.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.Polyline
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetPolylineCallback<T>(
    private val listener: T,
    private val tripId: String,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Polyline>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetPolylineCallback.Listener {

    interface Listener {
        fun onApiGetPolylineSuccess(tripId: String, polyline: Polyline?)
        fun onApiGetPolylineError(call: Call<Polyline>, response: Response<Polyline>?)
    }

    override fun onResponseSuccess(call: Call<Polyline>, response: Response<Polyline>?) {
        listener.onApiGetPolylineSuccess(tripId, response?.body())
    }

    override fun onResponseError(call: Call<Polyline>, response: Response<Polyline>?) {
        listener.onApiGetPolylineError(call, response)
    }
}
