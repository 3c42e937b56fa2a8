/*
 * Reports the outcome of a geofence delete call whose body is a MessageResponse to the fragment
 * listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteMojioGeofenceCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : DeleteMojioGeofenceCallback.Listener {

    interface Listener {
        fun onDeleteMojioGeofenceSuccess()
        fun onDeleteMojioGeofenceError(call: Call<MessageResponse>, response: Response<MessageResponse>?)
    }

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>) {
        // On success the MessageResponse body is dropped, and the listener is only told that the
        // delete succeeded.
        listener.onDeleteMojioGeofenceSuccess()
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>) {
        // On error the listener gets the call and the full response.
        listener.onDeleteMojioGeofenceError(call, response)
    }
}
