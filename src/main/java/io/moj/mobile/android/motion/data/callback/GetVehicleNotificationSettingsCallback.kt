/*
 * Adapts a notification Settings response to fragment listener calls, passing the body straight
 * through on success and the call and response on error, with no checks of its own.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.stream.Settings
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetVehicleNotificationSettingsCallback<T> constructor(private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<Settings>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T: GetVehicleNotificationSettingsCallback.Listener {


    interface Listener {

        fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?)

        fun onApiGetVehicleNotificationSettingsError(call: Call<Settings>?, response: Response<Settings>?)
    }


    override fun onResponseSuccess(call: Call<Settings>?, response: Response<Settings>?) {
        // The body can be null and is passed on as is for the listener to handle.
        listener.onApiGetVehicleNotificationSettingsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Settings>?, response: Response<Settings>?) {
        listener.onApiGetVehicleNotificationSettingsError(call, response)
    }
}
