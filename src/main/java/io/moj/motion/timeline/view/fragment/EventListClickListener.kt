/*
 * Single-method callback that receives the ItemModel handed to OnItemClick.
 */
package io.moj.motion.timeline.view.fragment

import io.moj.motion.base.core.adapterDelegate.ItemModel

interface EventListClickListener{
    fun OnItemClick(timelineItem: ItemModel)
}
