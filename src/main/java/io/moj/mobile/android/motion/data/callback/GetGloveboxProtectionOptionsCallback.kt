/*
 * Relays the outcome of a protection-options request to a fragment that implements Listener. Each
 * result is tagged with the requestCode supplied at construction, so one fragment can tell several
 * such requests apart.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.ProtectionOptions
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * The listener must be both a BaseFragment and a Listener, because the same object is passed to
 * BaseCallback as its parent and kept here to receive results.
 */
class GetGloveboxProtectionOptionsCallback<T>(
    private val listener: T,
    private val requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<ProtectionOptions>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment,
              T : GetGloveboxProtectionOptionsCallback.Listener {

    interface Listener {
        fun onGetGloveboxProtectionOptionsSuccess(requestCode: Int, options: ProtectionOptions?)
        fun onGetGloveboxProtectionOptionsError(
            requestCode: Int,
            call: Call<ProtectionOptions>,
            response: Response<ProtectionOptions>?
        )
    }

    override fun onResponseSuccess(call: Call<ProtectionOptions>, response: Response<ProtectionOptions>?) {
        listener.onGetGloveboxProtectionOptionsSuccess(requestCode, response?.body())
    }

    override fun onResponseError(call: Call<ProtectionOptions>, response: Response<ProtectionOptions>?) {
        listener.onGetGloveboxProtectionOptionsError(requestCode, call, response)
    }
}
