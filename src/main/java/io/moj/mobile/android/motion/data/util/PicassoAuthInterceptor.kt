/*
 * Prepares image requests. Catalog URLs go out unchanged. Other requests get bearer and API
 * version headers when a token exists, and their responses get a fixed, long Cache-Control max-age
 * that replaces any value the server sent.
 */
package io.moj.mobile.android.motion.data.util

import io.moj.java.sdk.auth.Authenticator

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class PicassoAuthInterceptor(val authenticator: Authenticator? = null) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val url = chain.request().url.toString()

        // catalog image requests are sent without auth headers
        if (url.contains("/vehiclecatalog/")) {
            return chain.proceed(requestBuilder.build())
        }

        // With no authenticator or no token, the request proceeds with no added headers but still
        // gets the cache header.
        authenticator?.accessToken?.let { accessToken ->
            requestBuilder.header("Authorization", "Bearer " + accessToken.accessToken)
            requestBuilder.header("x-mojio-version", "2018-09-01")
        }

        requestBuilder.build().run {
            return chain.proceed(this).newBuilder().header("Cache-Control", "max-age=31536000").build()
        }
    }

}
