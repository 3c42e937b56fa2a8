/*
 * Stores OkHttp responses, request failures and lists of received objects as NetworkLog rows when
 * the debug-info preference is on, and builds one-line console summaries of requests and
 * responses. Each saveToDb variant checks the preference, fills a NetworkLog and passes it to
 * NetworkLogPersist, resolved from Koin, on an IO coroutine, so the caller never waits for the
 * write. Response bodies become a list of pretty-printed JSON strings by trying TimelineEntities,
 * then DataResponse, then a plain JSON object, and finally raw text cut at MAX_PAYLOAD_SIZE.
 */
package io.moj.motion.data.extension

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.R
import io.moj.motion.data.api.DebugInfo
import io.moj.motion.data.cache.logging.NetworkLog
import io.moj.motion.data.cache.logging.NetworkLogPersist
import io.moj.motion.data.cache.timeline.TimelineEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.IOException
import java.nio.charset.Charset

private val UTF_8 = Charset.forName("UTF-8")

// Bodies longer than this are cut before being stored
private const val MAX_PAYLOAD_SIZE = 20000

// region Persisting data
fun Response.saveToDb(context: Context?) {
    if (context == null || !Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) return
    // Only requests tagged with DebugInfo are stored; untagged requests return without logging.
    val debugInfo = request.tag(DebugInfo::class.java) ?: return
    val debugLog = NetworkLog(
        timestamp = sentRequestAtMillis,
        screenName = debugInfo.screen,
        methodName = debugInfo.apiName,
        request = request.getDebugLogDetails(),
        requestHeaders = request.headers.toString(),
        code = code,
        response = getDebugLogDetails(context),
        roundTripTimeInMs = receivedResponseAtMillis - sentRequestAtMillis,
        body = getFormattedBody()
    )
    // The scope is created for this call and not kept, so the save is fire-and-forget and nothing
    // here waits for it or reports its failure.
    CoroutineScope(Dispatchers.IO).launch {
        object : KoinComponent {}.get<NetworkLogPersist>().save(debugLog)
    }
}

fun Throwable.saveToDb(context: Context?, request: Request?) {
    if (context == null || !Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) return
    // A null request or one without a DebugInfo tag stores nothing.
    val debugInfo = request?.tag(DebugInfo::class.java) ?: return
    // With no HTTP response, code 999 marks the row as a failure, and the stack trace takes the
    // place of the response text.
    val debugLog = NetworkLog(
        timestamp = System.currentTimeMillis(),
        screenName = debugInfo.screen,
        methodName = debugInfo.apiName,
        request = request.getDebugLogDetails(),
        code = 999,
        response = Log.getStackTraceString(this),
        roundTripTimeInMs = 0,
        body = listOfNotNull(localizedMessage)
    )
    CoroutineScope(Dispatchers.IO).launch {
        object : KoinComponent {}.get<NetworkLogPersist>().save(debugLog)
    }
}

/**
 * Logs a batch of objects received outside an HTTP call; the request text is "Received", plus "
 * from <url>" when url is given.
 */
fun List<MojioObject>.saveToDb(
    context: Context?,
    screenName: String? = null,
    callbackName: String? = null,
    url: String? = null,
    code: Int = 199
) {
    if (context == null || !Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) return
    val debugLog = NetworkLog(
        timestamp = System.currentTimeMillis(),
        screenName = screenName,
        methodName = callbackName,
        request = "Received${url?.let { " from $url" }.orEmpty()}",
        code = code,
        response = context.getString(R.string.debug_n_updates, this.size),
        roundTripTimeInMs = 0,
        body = getFormattedJsonStrings()
    )
    CoroutineScope(Dispatchers.IO).launch {
        object : KoinComponent {}.get<NetworkLogPersist>().save(debugLog)
    }
}

