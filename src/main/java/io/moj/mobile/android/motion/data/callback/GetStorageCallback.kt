/*
 * Extracts the list of StorageEntry items from a DataResponse and passes it to a fragment
 * implementing Listener. Error outcomes reach the listener with the original call and response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.values.StorageEntry
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetStorageCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<DataResponse<StorageEntry>>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetStorageCallback.Listener {

    interface Listener {
        fun onApiGetStorageSuccess(storageEntries: List<StorageEntry>?)
        fun onApiGetStorageError(
            call: Call<DataResponse<StorageEntry>>,
            response: Response<DataResponse<StorageEntry>>?
        )
    }

    override fun onResponseSuccess(
        call: Call<DataResponse<StorageEntry>>,
        response: Response<DataResponse<StorageEntry>>?
    ) {
        // The listener gets null, not an empty list, if the response, its body or its data field
        // is absent.
        listener.onApiGetStorageSuccess(response?.body()?.data)
    }

    override fun onResponseError(
        call: Call<DataResponse<StorageEntry>>,
        response: Response<DataResponse<StorageEntry>>?
    ) {
        listener.onApiGetStorageError(call, response)
    }
}
