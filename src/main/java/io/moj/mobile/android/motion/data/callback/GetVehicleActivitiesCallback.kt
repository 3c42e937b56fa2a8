/*
 * Passes vehicle activities to a fragment implementing Listener, but only on success. The Listener
 * has no error hook, and error outcomes are dropped.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetVehicleActivitiesCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<ListResponse<ActivityObject>>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetVehicleActivitiesCallback.Listener {

    interface Listener {
        fun onApiGetVehicleActivitiesSuccess(activities: List<ActivityObject>?)
    }

    override fun onResponseSuccess(
        call: Call<ListResponse<ActivityObject>>,
        response: Response<ListResponse<ActivityObject>>?
    ) {
        // parent comes from BaseCallback. The listener is called only when parent is non-null and
        // the response is present, successful and has a body; otherwise nothing is reported.
        if (parent != null && response != null && response.isSuccessful && response.body() != null) {
            listener.onApiGetVehicleActivitiesSuccess(response.body()?.data)
        }
    }

    override fun onResponseError(
        call: Call<ListResponse<ActivityObject>>,
        response: Response<ListResponse<ActivityObject>>?
    ) {
        // errors are ignored
    }
}
