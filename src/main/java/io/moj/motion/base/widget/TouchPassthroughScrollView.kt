package io.moj.motion.base.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

/**
 * Scroll view of the trip overview and car details screens; a child added with addTouchableChild
 * (the map) keeps the gestures that start on it.
 */
class TouchPassthroughScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val touchableChildren = mutableListOf<View>()

    /** Gestures that start on this child (the trip map) go to it instead of scrolling. */
    fun addTouchableChild(child: View) {
        touchableChildren.add(child)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val bounds = Rect()
        val onChild = touchableChildren.any {
            it.isShown && it.getGlobalVisibleRect(bounds) && bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())
        }
        return !onChild && super.onInterceptTouchEvent(ev)
    }
}
