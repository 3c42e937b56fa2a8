/*
 * Callbacks that timeline screens implement for item taps, focus loss and sync completion.
 */
package io.moj.motion.timeline.view.fragment

import io.moj.motion.base.core.adapterDelegate.ItemModel

interface TimelineItemEventListener {
    fun onEtFocusLost()
    fun onItemClicked(timelineItem: ItemModel)
    fun onSyncCompleted()
}
