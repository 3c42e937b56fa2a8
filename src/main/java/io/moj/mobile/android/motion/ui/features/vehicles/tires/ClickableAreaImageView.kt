package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import java.util.HashMap

import kotlin.math.roundToInt

/**
 * Image view that runs a Runnable when a touch lands inside a registered Rect. Rects are in
 * percent of the view size (0 to 100), not pixels.
 */
class ClickableAreaImageView : AppCompatImageView {

    var areaEffects: MutableMap<Rect, Runnable> = HashMap()
    private var deselectAreaEffect: Runnable? = null
    var isTouchEventDisabled = false

    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun addAreaEffect(target: Rect, event: Runnable) {
        areaEffects[target] = event
    }

    fun addDeselectAreaEffect(effect: Runnable) {
        this.deselectAreaEffect = effect
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchEventDisabled)
            // Returning true consumes the event, so while disabled neither the area effects nor
            // the base handling run.
            return true
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Touch position as a percentage of the view size
            val x = (event.x / (measuredWidth.toFloat() / 100)).roundToInt()
            val y = (event.y / (measuredHeight.toFloat() / 100)).roundToInt()
            // HashMap order is not fixed, so for overlapping areas which effect runs is not fixed.
            // The deselect effect runs once when no area contains the touch.
            var hit = false
            for (it in areaEffects) {
                if (it.key.contains(x, y)) {
                    it.value.run()
                    hit = true
                    break
                }
            }
            if (!hit) deselectAreaEffect?.run()
        }
        return super.onTouchEvent(event)
    }
}
