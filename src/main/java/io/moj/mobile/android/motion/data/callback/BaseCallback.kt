/*
 * Base for request callbacks tied to a fragment. It routes HTTP responses to success, server-error
 * or error hooks, and turns transport failures into calls to the fragment's show...Error methods.
 * The fragment is read through a weak reference, so once it has been collected, responses and
 * failures are dropped without any call. Subclasses supply onResponseSuccess and onResponseError.
 * requestCode and isUserTriggered are passed unchanged to every error display.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.LocalTimeUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException
import retrofit2.Call
import retrofit2.Response

abstract class BaseCallback<T>(
        private val baseFragment: BaseFragment,
        private val requestCode: Int,
        private val isUserTriggered: Boolean,
        private val timeoutEvent: Event = Event.TIMEOUT)
    : ResponseHooksCallback<T>(baseFragment.context, baseFragment.TAG) {

    companion object {
        private const val TAG = "BaseCallback"
    }

    private val parentRef = WeakReference<BaseFragment>(baseFragment)
    protected val parent: BaseFragment?
        get() = parentRef.get()

    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        parent?.run {
            // Server time is synchronized from every response, successful or not, before dispatch.
            context?.let { ctx ->
                LocalTimeUtils.synchronizeServerTime(ctx, response)
            }
            if (response.isSuccessful) {
                this@BaseCallback.onResponseSuccess(call, response)
            } else {
                // Only status 500 goes to the server-error hook; any other non-2xx code, such as
                // 404 or 503, goes to onResponseError.
                if (response.code() == 500) {
                    this@BaseCallback.onResponseServerError(call, response)
                } else {
                    this@BaseCallback.onResponseError(call, response)
                }
            }
        }
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        parent?.apply {
            // Order matters: all four specific exceptions are IOException subtypes, so they must
            // be matched before the generic IOException branch.
            when (t) {
                is SocketTimeoutException -> {
                    showTimedOutError(isUserTriggered, requestCode)
                    // The default event is never tracked here; only a caller-supplied timeout
                    // event is recorded.
                    if (timeoutEvent != Event.TIMEOUT) {
                        trackEvent(timeoutEvent)
                    }
                }
                is SSLPeerUnverifiedException -> {
                    showSslErrorRetryError(isUserTriggered, requestCode)
                }
                is SocketException -> {
                    Log.d(this.TAG, t.message)
                    showNetworkError(isUserTriggered, requestCode)
                }
                is UnknownHostException -> {
                    showNetworkError(isUserTriggered, requestCode)
                }
                is IOException -> {
                    Log.d(this.TAG, t.message)
                    // With no connection this shows a network error; with a connection it reports
                    // onResponseError with a null response. If the fragment has no context,
                    // nothing is shown.
                    baseFragment.context?.let { ctx ->
                        if (!DeviceUtils.hasInternetConnection(ctx)) {
                            showNetworkError(isUserTriggered, requestCode)
                        } else {
                            this@BaseCallback.onResponseError(call, null)
                        }
                    }
                }
                else -> showNetworkError(isUserTriggered, requestCode)
            }
        }
    }

    override fun onServerError() {
        parent?.showRetryError(isUserTriggered, requestCode)
    }
}
