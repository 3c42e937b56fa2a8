/*
 * Wraps a list of active requests in a DataResponse after copying each item's nested VIN into its
 * vehicleVin field.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.core.model.AllstateActiveRequestResponse

class AllstateGetActiveRequestListDataPersistingCallback : DataCallback<List<AllstateActiveRequestResponse>, DataResponse<AllstateActiveRequestResponse>> {

    constructor(context: Context): super(context, null)
    constructor(context: Context, wrapped: LoggingCallback<List<AllstateActiveRequestResponse>>) : super(context, wrapped)

    override fun onTransform(data: List<AllstateActiveRequestResponse>?): DataResponse<AllstateActiveRequestResponse> {
        val resp = DataResponse<AllstateActiveRequestResponse>()

        if (data != null) {
            // Items are modified in place, so the caller's objects carry the VIN too, and the same
            // list becomes the response data.
            data.map { it.vehicleVin = it.serviceRequestInfo?.vin }
        }

        // A null input yields an empty list rather than null data.
        resp.data = data ?: ArrayList()
        return resp
    }
}
