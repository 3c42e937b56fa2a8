/*
 * Builds an exception whose message sums up an HTTP response as its status, its reason and, if
 * present, the error body text.
 */
package io.moj.mobile.module.utility.android.io.network

import io.moj.java.sdk.logging.Log
import java.io.IOException
import retrofit2.Response

/**
 * Exception containing information about HTTP response in cases of server errors
 */
class UnexpectedServerErrorException(detailMessage: String) : Exception(detailMessage) {
    companion object {
        fun fromResponse(response: Response<*>?): UnexpectedServerErrorException {
            if (response == null) return UnexpectedServerErrorException("")
            // For example, a 503 with reason "Service Unavailable" and body "down" gives "503 -
            // Service Unavailable: down".
            var message = response.code().toString() + " - " + response.message()
            // If the body cannot be read, the status and reason are kept and a warning is logged.
            try { response.errorBody()?.let { message += ": " + it.string() } } catch (e: IOException) {
                Log.w(TAG, "Error parsing response body", e)
            }
            return UnexpectedServerErrorException(message)
        }

        private const val TAG = "UnexpectedServerErrorException"
    }
}
