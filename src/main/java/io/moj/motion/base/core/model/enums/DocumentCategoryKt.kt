/*
 * Adds tree queries and enablement filters over the category enum; each query scans all values in
 * declaration order.
 */
@file:JvmName("DocumentCategoryKt")

package io.moj.motion.base.core.model.enums

import android.content.Context

val DocumentCategory.hasSubcategories: Boolean
    get() = DocumentCategory.values().any { it.parent == this }

val DocumentCategory.isRoot: Boolean
    get() = parent == null

/**
 * Follows parent links recursively: GAS gives RECEIPT, and a root gives itself.
 */
fun DocumentCategory.root(): DocumentCategory = if (isRoot) this else parent!!.root()

/**
 * The context is not read; only ROADSIDE_ASSISTANCE is disabled.
 */
fun DocumentCategory.isEnabled(context: Context) = when (this) {
    DocumentCategory.ROADSIDE_ASSISTANCE -> false
    else -> true
}

fun DocumentCategory.Companion.enabledCategories(context: Context) = DocumentCategory.values()
    .filter { it.isRoot }
    .filter { it.isEnabled(context) }
    .toList()

/**
 * For RECEIPT this gives GAS, PARKING, MAINTENANCE and OTHER_RECEIPT, because ROADSIDE_ASSISTANCE
 * is filtered out.
 */
fun DocumentCategory.enabledSubcategories(context: Context) = DocumentCategory.values()
    .filter { it.parent == this }
    .filter { it.isEnabled(context) }
    .toList()
