/*
 * Extends GetUserCallback so that, after the base failure handling runs, the splash listener is
 * also told about a failed user request, but only while the parent reference is set.
 */
package io.moj.mobile.android.motion.ui.splash

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.data.callback.GetUserCallback
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

import retrofit2.Call

class SplashFragmentGetUserCallback(
    parentRef: BaseFragment,
    private val listener: Listener,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : GetUserCallback(parentRef, listener, requestCode, isUserTriggered, timeoutEvent) {

    override fun onCallbackFailure(call: Call<User>, t: Throwable) {
        super.onCallbackFailure(call, t)
        // When parent is null, only the base handling runs.
        if (parent != null) {
            listener.onApiGetUserFailure(call, t)
        }
    }

    /**
     * Adds a failure hook to the base listener, which receives the failed call and its error.
     */
    interface Listener : GetUserCallback.Listener {
        fun onApiGetUserFailure(call: Call<User>, t: Throwable)
    }
}
