/*
 * An OkHttp interceptor that stamps each outgoing request with an Accept-Language tag and a newly
 * generated request-id. It gives token requests and matching hosts a longer timeout and records
 * the outcome through saveToDb. The locale and the stored user are read again on every request, so
 * changes apply to the next call.
 */
package io.moj.motion.data

import android.content.Context
import android.text.TextUtils
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.extension.saveToDb
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Sends the request and then saves the response, or the raised exception, into the database.
 */
class TrackerRequestInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // get original request and values
        val request = chain.request()

        // build new request values
        val authenticatedRequestBuilder = request.newBuilder()
            .header("Accept-Language", getLocaleString(context))
            .header("request-id", getUniqueRequestId(context))
            .method(request.method, request.body)
        val authenticatedRequest = authenticatedRequestBuilder.build()

        // make request and return
        try {
            // URLs ending in "oauth2/token", or containing "allstate" anywhere, get the resource
            // timeout for connect, read and write. Other requests keep the client's configured
            // timeouts.
            val response: Response = if (authenticatedRequest.url.toString().endsWith("oauth2/token") ||
                authenticatedRequest.url.toString().contains("allstate")
            ) {
                // The integer resource is treated as milliseconds.
                val timeoutTtl = context.resources
                    .getInteger(R.integer.network_connection_timeout_60s)
                chain.withConnectTimeout(timeoutTtl, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeoutTtl, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeoutTtl, TimeUnit.MILLISECONDS)
                    .proceed(authenticatedRequest)
            } else {
                chain.proceed(authenticatedRequest)
            }
            // The response is recorded before it is handed back along the chain.
            response.saveToDb(context)

            return response
        } catch (exception: IOException) {
            // if the api raised an exception, put the exception into the database
            exception.saveToDb(context, authenticatedRequest)
            // The exception is rethrown so callers still see the failure. Only IOException is
            // recorded; other exceptions pass through without it.
            throw exception
        }
    }

    /**
     * Builds a BCP47-style tag, for example language "en" with country "CA" gives "en-CA", while
     * an empty country gives just "en".
     */
    private fun getLocaleString(context: Context): String {
        // BCP47 language tags use - instead of _
        val locale = ResourceUtils.getLocale(context)
        var languageCountry = locale.language
        val country = locale.country
        if (!TextUtils.isEmpty(country)) {
            languageCountry = String.format(Locale.US, "%s-%s", languageCountry, country)
        }
        return languageCountry
    }

    /**
     * For example, version "3.2.1" becomes "321", giving "tmus-321-[<userId>]-" followed by 32 hex
     * characters from the UUID with its hyphens removed.
     */
    private fun getUniqueRequestId(context: Context): String {
        val packageName = DeviceUtils.getAppVersion(context).replace(".", "")
        var userId = Preference.PRIMARY_USER.getValue(context)
        // With no stored primary user, a fixed string resource stands in for the id.
        if (userId == null) {
            userId = context.getString(R.string.network_request_id_header_no_user_id)
        }
        val uuid = UUID.randomUUID().toString()
        return "tmus-" + packageName + "-[" + userId + "]-" + uuid.replace("-", "")
    }
}
