/*
 * Forwards the result of a geofence update to a fragment that implements the nested Listener.
 * Unlike UpdateGeofenceCallback, it uses the SDK's io.moj.java.sdk.model.Geofence type, so the two
 * are not interchangeable.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Geofence
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateMojioGeofenceCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean)
    : BaseCallback<Geofence>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateMojioGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        // A null response gives a null geofence, so listeners must accept Geofence?.
        listener.onUpdateMojioGeofenceSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>) {
        listener.onUpdateMojioGeofenceError(call, response)
    }

    interface Listener {
        fun onUpdateMojioGeofenceSuccess(geofence: Geofence?)
        fun onUpdateMojioGeofenceError(call: Call<Geofence>, response: Response<Geofence>)
    }
}
