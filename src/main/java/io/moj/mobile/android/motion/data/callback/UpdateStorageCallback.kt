/*
 * Delivers the outcome of a storage update to a Listener fragment as a String body. The request
 * code is echoed back in both the success call and the error call, so one listener can serve
 * several storage requests.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * requestCode is kept as a property here, unlike the other callbacks, because both listener
 * methods need to receive it.
 */
class UpdateStorageCallback<T>(private val listener: T, val requestCode: Int, isUserTriggered: Boolean): BaseCallback<String>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateStorageCallback.Listener {
    interface Listener {
        fun onUpdateStorageSuccess(storageData: String?, requestCode: Int)
        fun onUpdateStorageError(call: Call<String>?, response: Response<String>?, requestCode: Int)
    }

    override fun onResponseSuccess(call: Call<String>?, response: Response<String>?) {
        listener.onUpdateStorageSuccess(response?.body(), requestCode)
    }

    override fun onResponseError(call: Call<String>?, response: Response<String>?) {
        listener.onUpdateStorageError(call, response, requestCode)
    }
}