private fun Response.getFormattedBody(): List<String> {
    val jsonParser: JsonParser = object : KoinComponent {}.get()
    // peekBody copies the body without consuming it, so the real consumer can still read the
    // response; Long.MAX_VALUE buffers the whole body in memory.
    val peekedBody = peekBody(Long.MAX_VALUE)
    val bodyContentString = peekedBody.string()
    val gson = object : KoinComponent {}.get<Gson>()
    // Each attempt returns on the first shape whose data list is non-null; a parse exception falls
    // through to the next attempt.
    try {
        val bodyConvertedToGson = gson.fromJson(bodyContentString, TimelineEntities::class.java)
        bodyConvertedToGson?.entities?.data?.getFormattedJsonStrings()?.let { return it }
    } catch (ignore: Exception) {
    }
    try {
        val genericBodyConvertedToGson = gson.fromJson(bodyContentString, DataResponse::class.java)
        genericBodyConvertedToGson?.data?.getFormattedJsonStrings()?.let { return it }
    } catch (ignore: Exception) {
    }
    try {
        // A body that is valid JSON but not an object, such as an array, makes asJsonObject throw,
        // so the raw-text path is used.
        val jsonObject = jsonParser.parse(bodyContentString).asJsonObject
        val formattedJsonObject = gson.toJson(jsonObject)
        return listOf(formattedJsonObject)
    } catch (ignore: Exception) {
    }
    // For example, a 25000-character body keeps characters 0 to 19999 and gets the trim note with
    // the full content length appended.
    return if (bodyContentString.length < MAX_PAYLOAD_SIZE) {
        listOf(bodyContentString)
    } else {
        listOf(
            bodyContentString.substring(0, MAX_PAYLOAD_SIZE) +
                    "\nTrimmed. Content size = ${peekedBody.contentLength()}"
        )
    }
}

private fun List<*>.getFormattedJsonStrings(): List<String> {
    val gson = object : KoinComponent {}.get<Gson>()
    // For example, three items get the headers "--- 1/3 ---", "--- 2/3 ---" and "--- 3/3 ---",
    // each followed by that item's JSON.
    return mapIndexed { index, item -> "--- ${index + 1}/$size ---\n${gson.toJson(item)}" }
}

private fun Request.getDebugLogDetails(): String {
    return "$method $url"
}

/**
 * Returns null when context is null.
 */
private fun Response.getDebugLogDetails(context: Context?) =
    context?.getString(R.string.debug_response, code.toString(), message)

// endregion

// region Logging data to console
fun Request.logMessage(tag: String, logBody: Boolean): String {
    val encodedUrl = url.encodedQuery
    // Empty when the URL has no query; otherwise the encoded query is prefixed with "?".
    val urlQueryParameters = encodedUrl?.let { "?$encodedUrl" } ?: ""
    var message = "Request [$method ${url.encodedPath}$urlQueryParameters]"
    body?.let { body ->
        if (logBody) {
            try {
                // The body is written into a separate buffer; on IOException the message keeps
                // only the method and path, and the error is logged under tag.
                val buffer = Buffer()
                body.writeTo(buffer)
                message += ": ${buffer.readString(UTF_8)}"
            } catch (e: IOException) {
                Log.e(tag, "Error parsing request body", e)
            }
        }
    }
    return message
}

fun Response.logMessage(tag: String, logBody: Boolean, request: Request): String {
    val encodedUrl = request.url.encodedQuery
    val urlParams = encodedUrl?.let { "?$encodedUrl" } ?: ""
    var message =
        "Response [${request.method} ${request.url.encodedPath}$urlParams] - $code ${this.message}"
    body?.let { body ->
        if (body.contentLength() != 0L && logBody) {
            try {
                val source = body.source()
                // Buffers the whole body in the source, then reads a clone, so the buffered bytes
                // stay unread for the caller.
                source.request(Long.MAX_VALUE) // request the entire body.
                val buffer = source.buffer.clone()
                val responseBodyText = buffer.readString(UTF_8)
                // CRLF becomes one space and runs of two or more spaces are removed entirely, so
                // "a  b" becomes "ab".
                message += ": " + responseBodyText
                    .replace("\r\n", " ")
                    .replace(
                        Regex(" {2,}"),
                        ""
                    ) // regex removes all instances of 2 and more spaces in a row
            } catch (e: IOException) {
                Log.e(tag, "Error parsing response body", e)
            }
        }
    }
    return message
}
// endregion
