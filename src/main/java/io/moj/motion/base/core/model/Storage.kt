/*
 * Wraps a key/value storage entry as an object with an id. Both data-taking constructors pass the
 * key through setId, so the id matches the key set at construction.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.StorageEntry

class Storage :  StorageEntry, MojioObject {
    private var Id: String? = null

    override fun getId(): String? {
        return Id
    }

    private fun setId(id: String) {
        this.Id = id
        setKey(id)
    }

    constructor()

    constructor(key: String, value: String?) {
        setId(key)
        setKey(key)
        setValue(value)
    }

    /**
     * Copies key and value from another entry by delegating to the two-argument constructor.
     */
    constructor(entry: StorageEntry) : this(entry.key, entry.value)

    override fun toString(): String {
        return "Storage{" +
                "Id='" + Id + '\''.toString() +
                "} " + super.toString()
    }


}
