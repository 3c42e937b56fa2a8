/*
 * Relays the result of unclaiming a Mojio to a fragment that implements the nested Listener.
 * Success ignores the returned Mojio and only calls onUnclaimSuccess; errors pass on the call and
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UnclaimMojioCallback<T> (private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<Mojio>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T: UnclaimMojioCallback.Listener {

    /**
     * response is declared non-null here, unlike the sibling callbacks that take Response?.
     */
    override fun onResponseSuccess(call: Call<Mojio>, response: Response<Mojio>) {
        listener.onUnclaimSuccess()
    }

    override fun onResponseError(call: Call<Mojio>, response: Response<Mojio>) {
        listener.onUnclaimError(call, response)
    }

    interface Listener {
        fun onUnclaimSuccess()
        fun onUnclaimError(call: Call<Mojio>, response: Response<Mojio>)
    }
}
