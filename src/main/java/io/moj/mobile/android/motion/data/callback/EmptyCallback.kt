package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.logging.Log
import retrofit2.Call
import retrofit2.Response

/**
 * A callback that does nothing with the result and only logs what failed, under the screen and
 * function names.
 */
class EmptyCallback<T>(context: Context?, private val simpleName: String?, private val message: String?) :
    LoggingCallback<T>(context, simpleName) {

    override fun getName(): String? = message

    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        if (!response.isSuccessful) Log.w(simpleName, "$message failed: HTTP ${response.code()}")
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        Log.w(simpleName, "$message failed", t)
    }
}
