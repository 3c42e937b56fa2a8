/*
 * Relays the outcome of a login request that returns a User to a fragment that also implements the
 * nested Listener. Because of the type bound, one object serves as BaseCallback's fragment and as
 * the receiver of the result. The phone number and email given at construction are handed back
 * unchanged with the user on success.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.User
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * T must be both a BaseFragment and a Listener. phoneNumber and email may be null and are stored
 * only for the success callback.
 */
class LoginCallback<T>(private val listener: T,
                                 private val phoneNumber: String?,
                                 private val email: String?,
                                 requestCode: Int,
                                 isUserTriggered: Boolean,
                                 timeoutEvent: Event)
    : BaseCallback<User>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : LoginCallback.Listener {

    override fun onResponseSuccess(call: Call<User>, response: Response<User>?) {
        // A null response gives a null user, so the listener must accept User? and not assume a
        // body.
        listener.onLoginSuccess(response?.body(), phoneNumber, email)
    }

    override fun onResponseError(call: Call<User>, response: Response<User>) {
        listener.onLoginError(call, response)
    }

    interface Listener {
        fun onLoginSuccess(user: User?, phoneNumber: String?, email: String?)
        fun onLoginError(call: Call<User>, response: Response<User>)
    }
}
