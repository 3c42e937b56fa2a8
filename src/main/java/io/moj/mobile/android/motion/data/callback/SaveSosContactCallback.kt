/*
 * Hands the result of saving an SOS contact to a fragment that also implements the nested
 * Listener. Success delivers the returned SosContact, and errors deliver the original call and
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.sos.SosContact
import retrofit2.Call
import retrofit2.Response

class SaveSosContactCallback<T> (private val listener: T,
                                          requestCode: Int,
                                          isUserTriggered: Boolean)
    : BaseCallback<SosContact>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: SaveSosContactCallback.Listener {

    override fun onResponseSuccess(call: Call<SosContact>, response: Response<SosContact>?) {
        // The body is null when the response is null or carries no body, so listeners get
        // SosContact? in either case.
        listener.onApiSaveContactSuccess(response?.body())
    }

    override fun onResponseError(call: Call<SosContact>, response: Response<SosContact>) {
        listener.onApiSaveContactError(call, response)
    }

    interface Listener {
        fun onApiSaveContactSuccess(contact: SosContact?)
        fun onApiSaveContactError(call: Call<SosContact>, response: Response<SosContact>)
    }
}
