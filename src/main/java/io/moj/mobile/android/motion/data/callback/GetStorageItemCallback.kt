/*
 * Parses a stored item that arrives as a raw JSON string into type U with Gson, using the
 * reflective Type supplied at construction, and reports the result to a fragment implementing
 * Listener<U>.
 */
package io.moj.mobile.android.motion.data.callback

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.motion.base.core.BaseFragment
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Response

/**
 * typeOf should describe U, because Gson builds the object from it and the result is handed over
 * as U.
 */
class GetStorageItemCallback<T, U>(
    private val listener: T,
    private val typeOf: Type,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<String>(listener, requestCode, isUserTriggered)
        where T : BaseFragment,
              T : GetStorageItemCallback.Listener<U> {

    interface Listener<T> {
        fun onApiGetStorageItemSuccess(item: T?)
        fun onApiGetStorageItemError(call: Call<String>, response: Response<String>?)
    }

    override fun onResponseSuccess(call: Call<String>, response: Response<String>?) {
        val body = response?.body()

        // A null body counts as an empty success rather than an error.
        if (body == null) {
            listener.onApiGetStorageItemSuccess(null)
        } else {
            try {
                listener.onApiGetStorageItemSuccess(Gson().fromJson<U>(body, typeOf))
            } catch (e: JsonSyntaxException) {
                listener.onApiGetStorageItemError(call, response)
            }

        }
    }

    override fun onResponseError(call: Call<String>, response: Response<String>?) {
        // A missing item (404) is reported as an empty success
        if (response?.code() == 404) {
            listener.onApiGetStorageItemSuccess(null)
        } else {
            listener.onApiGetStorageItemError(call, response)
        }
    }
}
