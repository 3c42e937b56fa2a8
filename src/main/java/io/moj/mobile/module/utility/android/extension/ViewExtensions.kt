package io.moj.mobile.module.utility.android.extension

import android.view.View
import android.view.WindowInsets
import android.widget.AbsListView

fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The view's padding when the listener was set, handed to the block with each new insets.
 */
class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

fun View.doOnApplyWindowInsets(block: (View, WindowInsets, InitialPadding) -> WindowInsets) {
    val initialPadding = InitialPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    setOnApplyWindowInsetsListener { view, insets -> block(view, insets, initialPadding) }
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

/**
 * Shows the top scroll indicator of the list while it can scroll up.
 */
fun AbsListView.enableTopScrollIndicators() {
    scrollIndicators = View.SCROLL_INDICATOR_TOP
}
