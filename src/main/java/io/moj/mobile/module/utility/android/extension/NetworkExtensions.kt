package io.moj.mobile.module.utility.android.extension

import com.google.gson.Gson
import io.moj.mobile.module.utility.android.io.network.ErrorResponse
import io.moj.mobile.module.utility.android.io.network.NetworkException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException
import retrofit2.HttpException

/**
 * Wraps a network failure in the matching NetworkException; any other exception is returned as is.
 */
fun Exception.mapNetworkError(): Exception = when (this) {
    is NetworkException -> this
    is HttpException -> NetworkException.HttpCallException(this, ErrorResponse.fromJson(Gson(), response()?.errorBody()?.charStream()))
    is SocketTimeoutException -> NetworkException.TimedOutException(this)
    is SSLPeerUnverifiedException -> NetworkException.SSLPeerException(this)
    is IOException -> NetworkException.ServerUnreachableException(this)
    else -> this
}
