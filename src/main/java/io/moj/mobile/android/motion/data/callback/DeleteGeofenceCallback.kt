/*
 * Reports a geofence delete call with no response body to the fragment listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteGeofenceCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<Void>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : DeleteGeofenceCallback.Listener {

    interface Listener {
        fun onDeleteGeofenceSuccess()
        fun onDeleteGeofenceError(call: Call<Void>, response: Response<Void>?)
    }

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>) {
        // On success nothing from the response is passed on.
        listener.onDeleteGeofenceSuccess()
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>) {
        // The error callback gets both the call and the response, for the listener to inspect.
        listener.onDeleteGeofenceError(call, response)
    }
}
