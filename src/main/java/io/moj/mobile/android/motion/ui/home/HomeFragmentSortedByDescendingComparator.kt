/*
 * Comparator that puts the selected asset first: since false orders before true, comparing right's
 * flag to left's reverses it.
 */
package io.moj.mobile.android.motion.ui.home

import io.moj.mobile.android.motion.data.model.Asset
import kotlin.comparisons.compareValues

class HomeFragmentSortedByDescendingComparator<T>(private val selectedAssetId: String?) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Both items must be Asset, or the casts throw. Example: left selected, right not gives
        // compareValues(false, true), negative, so left sorts first.
        val rightIsSelected = (right as Asset).id == selectedAssetId
        val leftIsSelected = (left as Asset).id == selectedAssetId

        return compareValues(rightIsSelected, leftIsSelected)
    }
}
