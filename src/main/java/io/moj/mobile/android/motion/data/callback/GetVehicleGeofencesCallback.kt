/*
 * Routes a geofence list response to a fragment that implements the Listener, unwrapping the list
 * on success and forwarding the raw call and response otherwise. BaseCallback receives the
 * listener, request code and trigger flag; this class only chooses which listener method runs.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.response.ListResponse
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetVehicleGeofencesCallback<T> constructor(private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<ListResponse<Geofence>>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T: GetVehicleGeofencesCallback.Listener {


    interface Listener {

        fun onApiGetVehicleGeofencesSuccess(geofences: List<Geofence>?)

        fun onApiGetVehicleGeofencesError(call: Call<ListResponse<Geofence>>?, response: Response<ListResponse<Geofence>>?)
    }


    override fun onResponseSuccess(call: Call<ListResponse<Geofence>>?, response: Response<ListResponse<Geofence>>?) {
        // Success needs a non-null parent plus a 2xx response with a body; anything else,
        // including a null parent, goes to the error method.
        if (parent != null && response != null && response.isSuccessful && response.body() != null) {
            listener.onApiGetVehicleGeofencesSuccess(response.body()?.data)
        } else {
            listener.onApiGetVehicleGeofencesError(call, response)
        }
    }

    override fun onResponseError(call: Call<ListResponse<Geofence>>?, response: Response<ListResponse<Geofence>>?) {
        // Errors reach the listener only while parent is non-null.
        parent?.run {
            listener.onApiGetVehicleGeofencesError(call, response)
        }
    }
}
