/*
 * Forwards the result of a geofence update to a fragment that implements the nested Listener. It
 * uses the app's own data.model.Geofence type, passing the body on success and the call and
 * response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateGeofenceCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean)
    : BaseCallback<Geofence>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        // A null response gives a null geofence, so listeners must accept Geofence?.
        listener.onUpdateGeofenceSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>) {
        listener.onUpdateGeofenceError(call, response)
    }

    interface Listener {
        fun onUpdateGeofenceSuccess(geofence: Geofence?)
        fun onUpdateGeofenceError(call: Call<Geofence>, response: Response<Geofence>)
    }
}
