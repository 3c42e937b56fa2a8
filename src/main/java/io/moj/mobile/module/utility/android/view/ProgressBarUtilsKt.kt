/*
 * Tints a progress bar's indeterminate drawable with the color a theme attribute points to.
 */
@file:JvmName("ProgressBarUtilsKt")

package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.widget.ProgressBar

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

fun ProgressBar.applyAttributeColor(context: Context, @AttrRes attrResId: Int) {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrResId, typedValue, true)
    // resourceId is used here, so the attribute must reference a color resource. A literal color
    // stored in the theme leaves resourceId at 0.
    val color = ContextCompat.getColor(context, typedValue.resourceId)
    val drawable = indeterminateDrawable.mutate()
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    indeterminateDrawable = drawable
}
