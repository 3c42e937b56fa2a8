/*
 * Creates snackbars whose background and action text colors come from theme attributes resolved
 * against the view's context. Each constant holds two attribute ids, and 0 keeps the snackbar's
 * own color. The snackbar is returned unshown.
 */
package io.moj.motion.base.core

import android.view.View
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.R

/**
 * @property backgroundColor attribute or 0 to get system default
 * @property actionTextColor attribute or 0 to get system default
 */
enum class ThemedSnackbar(private val backgroundColor: Int, private val actionTextColor: Int) {
    DEFAULT(0, 0),
    PRIMARY(0, R.attr.snackBarActionTextColor);

    fun make(view: View, resId: Int, duration: Int) = make(view, Snackbar.make(view, resId, duration))

    fun make(view: View, text: String, duration: Int) = make(view, Snackbar.make(view, text, duration))

    /**
     * PRIMARY, for example, only recolors the action text, since its background attribute is 0.
     */
    private fun make(view: View, snackbar: Snackbar): Snackbar {
        if (backgroundColor != 0) snackbar.view.setBackgroundColor(view.context.resolveColorAttr(backgroundColor))
        if (actionTextColor != 0) snackbar.setActionTextColor(view.context.resolveColorAttr(actionTextColor))
        return snackbar
    }
}
