/*
 * Unwraps a DataResponse of ServiceDescription into its data list and hands that list to the
 * listener's service-descriptions success hook. Failures pass the raw call and response to the
 * matching error hook unchanged.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.data.model.repairpal.ServiceDescription
import retrofit2.Call
import retrofit2.Response

/**
 * timeoutEvent defaults to Event.TIMEOUT and is only forwarded to BaseCallback.
 */
class GetServiceLocationsCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<DataResponse<ServiceDescription>>(
    listener,
    requestCode,
    isUserTriggered,
    timeoutEvent
)
        where T : BaseFragment,
              T : GetServiceLocationsCallback.Listener {

    interface Listener {
        fun onApiGetServiceDescriptionsSuccess(serviceDescriptions: List<ServiceDescription>?)
        fun onApiGetServiceDescriptionsError(
            call: Call<DataResponse<ServiceDescription>>,
            response: Response<DataResponse<ServiceDescription>>?
        )
    }

    override fun onResponseSuccess(
        call: Call<DataResponse<ServiceDescription>>,
        response: Response<DataResponse<ServiceDescription>>?
    ) {
        // The listener gets null rather than an empty list when the response, its body or its data
        // is missing.
        listener.onApiGetServiceDescriptionsSuccess(response?.body()?.data)
    }

    override fun onResponseError(
        call: Call<DataResponse<ServiceDescription>>,
        response: Response<DataResponse<ServiceDescription>>?
    ) {
        listener.onApiGetServiceDescriptionsError(call, response)
    }
}
