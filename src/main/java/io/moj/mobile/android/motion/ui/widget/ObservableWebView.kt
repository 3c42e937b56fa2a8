/*
 * Forwards every scroll change of the page to one optional callback. Passing null detaches it.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that tells a callback where it has scrolled to.
 */
class ObservableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface OnScrollChangedCallback {
        fun onScroll(x: Int, y: Int)
    }

    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback?) {
        onScrollChangedCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after WebView's own handling and passes only the new left and top offsets.
        onScrollChangedCallback?.onScroll(l, t)
    }
}
