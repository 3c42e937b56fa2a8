/*
 * Forwards a VIN details response to a listener fragment, passing the body on success and the call
 * and response on error without inspecting either.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.VinDetails
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * isUserTriggered defaults to false here, while the other listener callbacks shown require the
 * caller to pass it.
 */
class GetVinDetailsCallback<T> constructor(private val listener: T, requestCode: Int, isUserTriggered: Boolean = false)
    : BaseCallback<VinDetails>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T: GetVinDetailsCallback.Listener {


    interface Listener {

        fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?)

        fun onApiGetVinDetailsError(call: Call<VinDetails>?, response: Response<VinDetails>?)
    }


    override fun onResponseSuccess(call: Call<VinDetails>?, response: Response<VinDetails>?) {
        listener.onApiGetVinDetailsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<VinDetails>?, response: Response<VinDetails>?) {
        listener.onApiGetVinDetailsError(call, response)
    }
}
