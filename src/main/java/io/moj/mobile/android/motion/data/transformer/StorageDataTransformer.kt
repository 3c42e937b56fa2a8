/*
 * Converts SDK storage entries into app Storage models, one per entry, copying key and value
 * unchanged.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.data.model.Storage

class StorageDataTransformer : DataTransformer<StorageEntry, Storage> {
    override fun transform(input: List<StorageEntry>): List<Storage> {
        // Presized to the input length; the list overload simply applies the single-entry
        // transform to each element in order.
        val list = ArrayList<Storage>(input.size)

        input.mapTo(list, this::transform)

        return list
    }

    override fun transform(entry: StorageEntry): Storage {
        val key = entry.key

        return Storage(key, entry.value)
    }
}
