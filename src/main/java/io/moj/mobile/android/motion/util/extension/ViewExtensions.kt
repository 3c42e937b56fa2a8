/*
 * Runs a block on a view once, after a layout pass gives it a nonzero size, and then stops
 * listening.
 */
package io.moj.mobile.android.motion.util.extension

import android.view.View
import android.view.ViewTreeObserver

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A layout pass that leaves either dimension at zero keeps the listener registered for
            // the next pass.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}
