/*
 * Reports a fetched User to a Listener that, unlike the other fragment callbacks here, need not be
 * the fragment itself. The BaseFragment given to BaseCallback and the listener are separate
 * arguments.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.User
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * The class is declared open so it can be subclassed, and both hooks stay overridable.
 */
open class GetUserCallback(
    baseFragment: BaseFragment,
    private val listener: GetUserCallback.Listener,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<User>(baseFragment, requestCode, isUserTriggered, timeoutEvent) {

    interface Listener {
        fun onApiGetUserSuccess(user: User?)
        fun onApiGetUserError(call: Call<User>, response: Response<User>?)
    }

    override fun onResponseSuccess(call: Call<User>, response: Response<User>?) {
        listener.onApiGetUserSuccess(response?.body())
    }

    override fun onResponseError(call: Call<User>, response: Response<User>?) {
        listener.onApiGetUserError(call, response)
    }
}
