package io.moj.mobile.module.utility.android.extension

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat

/**
 * Resolves given theme attribute (color) to a resource ID
 */
@Suppress("UNUSED")
fun Context.resolveColorAttrToRes(@AttrRes attr: Int): Int {
    val resolvedAttr = TypedValue()
    theme.resolveAttribute(attr, resolvedAttr, true)
    // resourceId is 0 when the attribute is absent or holds a literal color rather than a resource
    // reference.
    return resolvedAttr.resourceId
}

/**
 * Resolves resources ID to a color
 */
@Suppress("UNUSED")
fun Context.resolveColorRes(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Resolves given theme attribute (color)
 */
@Suppress("UNUSED")
fun Context.resolveColorAttr(@AttrRes attr: Int): Int {
    val res = resolveColorAttrToRes(attr)
    // 0 means no resource was found, so 0 is returned instead of looking up an invalid id.
    return if (res != 0) {
        resolveColorRes(res)
    } else {
        0
    }
}

/**
 * Resolves given theme or resource color reference
 */
@Suppress("UNUSED")
fun Context.resolveColorId(@IdRes id: Int): Int {
    val resolvedAttr = TypedValue()
    // A theme attribute is replaced by the resource it points to, or its literal color is returned;
    // any other id is used as a color resource directly.
    val newId = if (theme.resolveAttribute(id, resolvedAttr, true)) {
        if (resolvedAttr.resourceId == 0) return resolvedAttr.data
        resolvedAttr.resourceId
    } else {
        id
    }
    return resolveColorRes(newId)
}
