/*
 * Gets a list of geofences and sends the `data` list of the DataResponse to the fragment listener.
 * The success path first checks that `parent` is present and that the response is successful with
 * a non-null body, and any failed check goes to the error method. The error path skips the
 * listener when `parent` is null.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetGeofencesCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<DataResponse<Geofence>>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetGeofencesCallback.Listener {

    interface Listener {
        fun onApiGetGeofencesSuccess(geofences: List<Geofence>?)
        fun onApiGetGeofencesError(call: Call<DataResponse<Geofence>>, response: Response<DataResponse<Geofence>>?)
    }

    override fun onResponseSuccess(call: Call<DataResponse<Geofence>>, response: Response<DataResponse<Geofence>>?) {
        if (parent == null || response == null || !response.isSuccessful || response.body() == null) {
            listener.onApiGetGeofencesError(call, response)
        } else {
            // A non-null body can still have null `data`, so the listener may get null on this
            // success path.
            listener.onApiGetGeofencesSuccess(response.body()?.data)
        }
    }

    override fun onResponseError(call: Call<DataResponse<Geofence>>, response: Response<DataResponse<Geofence>>) {
        // The success path reports a missing `parent` as an error, but this path simply returns.
        if (parent == null) return

        listener.onApiGetGeofencesError(call, response)
    }
}
