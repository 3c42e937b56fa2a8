/*
 * Sets a floating action button's activated flag and recolors its icon to match the button's
 * drawable state. A second helper picks one of two color resources and applies it as a flat
 * background tint.
 */
package io.moj.mobile.module.utility.android.view

import android.content.res.ColorStateList
import android.graphics.PorterDuff

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

object FabUtils {
    /**
     * Does nothing when the button or its context is missing.
     */
    fun setActivated(fab: FloatingActionButton?, activated: Boolean, colorStateListRes: Int) {
        if (fab == null || fab.context == null) {
            return
        }

        fab.isActivated = activated

        if (fab.drawable != null) {
            val colorStateList = ContextCompat.getColorStateList(fab.context, colorStateListRes)
            val defaultColor = colorStateList!!.defaultColor
            // drawableState is read after isActivated is set, so the activated state affects which
            // color is picked; defaultColor is used when no state in the list matches.
            val dynamicColor = colorStateList.getColorForState(fab.drawableState, defaultColor)

            // mutate keeps the filter off other drawables that share this icon's state.
            fab.drawable.mutate().setColorFilter(dynamicColor, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setBackgroundPreMarshMallow(fab: FloatingActionButton, activated: Boolean, @ColorRes activeColor: Int, @ColorRes inactiveColor: Int) {
        val colorId = if (activated) activeColor else inactiveColor
        // valueOf gives the same color for every state.
        fab.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(fab.context, colorId))
    }
}
