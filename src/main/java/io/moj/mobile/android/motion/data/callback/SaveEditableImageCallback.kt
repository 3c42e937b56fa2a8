/*
 * Delivers the result of saving an image to a fragment that is also its listener. Each outcome is
 * tagged with the isEditMode flag fixed at construction. Besides success and error responses, it
 * also overrides onCallbackFailure, which turns an IOException into an error callback with a null
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.values.Image
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/**
 * isEditMode is public and never changes; it is passed to every listener call.
 */
class SaveEditableImageCallback<T> (val isEditMode: Boolean,
                                              private val listener: T,
                                              requestCode: Int,
                                              isUserTriggered: Boolean)
    : BaseCallback<Image>(listener, requestCode, isUserTriggered)
        where  T : BaseFragment, T: SaveEditableImageCallback.Listener {

    override fun onResponseSuccess(call: Call<Image>, response: Response<Image>?) {
        listener.onApiSaveImageSuccess(isEditMode, response?.body())
    }

    override fun onCallbackFailure(call: Call<Image>, t: Throwable) {
        // The base failure handling runs first. The listener is told only afterwards and only for
        // an IOException, so other throwables reach just the superclass.
        super.onCallbackFailure(call, t)
        if (t is IOException) {
            // A transport failure has no HTTP response, hence null; this is why the Listener's
            // response parameter is nullable.
            listener.onApiSaveImageError(isEditMode, call, null)
        }
    }

    override fun onResponseError(call: Call<Image>, response: Response<Image>) {
        listener.onApiSaveImageError(isEditMode, call, response)
    }

    interface Listener {
        fun onApiSaveImageSuccess(isEditMode: Boolean, image: Image?)
        fun onApiSaveImageError(isEditMode: Boolean, call: Call<Image>, response: Response<Image>?)
    }
}
