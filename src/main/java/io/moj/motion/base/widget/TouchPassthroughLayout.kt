package io.moj.motion.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Frame that shows every touch to its touch listener before passing it on to its children, so a
 * wrapped map keeps its gestures while the listener still sees them.
 */
class TouchPassthroughLayout(context: Context) : FrameLayout(context) {

    private var touchListener: OnTouchListener? = null

    override fun setOnTouchListener(listener: OnTouchListener?) {
        touchListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchListener?.onTouch(this, event)
        return super.dispatchTouchEvent(event)
    }
}
