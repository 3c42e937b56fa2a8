package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.core.model.AllstateRequestResponse

internal class GetAllstateRequestsDataPersistingCallback
/**
 * Creates a transforming LoggingCallback for retrieving a list of AllstateRequestResponses.
 *
 * @param context  The context for executing the data transaction.
 * @param callback A wrapped LoggingCallback for the AllstateRequestResponse list.
 */
    (context: Context, callback: LoggingCallback<List<AllstateRequestResponse>>) : DataCallback<List<AllstateRequestResponse>, DataResponse<AllstateRequestResponse>>(
        context,
        callback
) {

    // Only the data field is set, and every other DataResponse field keeps its default. An empty
    // list yields a response with empty data.
    override fun onTransform(data: List<AllstateRequestResponse>): DataResponse<AllstateRequestResponse> {
        val response = DataResponse<AllstateRequestResponse>()
        response.data = data
        return response
    }
}
