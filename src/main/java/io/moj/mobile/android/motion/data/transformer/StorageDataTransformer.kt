package io.moj.mobile.android.motion.data.transformer

import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.data.model.Storage

class StorageDataTransformer : DataTransformer {
    override fun transform(o: Any): Storage {
        // Throws ClassCastException when o is not a StorageEntry.
        return transform(o as StorageEntry)
    }

    override fun transform(input: List<StorageEntry>): List<Storage> {
        // Sized to the input so mapping never regrows it; empty input gives an empty list.
        val list = ArrayList<Storage>(input.size)

        input.mapTo(list, this::transform)

        return list
    }

    fun transform(entry: StorageEntry): Storage {
        val key = entry.key

        return Storage(key, entry.value)
    }
}
