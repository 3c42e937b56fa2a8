/*
 * Gives each document category a list of integers for its display menu grid. The category is
 * reduced with root() before matching, so only the root value decides which list is used.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.root

val DocumentCategory.displayMenuGridLayout: List<Int>
    get() {
        // Only a root of RECEIPT, INSURANCE or OTHER gets its own list; every other root falls to
        // the default.
        val category = this.root()
        return when (category) {
            DocumentCategory.RECEIPT -> getDisplayMenuLayoutReceipt()
            DocumentCategory.INSURANCE -> getDisplayMenuLayoutInsurance()
            DocumentCategory.OTHER -> getDisplayMenuLayoutOther()
            else -> getDisplayMenuLayoutDefault()
        }
    }

private fun getDisplayMenuLayoutDefault(): List<Int> = listOf(1, 1, 2, 2, 2)

private fun getDisplayMenuLayoutOther(): List<Int> = listOf(1, 1, 2, 1, 1)

private fun getDisplayMenuLayoutInsurance(): List<Int> = listOf(1, 1, 2, 2, 1)

/**
 * This list has four entries, while the other lists have five.
 */
private fun getDisplayMenuLayoutReceipt(): List<Int> = listOf(1, 1, 3, 1)
