package io.moj.motion.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Scroll view of the trip overview and car details screens; a child that takes a gesture (the
 * map) keeps it through requestDisallowInterceptTouchEvent.
 */
class TouchPassthroughScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
