/*
 * Forwards a single Vehicle fetch to a fragment implementing Listener. The success hook gets the
 * possibly null body, and the error hook gets the raw call and response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * The listener must also be a BaseFragment, because the same object is the parent passed to
 * BaseCallback.
 */
class GetVehicleCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Vehicle>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetVehicleCallback.Listener {

    interface Listener {
        fun onApiGetVehicleSuccess(vehicle: Vehicle?)
        fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?)
    }

    override fun onResponseSuccess(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiGetVehicleSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiGetVehicleError(call, response)
    }
}
