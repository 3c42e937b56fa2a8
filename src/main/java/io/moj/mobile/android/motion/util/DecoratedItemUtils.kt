/*
 * Finds where a decorated item sits in a list by comparing title resources, giving the first
 * matching index or -1 when none matches.
 */
package io.moj.mobile.android.motion.util

import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem

object DecoratedItemUtils {

    fun itemIndexInItemsByTitleRes(item: DecoratedItem, items: List<DecoratedItem>): Int {
        items.withIndex().forEach { (i, decoratedItem) ->
            if (decoratedItem.titleRes == item.titleRes) {
                return i
            }
        }

        return -1
    }
}
