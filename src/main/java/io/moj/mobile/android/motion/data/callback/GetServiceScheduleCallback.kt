/*
 * Passes a fetched ServiceSchedule, or null when there is no body, to a fragment implementing
 * Listener. Failures go to the error hook with the original call and response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ServiceSchedule
import retrofit2.Call
import retrofit2.Response

class GetServiceScheduleCallback<T>(
    private val listener: T,
    requestCode: Int
) : BaseCallback<ServiceSchedule>(listener, requestCode, false)
        where T : BaseFragment,
              T : GetServiceScheduleCallback.Listener {

    interface Listener {
        fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?)
        fun onApiGetServiceScheduleError(
            call: Call<ServiceSchedule>,
            response: Response<ServiceSchedule>?
        )
    }

    override fun onResponseSuccess(
        call: Call<ServiceSchedule>,
        response: Response<ServiceSchedule>?
    ) {
        listener.onApiGetServiceScheduleSuccess(response?.body())
    }

    override fun onResponseError(
        call: Call<ServiceSchedule>,
        response: Response<ServiceSchedule>?
    ) {
        listener.onApiGetServiceScheduleError(call, response)
    }
}
