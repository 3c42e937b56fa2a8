/*
 * Parses a Retrofit response's error body with Gson into a RegistrationResponse. It returns null
 * on a missing response or body, and a logged null on read failures or syntax errors.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.RegistrationResponse
import java.io.IOException
import retrofit2.Response

object RegistrationUtils {

    private const val TAG = "RegistrationUtils"

    fun buildResponse(response: Response<*>?): RegistrationResponse? {
        if (response?.errorBody() == null) return null

        return try {
            Gson().fromJson(response.errorBody()!!.string(), RegistrationResponse::class.java)
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing response error body", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "Error parsing response error body", e)
            null
        }
    }
}
