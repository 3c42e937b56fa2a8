package io.moj.mobile.module.utility.android.view

import android.os.Build
import android.view.ViewTreeObserver

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object SwipeRefreshLayoutUtils {

    /**
     * Runs the supplied [swipeRefreshLayout] and displays the progress spinner
     * on the screen.
     */
    fun startRefreshing(swipeRefreshLayout: SwipeRefreshLayout) {
        // Setting isRefreshing before the first layout may not show the spinner, so the listener
        // toggles it again after layout.
        val swipeRefreshLayoutListener = SwipeRefreshLayoutUtils.SwipeRefreshLayoutListener(swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.viewTreeObserver.addOnGlobalLayoutListener(swipeRefreshLayoutListener)
    }

    /**
     * Sets the color scheme of the [swipeRefreshLayout] spinner to match the
     * colors supplied in the view's style and/or theme.
     *
     * @param swipeRefreshLayout The layout to get context from and modify.
     */
    fun setColorScheme(swipeRefreshLayout: SwipeRefreshLayout) {
        val context = swipeRefreshLayout.context

        // Colors are read in COLOR_ATTRS order, and a missing attribute falls back to 0x000000.
        val a = context.obtainStyledAttributes(COLOR_ATTRS)
        val n = COLOR_ATTRS.size
        val colors = IntArray(n) { i -> a.getColor(i, 0x000000) }
        // Recycled only after all colors are copied into the array.
        a.recycle()

        swipeRefreshLayout.setColorSchemeColors(*colors)
    }

    /**
     * A [ViewTreeObserver.OnGlobalLayoutListener] instance that restarts the
     * [swipeRefreshLayout] spinner after the first layout pass.
     */
    private class SwipeRefreshLayoutListener(private val swipeRefreshLayout: SwipeRefreshLayout) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removed on the first callback, so each startRefreshing call restarts the spinner
                // at most once.
                swipeRefreshLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                swipeRefreshLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }

            // A refresh that ended before layout is not restarted.
            if (swipeRefreshLayout.isRefreshing) {
                // restart the spinner
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.isRefreshing = true
            }
        }
    }

    private val COLOR_ATTRS = intArrayOf(androidx.appcompat.R.attr.colorPrimary, androidx.appcompat.R.attr.colorAccent)
}
