/*
 * OkHttp interceptor that adds a bearer token from the Authenticator and retries once after a 401,
 * with the token invalidated. It records each response or I/O failure through saveToDb. A second
 * consecutive 401 is reported to the registered expiry listener and then returned like any other
 * response.
 */
package io.moj.mobile.android.motion.data.util

import android.content.Context

import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener
import io.moj.motion.data.extension.saveToDb

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class ImageApiInterceptor(private val context: Context, val authenticator: Authenticator) : Interceptor {
    /**
     * Stays null until setOnAccessTokenExpiredListener is called; until then the final 401 goes
     * unreported.
     */
    private var listener: OnAccessTokenExpiredListener? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return doIntercept(chain, true)
    }

    @Throws(IOException::class)
    private fun doIntercept(chain: Interceptor.Chain, retry: Boolean): Response {
        val original = chain.request()
        val accessToken = authenticator.accessToken
        val requestBuilder = original.newBuilder()

        accessToken?.apply {
            requestBuilder.header("Authorization", "Bearer ${accessToken.accessToken}")
        }

        val request = requestBuilder.build()
        // Set before the recursive retry, so an IOException from the retry, which the inner call
        // has already recorded, is not recorded a second time here.
        var delegated = false
        try {
            val response = chain.proceed(request)

            if (response.code == 401) {
                if (retry) {
                    // The first response is discarded, so its body is closed before the request is
                    // retried.
                    response.body?.run { close() }

                    authenticator.invalidateAccessToken(accessToken)

                    delegated = true
                    return doIntercept(chain, false)
                } else {
                    listener?.onAccessTokenExpired()
                }
            }

            response.saveToDb(context)

            return response
        } catch (e: IOException) {
            if (!delegated) {
                (e as Throwable).saveToDb(context, request)
            }

            throw e
        }
    }

    fun setOnAccessTokenExpiredListener(listener: OnAccessTokenExpiredListener) {
        this.listener = listener
    }
}
