/*
 * Passes the outcome of a delete call that returns no body to the fragment listener, together with
 * the request code given at construction.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteEntityCallback<T>(private val listener: T, private val requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Void>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : DeleteEntityCallback.Listener {
    interface Listener {
        fun onApiDeleteSuccess(requestCode: Int, response: Response<Void>)

        fun onApiDeleteError(requestCode: Int, response: Response<Void>)
    }

    /**
     * The request code lets a fragment that starts several deletes tell which one finished.
     */
    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>) {
        listener.onApiDeleteSuccess(requestCode, response)
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>) {
        listener.onApiDeleteError(requestCode, response)
    }
}
