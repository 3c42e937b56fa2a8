/*
 * Forwards the result of an image save to a fragment that implements the nested Listener. It
 * passes the saved Image on success and the call and response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.values.Image
import retrofit2.Call
import retrofit2.Response

class SaveImageCallback<T> (private val listener: T,
                                      requestCode: Int,
                                      isUserTriggered: Boolean)
    : BaseCallback<Image>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: SaveImageCallback.Listener {

    override fun onResponseSuccess(call: Call<Image>, response: Response<Image>?) {
        // A null response gives the listener a null image, so onApiSaveImageSuccess must accept
        // Image?.
        listener.onApiSaveImageSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Image>, response: Response<Image>) {
        listener.onApiSaveImageError(call, response)
    }

    interface Listener {
        fun onApiSaveImageSuccess(image: Image?)
        fun onApiSaveImageError(call: Call<Image>, response: Response<Image>)
    }
}
