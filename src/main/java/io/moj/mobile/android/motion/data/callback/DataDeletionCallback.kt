/*
 * Wraps another LoggingCallback so that a successful response first deletes, on a background task,
 * the local rows of type `U` whose "Id" column equals `id`, and is only passed on to `wrapped`
 * after that deletion ends. Unsuccessful responses skip the deletion and go to `wrapped` at once.
 * Failures are logged and forwarded. Server time is synchronized from every response before the
 * branch. When `wrapped` is null, each outcome ends here.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.AsyncDeleterTask
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.base.util.LocalTimeUtils
import retrofit2.Call
import retrofit2.Response

/**
 * A wrapper for any LoggingCallback which, upon success, asynchronously deletes the entity of
 * type `U` with the given id.
 *
 * Multiple entities may be deleted by wrapping multiple `DataDeletionCallback`s.
 */
class DataDeletionCallback<T, U>(
    private val context: Context, private val clazz: Class<U>, private val id: String,
    private val wrapped: LoggingCallback<T>?
) : LoggingCallback<T>(context, null) {

    companion object {
        private const val TAG = "DataDeletionCallback"
    }

    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        // Runs before the success check, so error responses also update the server time.
        LocalTimeUtils.synchronizeServerTime(context, response)
        if (!response.isSuccessful) {
            callThrough(call, response)
            return
        }

        // The response is handed on later from `LocalAsyncDeleterTask.onPostExecute`, so `wrapped`
        // only sees it once the rows are gone.
        LocalAsyncDeleterTask(call, response, clazz, Selection.equals("Id"), arrayOf(id)).execute()
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        // Only the request is logged here; a null `wrapped` means the failure is not reported any
        // further.
        Log.e(TAG, "Failure deleting data: ${call.request()}", t)
        wrapped?.onFailure(call, t)
    }

    private fun callThrough(call: Call<T>, response: Response<T>) {
        wrapped?.onResponse(call, response)
    }

    /**
     * Keeps the call and response so they can be forwarded from `onPostExecute`.
     */
    private inner class LocalAsyncDeleterTask(
        private val call: Call<T>,
        private val response: Response<T>,
        clazz: Class<U>,
        selection: String,
        selectionArgs: Array<String>
    ) : AsyncDeleterTask<U>(context, clazz, selection, selectionArgs) {

        override fun onPostExecute(aVoid: Void?) {
            // Super runs first so the base task finishes its own post-execute work before the
            // wrapped callback is notified.
            super.onPostExecute(aVoid)
            callThrough(call, response)
        }
    }
}
