/*
 * Passes the result of a vehicle update request to a Listener fragment. On success it passes the
 * returned Vehicle body, and on an error response it passes the raw call and response. Server
 * errors are not overridden here.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateVehicleCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean): BaseCallback<Vehicle>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateVehicleCallback.Listener {
    interface Listener {
        fun onApiUpdateVehicleSuccess(vehicle: Vehicle?)
        fun onApiUpdateVehicleError(call: Call<Vehicle>?, response: Response<Vehicle>?)
    }

    override fun onResponseSuccess(call: Call<Vehicle>?, response: Response<Vehicle>?) {
        // The value is null when the response or its body is missing, so the listener must handle
        // that case.
        listener.onApiUpdateVehicleSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Vehicle>?, response: Response<Vehicle>?) {
        listener.onApiUpdateVehicleError(call, response)
    }
}
