/*
 * Tints progress spinners with an SRC_ATOP color filter. It can tint a given bar or return a
 * tinted drawable taken from a new ProgressBar built from a context.
 */
package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ProgressBar

object ProgressBarUtils {
    fun applyTint(progressBar: ProgressBar, color: Int) {
        // mutate keeps the tint on this bar only, not on others sharing the drawable.
        val drawable = progressBar.indeterminateDrawable.mutate()

        progressBar.indeterminateDrawable = getDrawableForTint(drawable, color)
    }

    fun getDrawableForTint(drawable: Drawable, color: Int): Drawable {
        // Changes and returns the same instance.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    fun getDrawableForTint(context: Context, color: Int): Drawable {
        val progressBar = ProgressBar(context)
        val indeterminateDrawable = progressBar.indeterminateDrawable

        return getDrawableForTint(indeterminateDrawable, color)
    }
}
