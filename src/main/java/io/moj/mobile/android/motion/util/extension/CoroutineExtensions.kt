/*
 * Turns Retrofit Call callbacks into suspending functions. Each variant enqueues the call and
 * passes every callback event to an optional caller-supplied Callback first. It then resumes the
 * coroutine with the body, with Unit, or with an exception, and cancelling the coroutine cancels
 * the call. Non-2xx responses become NetworkException.HttpCallException, holding the HttpException
 * and an ErrorResponse parsed with Gson. By default that Gson instance comes from Koin.
 */
package io.moj.mobile.android.motion.util.extension

import com.google.gson.Gson

import io.moj.mobile.module.utility.android.io.network.ErrorResponse
import io.moj.mobile.module.utility.android.io.network.NetworkException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A successful response with a null body, such as a 204, fails with NoContentNetworkException
 * instead of returning null, so the result is never null.
 */
suspend fun <T> Call<T>.await(
    gson: Gson = object : KoinComponent {}.get(),
    callback: Callback<T>? = null
): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // The optional callback sees the call and its outcome before the coroutine resumes, so it can
    // also observe failures that are rethrown here.
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback?.onFailure(call, t)
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback?.onResponse(call, response)

            if (response.isSuccessful) {
                response.body()?.let {
                    continuation.resume(it)
                } ?: continuation.resumeWithException(NoContentNetworkException())
            } else {
                // The error body is read as a character stream and parsed generically; when there
                // is no error body, null is handed to the parser.
                continuation.resumeWithException(
                    NetworkException.HttpCallException(
                        HttpException(response),
                        ErrorResponse.fromJson(gson, response.errorBody()?.charStream())
                    )
                )
            }
        }
    })
}

/**
 * Behaves like the first await, except that the caller may pass errorDescriptionClass to have the
 * error body parsed against that type.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun <T, E> Call<T>.await(
    gson: Gson = object : KoinComponent {}.get(),
    callback: Callback<T>? = null,
    errorDescriptionClass: Class<E>? = null
): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }

    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback?.onFailure(call, t)
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback?.onResponse(call, response)
            if (response.isSuccessful) {
                response.body()?.let {
                    continuation.resume(it)
                } ?: continuation.resumeWithException(NoContentNetworkException())
            } else {
                val e = HttpException(response)
                // When a class is given, the whole Response goes to the typed parser; otherwise
                // the raw error stream is parsed as in the first await.
                val errorResponse: ErrorResponse? = if (errorDescriptionClass != null) {
                    ErrorResponse.fromJson(gson, response, errorDescriptionClass)
                } else {
                    ErrorResponse.fromJson(gson, response.errorBody()?.charStream())
                }
                continuation.resumeWithException(
                    NetworkException.HttpCallException(e, errorResponse)
                )
            }
        }
    })
}

/**
 * For calls whose body is ignored: any successful status resumes with Unit, so an empty body is
 * not treated as an error here.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun <T, E> Call<T>.awaitEmpty(
    gson: Gson = object : KoinComponent {}.get(),
    callback: Callback<T>? = null,
    errorDescriptionClass: Class<E>? = null
): Unit = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }

    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback?.onFailure(call, t)
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback?.onResponse(call, response)
            if (response.isSuccessful) {
                continuation.resume(Unit)
            } else {
                val e = HttpException(response)
                val errorResponse: ErrorResponse? = if (errorDescriptionClass != null) {
                    ErrorResponse.fromJson(gson, response, errorDescriptionClass)
                } else {
                    ErrorResponse.fromJson(gson, response.errorBody()?.charStream())
                }
                continuation.resumeWithException(
                    NetworkException.HttpCallException(e, errorResponse)
                )
            }
        }
    })
}
