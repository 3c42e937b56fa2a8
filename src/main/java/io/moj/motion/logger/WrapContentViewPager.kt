/*
 * Makes a ViewPager as tall as its content instead of filling its parent. It measures each child
 * with unbounded height and uses the height of the page at currentItem. If no page matches, it
 * uses the tallest child measured.
 */
package io.moj.motion.logger

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class WrapContentViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxChildHeight = 0

        var i = 0
        val childCount = childCount
        if (childCount > 0) {
            do {
                val child = getChildAt(i)
                // UNSPECIFIED height lets each child report its natural height.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // Without an adapter this is -1, which never equals currentItem.
                val childPosition = adapter?.getItemPosition(child) ?: -1
                // The current page's own height wins even when an earlier child was taller, e.g.
                // heights 300 then 120 with the second current gives 120.
                if (currentItem == childPosition) {
                    maxChildHeight = child.measuredHeight
                    break
                }

                maxChildHeight = Math.max(maxChildHeight, child.measuredHeight)
                i += 1
            } while (i < childCount)
        }

        // EXACTLY fixes the pager to the chosen height; with no children it is 0.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY))
    }
}
