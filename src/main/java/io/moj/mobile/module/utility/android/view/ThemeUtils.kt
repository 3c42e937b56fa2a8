/*
 * Resolves a theme attribute into a new TypedValue, following references to the final value.
 */
package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

object ThemeUtils {
    fun getTypedValue(context: Context, @AttrRes attr: Int): TypedValue {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue
    }
}
