/*
 * Gets one geofence and sends it to the fragment listener, but only after checking that `parent`
 * is present and that the response is successful with a non-null body. Any failed check is
 * reported through the error method.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetGeofenceCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Geofence>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetGeofenceCallback.Listener {

    interface Listener {
        fun onApiGetGeofenceSuccess(geofences: Geofence?)
        fun onApiGetGeofenceError(call: Call<Geofence>, response: Response<Geofence>?)
    }

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        // A null `parent` sends this path to the error callback, while `onResponseError` returns
        // silently in the same case.
        if (parent == null || response == null || !response.isSuccessful || response.body() == null) {
            listener.onApiGetGeofenceError(call, response)
        } else {
            listener.onApiGetGeofenceSuccess(response.body())
        }
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>) {
        // With no `parent`, the listener is not notified of the error.
        if (parent == null) return

        listener.onApiGetGeofenceError(call, response)
    }
}
