/*
 * Parses a raw string response of vehicle sound settings into a map through NotificationUtils and
 * Gson, then reports the result to the listener fragment.
 */
package io.moj.mobile.android.motion.data.callback

import com.google.gson.Gson
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetVehicleSoundSettingsCallback<T> constructor(private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<String>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T: GetVehicleSoundSettingsCallback.Listener {


    interface Listener {

        fun onApiGetVehicleSoundSettingsSuccess(soundSettings: Map<String, VehicleSound>?)

        fun onApiGetVehicleSoundSettingsError(call: Call<String>?, response: Response<String>?)
    }


    override fun onResponseSuccess(call: Call<String>?, response: Response<String>?) {
        // A missing body is reported as an error even though the call succeeded; a new Gson
        // instance is created for each parse.
        if (response?.body() != null) {
            val soundSettings = NotificationUtils.getVehicleSoundMap(Gson(), response!!.body()!!)
            listener.onApiGetVehicleSoundSettingsSuccess(soundSettings)
        } else {
            listener.onApiGetVehicleSoundSettingsError(call, response)
        }
    }

    override fun onResponseError(call: Call<String>?, response: Response<String>?) {
        // A 404 counts as success with an empty map rather than an error; any other code, or a
        // null response, goes to the error method.
        if (response != null && response.code() == 404) {
            listener.onApiGetVehicleSoundSettingsSuccess(HashMap())
        } else {
            listener.onApiGetVehicleSoundSettingsError(call, response)
        }
    }
}
