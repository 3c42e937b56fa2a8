/*
 * Parses a Retrofit response's error body with Gson into a DeviceResponse. It returns null when
 * the response or its error body is missing, or when reading or parsing fails, and it logs those
 * failures.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.module.utility.android.extension.TAG
import java.io.IOException
import retrofit2.Response

object DeviceResponseErrorUtils {

    class DeviceResponse : MessageResponse() {
        var Code: String? = null
        var Additional: Map<String, String>? = null

        override fun toString(): String = "Error{Code='$Code', Message='$message'}"
    }

    fun buildResponse(response: Response<*>?): DeviceResponse? {
        if (response?.errorBody() == null) return null
        return try {
            // string() reads the whole body at once. The null check above is what lets the !! here
            // hold.
            Gson().fromJson(response.errorBody()!!.string(), DeviceResponse::class.java)
        } catch (e: IOException) {
            // Read failures are caught here and mapped to null.
            Log.e(TAG, "Error parsing response error body", e)
            null
        } catch (e: JsonParseException) {
            Log.e(TAG, "Error parsing response error body", e)
            null
        }
    }
}
