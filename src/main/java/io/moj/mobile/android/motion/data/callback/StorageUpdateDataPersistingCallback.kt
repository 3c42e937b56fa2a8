package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.data.model.Storage

class StorageUpdateDataPersistingCallback(
        context: Context,
        private val key: String,
        wrapped: LoggingCallback<String>? = null)
    : DataCallback<String, Storage>(context, wrapped) {

    /**
     * Pairs the received string with the key fixed at construction.
     */
    override fun onTransform(data: String) = Storage(key, data)
}
