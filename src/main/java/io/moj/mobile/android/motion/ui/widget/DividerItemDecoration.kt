package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A divider between the rows of a vertical list: the theme's list divider, or the given drawable.
 */
class DividerItemDecoration @JvmOverloads constructor(context: Context, @DrawableRes divider: Int = 0) :
    androidx.recyclerview.widget.DividerItemDecoration(context, VERTICAL) {

    init {
        if (divider != 0) {
            ContextCompat.getDrawable(context, divider)?.let { setDrawable(it) }
        }
    }
}
