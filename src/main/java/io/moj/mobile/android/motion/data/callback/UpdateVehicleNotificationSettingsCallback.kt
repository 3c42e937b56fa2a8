/*
 * Routes the reply to a vehicle notification settings update into a fragment that implements
 * Listener. A successful response yields its MessageResponse body. An error response yields the
 * untouched call and response, so the listener can read the status or the error body itself.
 * Server errors are left to BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateVehicleNotificationSettingsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean): BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateVehicleNotificationSettingsCallback.Listener {
    interface Listener {
        fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?)
        fun onApiUpdateVehicleNotificationSettingsError(call: Call<MessageResponse>?, response: Response<MessageResponse>?)
    }

    override fun onResponseSuccess(call: Call<MessageResponse>?, response: Response<MessageResponse>?) {
        // response?.body() gives null if either the response or its body is absent.
        listener.onApiUpdateVehicleNotificationSettingsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<MessageResponse>?, response: Response<MessageResponse>?) {
        listener.onApiUpdateVehicleNotificationSettingsError(call, response)
    }
}
