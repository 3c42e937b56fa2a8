/*
 * Forwards a single Mojio fetch to a fragment implementing Listener. The success hook gets the
 * parsed body, which may be null, and the error hook gets the raw call and response unchanged.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.motion.base.core.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * No timeout event is passed here, so BaseCallback's own default for that argument applies.
 */
class GetMojioCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Mojio>(listener, requestCode, isUserTriggered)
    where T : BaseFragment,
          T : GetMojioCallback.Listener {

    interface Listener {
        fun onApiGetMojioSuccess(mojio: Mojio?)
        fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?)
    }

    override fun onResponseSuccess(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onApiGetMojioSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onApiGetMojioError(call, response)
    }
}
