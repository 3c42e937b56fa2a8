/*
 * Delivers a list of Mojios to a fragment, but first records their versions with the
 * mojioMR1Manager of the FlavourManager resolved from the app's default Koin scope. That
 * bookkeeping is done before the listener sees the list, while errors go straight to the listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.FlavourManager
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

class GetMojiosCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<ListResponse<Mojio>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment,
              T : GetMojiosCallback.Listener {

    interface Listener {
        fun onApiGetMojiosSuccess(mojios: List<Mojio>?)
        fun onApiGetMojiosError(
            call: Call<ListResponse<Mojio>>,
            response: Response<ListResponse<Mojio>>?
        )
    }

    override fun onResponseSuccess(
        call: Call<ListResponse<Mojio>>,
        response: Response<ListResponse<Mojio>>?
    ) {
        // This is null when the response, its body or its data list is missing, and that null
        // still goes to both the manager and the listener.
        val data = response?.body()?.data
        try {
            listener.requireContext().app.getDefaultScope()
                .get<FlavourManager>().mojioMR1Manager.addOrUpdateMojiosVersions(data)
            listener.onApiGetMojiosSuccess(data)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Error while providing back the success response: ${e.message}")
        }
    }

    override fun onResponseError(
        call: Call<ListResponse<Mojio>>,
        response: Response<ListResponse<Mojio>>?
    ) {
        listener.onApiGetMojiosError(call, response)
    }
}
