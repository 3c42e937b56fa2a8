/*
 * Classifies a failed device-claim response by searching its error body text for known server
 * messages. An unmatched, missing or unreadable body becomes OTHER.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.logging.Log
import okhttp3.ResponseBody
import java.io.IOException

enum class ClaimMojioError(private val message: String?) {
    CLAIMED_BY_USER("You have already claimed this device."),
    CLAIMED_BY_OTHER_USER("The device has already been claimed."),
    IMEI_NOT_PROVISIONED("IMEI is not associated with this tenant."),
    INVALID_IMEI("Invalid IMEI, please verify it was entered correctly."),
    /**
     * A null message keeps OTHER out of the text search, so it is only ever the fallback.
     */
    OTHER(null);

    companion object {
        private const val TAG = "ClaimMojioError"

        /**
         * Reads the body once with string() and uses substring matching. The first entry in
         * declaration order whose message appears wins. A read IOException is logged and gives
         * OTHER.
         */
        fun fromResponseBody(errorBody: ResponseBody?): ClaimMojioError = try {
            errorBody?.string()?.let { errorString ->
                values().firstOrNull { it.message != null && errorString.contains(it.message) }
            } ?: OTHER
        } catch (ex: IOException) {
            Log.w(TAG, "Error parsing error body", ex)
            OTHER
        }
    }
}
