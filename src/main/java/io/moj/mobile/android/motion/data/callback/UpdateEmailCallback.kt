/*
 * Forwards the result of an email update to a fragment that also implements the nested Listener.
 * It passes the returned Email on success and the original call and response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.Email
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateEmailCallback<T> (private val listener: T,
                                        requestCode: Int,
                                        isUserTriggered: Boolean)
    : BaseCallback<Email>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: UpdateEmailCallback.Listener {

    override fun onResponseSuccess(call: Call<Email>, response: Response<Email>?) {
        // A null response or an empty body both reach the listener as a null Email.
        listener.onApiUpdateEmailSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Email>, response: Response<Email>) {
        listener.onApiUpdateEmailError(call, response)
    }

    interface Listener {
        fun onApiUpdateEmailSuccess(email: Email?)
        fun onApiUpdateEmailError(call: Call<Email>, response: Response<Email>)
    }
}
