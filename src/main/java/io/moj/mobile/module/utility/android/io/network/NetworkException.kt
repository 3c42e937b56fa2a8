/*
 * Defines a closed set of unchecked exceptions that wrap an HTTP error, an unreachable server, a
 * timeout or an unverified SSL peer. Each keeps the original as both the exception property and
 * the cause.
 */
package io.moj.mobile.module.utility.android.io.network

import retrofit2.HttpException
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Wraps exceptions to be more clear and handleable by client
 */
sealed class NetworkException(open val exception: Exception) : RuntimeException(exception) {
    class HttpCallException(override val exception: HttpException, val errorResponse: ErrorResponse?) :
        NetworkException(exception) {
        /**
         * These checks read the wrapped HttpException's status code; for example, 401 counts as
         * both a client error and unauthorized.
         */
        fun isServerError() = exception.code() >= 500
        fun isClientError() = exception.code() in 400..499
        fun isUnauthorized() = exception.code() == 401
        fun isBadRequest() = exception.code() == 400
    }

    class ServerUnreachableException(exception: IOException) : NetworkException(exception)
    class TimedOutException(exception: IOException) : NetworkException(exception)
    class SSLPeerException(exception: SSLPeerUnverifiedException) : NetworkException(exception)
}
