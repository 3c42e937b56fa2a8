package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Response

/**
 * Generic Storage API GET response handler class, to be used to interact with the
 * appropriate endpoint, and handling the response back to a listener
 *
 * Because of its generic structure, the activity/fragment that uses this class
 * would need to keep a local reference of the passed values (if needed), together
 * with an instance of this callback, and handle the API callbacks appropriately
 */
class GetStringStorageCallback (val c: Context?, listener: Listener, private val storageKey: String, screenName: String?) : LoggingCallback<String>(c, screenName){

    interface Listener {
        fun onApiStorageError(storageKey: String)
        fun onApiStorageSuccess(storageKey: String, value: String?)
    }

    /**
     * Held weakly so a pending call does not keep the screen alive; once collected, results are
     * dropped silently.
     */
    private val parentRef = WeakReference(listener)

    /**
     * Non-success codes other than 404 are reported to the listener as errors.
     */
    override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
        // a 404 means no value is stored for the key, reported as a null value
        val parent = parentRef.get()
        if (!response.isSuccessful && response.code() != 404) {
            parent?.onApiStorageError(storageKey)
            return
        }
        parent?.onApiStorageSuccess(
            storageKey,
            if (response.isSuccessful)
                response.body() else null
        )
    }

    /**
     * Failures without an HTTP response land here and are also reported as errors.
     */
    override fun onCallbackFailure(call: Call<String>, t: Throwable) {
        val parent = parentRef.get()
        parent?.onApiStorageError(storageKey)
    }
}
