package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.data.model.Storage

class StorageUpdateDataPersistingCallback(
        context: Context,
        private val key: String,
        wrapped: LoggingCallback<out String?>? = null)
    // the wrapped callback gets the same String, whether it takes it as nullable or not
    : DataCallback<String, Storage>(context, @Suppress("UNCHECKED_CAST") (wrapped as LoggingCallback<String>?)) {

    /**
     * Pairs the received string with the key fixed at construction.
     */
    override fun onTransform(data: String) = Storage(key, data)
}
