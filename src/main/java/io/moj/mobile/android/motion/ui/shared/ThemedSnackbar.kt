/*
 * Builds Snackbars whose colors come from the theme attributes held by each enum constant. Both
 * make overloads create a standard Snackbar and pass it through setTheme, which resolves each
 * non-zero attribute against the view's context theme. A zero attribute leaves that color at the
 * Snackbar default.
 */
package io.moj.mobile.android.motion.ui.shared

import android.view.View

import androidx.annotation.AttrRes
import androidx.annotation.StringRes

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * Enumerates custom colors/themes for Snackbar classes.
 */
enum class ThemedSnackbar(
        @AttrRes private val backgroundColor: Int = 0,
        @AttrRes private val actionTextColor: Int = 0
) {

    /**
     * Both attributes are zero, so this gives a plain unstyled Snackbar.
     */
    DEFAULT(),

    /**
     * The standard "themed" snackbar for action messages.
     */
    PRIMARY(actionTextColor = R.attr.snackBarActionTextColor);

    fun make(view: View, @StringRes resId: Int, @BaseTransientBottomBar.Duration duration: Int): Snackbar {
        return setTheme(view, Snackbar.make(view, resId, duration))
    }

    fun make(view: View, text: String, @BaseTransientBottomBar.Duration duration: Int): Snackbar {
        return setTheme(view, Snackbar.make(view, text, duration))
    }

    /**
     * For PRIMARY, only the action text color changes and the background keeps its default.
     */
    private fun setTheme(view: View, snackbar: Snackbar): Snackbar {
        if (backgroundColor != 0) {
            snackbar.view.setBackgroundColor(view.context.resolveColorAttr(backgroundColor))
        }
        if (actionTextColor != 0) {
            snackbar.setActionTextColor(view.context.resolveColorAttr(actionTextColor))
        }
        return snackbar
    }
}
