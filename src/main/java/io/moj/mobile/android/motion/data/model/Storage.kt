/*
 * Wraps a key/value storage entry as a Mojio object whose Id mirrors the key, and the keyed
 * constructors set both through setId.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.StorageEntry

class Storage : StorageEntry, MojioObject {
    private var Id: String? = null

    constructor() : super()

    constructor(key: String, value: String?) : super() {
        setId(key)
        this.key = key
        this.value = value
    }

    constructor(entry: StorageEntry) : this(entry.key, entry.value)

    override fun getId(): String? {
        return Id
    }

    /**
     * Sets Id and key together, so getId and the entry key hold the same string.
     */
    private fun setId(id: String) {
        Id = id
        key = id
    }

    override fun toString(): String {
        return "Storage{" +
                "Id='" + Id + '\''.toString() +
                "} " + super.toString()
    }
}
