/*
 * Delivers the result of a document create or update request to a fragment implementing Listener.
 * In both cases the call and response are passed through unchanged, so the listener reads the body
 * itself. isUserTriggered defaults to true, so error displays treat the request as user-initiated
 * unless the caller says otherwise. On error the response is null when BaseCallback reports an I/O
 * failure while the device is online.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.glovebox.Document
import retrofit2.Call
import retrofit2.Response

class CreateUpdateDocumentCallback<T>(private val listener: T,
                                      requestCode: Int,
                                      isUserTriggered: Boolean = true,
                                      timeoutEvent: Event = Event.TIMEOUT)
    : BaseCallback<Document>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : CreateUpdateDocumentCallback.Listener {

    override fun onResponseSuccess(call: Call<Document>?, response: Response<Document>?) {
        listener.onApiCreateUpdateDocumentSuccess(call, response)
    }

    override fun onResponseError(call: Call<Document>?, response: Response<Document>?) {
        listener.onApiCreateUpdateDocumentError(call, response)
    }

    interface Listener {
        fun onApiCreateUpdateDocumentSuccess(call: Call<Document>?, response: Response<Document>?)
        fun onApiCreateUpdateDocumentError(call: Call<Document>?, response: Response<Document>?)
    }
}
