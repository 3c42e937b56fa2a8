package io.moj.motion.timeline.view.adapterdelegate

import io.moj.motion.base.core.adapterDelegate.ItemModel

/**
 * Converts a list of items into the list of [ItemModel]s to be shown.
 */
interface Transform<T> {

    /**
     * Receives a list of items, may apply some operations to it and returns the resulting list of [ItemModel]s.
     */
    fun transform(items: List<T>): List<ItemModel>
}
