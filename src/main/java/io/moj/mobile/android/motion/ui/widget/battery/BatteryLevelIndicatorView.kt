package io.moj.mobile.android.motion.ui.widget.battery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A battery drawn as an outline with a terminal cap, filled from the left to the given charge
 * percent: green above half, amber above a fifth, red below.
 */
class BatteryLevelIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var percent: Float = 0f
        private set

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.DKGRAY
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPercent(percent: Float) {
        this.percent = percent.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cap = width * 0.06f
        val body = width - cap
        canvas.drawRect(2f, 2f, body - 2f, height - 2f, outlinePaint)
        canvas.drawRect(body, height * 0.3f, width.toFloat(), height * 0.7f, outlinePaint)
        fillPaint.color = when {
            percent > 50f -> Color.rgb(0x2E, 0x9E, 0x44)
            percent > 20f -> Color.rgb(0xE0, 0x9A, 0x1A)
            else -> Color.rgb(0xD0, 0x30, 0x30)
        }
        canvas.drawRect(6f, 6f, 6f + (body - 12f) * percent / 100f, height - 6f, fillPaint)
    }
}
