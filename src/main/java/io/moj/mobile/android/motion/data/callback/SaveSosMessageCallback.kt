/*
 * Hands the result of saving an SOS message to a fragment that also implements the nested
 * Listener. Success delivers the returned SosMessage, and errors deliver the original call and
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.sos.SosMessage
import retrofit2.Call
import retrofit2.Response

class SaveSosMessageCallback<T> (private val listener: T,
                                          requestCode: Int,
                                          isUserTriggered: Boolean)
    : BaseCallback<SosMessage>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: SaveSosMessageCallback.Listener {

    override fun onResponseSuccess(call: Call<SosMessage>, response: Response<SosMessage>?) {
        // The safe call turns a null response into a null message, so the listener must accept
        // SosMessage?.
        listener.onApiSaveSosMessageSuccess(response?.body())
    }

    override fun onResponseError(call: Call<SosMessage>, response: Response<SosMessage>) {
        listener.onApiSaveSosMessageError(call, response)
    }

    interface Listener {
        fun onApiSaveSosMessageSuccess(contact: SosMessage?)
        fun onApiSaveSosMessageError(call: Call<SosMessage>, response: Response<SosMessage>)
    }
}
