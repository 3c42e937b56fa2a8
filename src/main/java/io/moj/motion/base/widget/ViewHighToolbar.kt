package io.moj.motion.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Tall toolbar row (back button, titles, filter button) of the timeline screens.
 */
class ViewHighToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
