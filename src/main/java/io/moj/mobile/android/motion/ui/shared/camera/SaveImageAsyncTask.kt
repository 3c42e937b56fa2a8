/*
 * Saves one image byte array to a file on a background thread, then hands the resulting Uri, or
 * null, to a listener on the main thread. The context and the listener are held only weakly.
 */
package io.moj.mobile.android.motion.ui.shared.camera

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import io.moj.mobile.module.utility.android.io.file.FileUtils
import java.lang.ref.WeakReference

internal class SaveImageAsyncTask(
    context: Context,
    listener: OnImageReadyListener,
    private val filename: String,
) : AsyncTask<ByteArray, Void, Uri?>() {

    interface OnImageReadyListener {
        fun onImageReady(result: Uri?)
    }

    private val parentRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<OnImageReadyListener> =
        WeakReference(listener)

    override fun doInBackground(vararg params: ByteArray): Uri? {
        val context = parentRef.get()

        // Only the first array is saved; a collected context or an empty argument list gives null
        // without calling FileUtils.
        val uri = if (context != null && params.isNotEmpty()) {
            FileUtils.saveFile(context, filename, params[0])
        } else {
            null
        }

        return uri
    }

    override fun onPostExecute(result: Uri?) {
        listenerRef.get()?.onImageReady(result)
    }
}
