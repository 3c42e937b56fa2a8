/*
 * Draws a solid or dashed straight line that fills the view's padded content area, either
 * horizontally or vertically. Color, dash width, dash gap and orientation are read once from the
 * LineView styled attributes when the view is built. onDraw sets the stroke to the full thickness
 * across the line, then draws either one line or a cached array of dash segments. A dash gap of
 * zero selects the solid line.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import io.moj.mobile.android.motion.R
import kotlin.math.min

class LineView : View {
    private var paint: Paint
    /**
     * Holds HORIZONTAL or VERTICAL from the companion; any value other than HORIZONTAL is drawn
     * vertically.
     */
    private var orientation = 0
    private var dashWidth = 0f
    private var dashGap = 0f
    /**
     * Content length the dash points were last built for; it stays null until the first dashed
     * draw.
     */
    private var lastLength: Float? = null
    /**
     * Dash segments as groups of four floats (start x, start y, end x, end y), the form
     * Canvas.drawLines takes.
     */
    private var points: FloatArray

    constructor(context: Context) : super(context) {
        points = FloatArray(0)
        paint = Paint()
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        points = FloatArray(0)
        paint = Paint()
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        points = FloatArray(0)
        paint = Paint()
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        var obtainStyledAttributes: TypedArray? = null
        try {
            paint = Paint()
            // Paint should always be anti aliased.
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true

            // Load attributes
            obtainStyledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.LineView,
                defStyle,
                0
            )
            var color = obtainStyledAttributes.getColor(R.styleable.LineView_lineColor, 0)
            // A lineColor of 0 counts as unset, so a transparent lineColor falls back to
            // lineColorAttr and then to black.
            if (color == Color.TRANSPARENT) {
                color = obtainStyledAttributes.getColor(R.styleable.LineView_lineColorAttr, Color.BLACK)
            }
            paint.color = color
            dashWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.LineView_dashWidth, 0).toFloat()
            dashGap = obtainStyledAttributes.getDimensionPixelSize(R.styleable.LineView_dashGap, 0).toFloat()
            orientation = obtainStyledAttributes.getInt(R.styleable.LineView_orientation, HORIZONTAL)
        } finally {
            // Recycled in finally, so the TypedArray is returned even when reading an attribute
            // throws.
            obtainStyledAttributes?.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val directionHorizontal: Boolean = orientation == HORIZONTAL
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Nothing is drawn when padding leaves no content width or height.
        if (contentWidth > 0 && contentHeight > 0) {
            // The stroke spans the whole thickness, so a horizontal view 4 px tall draws a 4 px
            // line through its vertical centre.
            paint.strokeWidth = (if (directionHorizontal) contentHeight else contentWidth).toFloat()
            if (dashGap == 0f) {
                if (directionHorizontal) {
                    canvas.drawLine(
                        paddingLeft.toFloat(),
                        paddingTop + contentHeight / 2f,
                        (paddingLeft + contentWidth).toFloat(),
                        paddingTop + contentHeight / 2f,
                        paint
                    )
                } else {
                    canvas.drawLine(
                        paddingLeft + contentWidth / 2f,
                        paddingTop.toFloat(),
                        paddingLeft + contentWidth / 2f,
                        (paddingTop + contentHeight).toFloat(),
                        paint
                    )
                }
            } else {
                val totalLength = if (directionHorizontal) contentWidth else contentHeight
                val length = totalLength.toFloat()
                // Rebuilds the points only when the length along the line changes; otherwise the
                // cached array is drawn again.
                if (lastLength == null || lastLength != length) {
                    lastLength = length
                    val dashLength = length / (dashWidth + dashGap)
                    // Counts only whole dash-plus-gap periods. A length of 25 with dash 6 and gap
                    // 4 gives 2 dashes, at 0 to 6 and 10 to 16. A length shorter than one period
                    // gives no dashes and leaves points empty.
                    val dashesCount = dashLength.toInt()
                    points = FloatArray(dashesCount * 4)
                    var x0 = if (directionHorizontal) paddingLeft.toFloat() else paddingLeft + contentWidth / 2f
                    var y0 = if (directionHorizontal) paddingTop + contentHeight / 2f else paddingTop.toFloat()
                    var x1 = if (directionHorizontal) x0 + dashWidth else x0
                    var y1 = if (directionHorizontal) y0 else y0 + dashWidth
                    var i = 0
                    // Fills every group but the last, moving start and end one dash-plus-gap
                    // period along the line; the last group is written after the loop.
                    while (i < points.size - 4) {
                        points[i] = x0
                        points[i + 1] = y0
                        points[i + 2] = x1
                        points[i + 3] = y1
                        if (directionHorizontal) {
                            x0 = x1 + dashGap
                            x1 = x0 + dashWidth
                        } else {
                            y0 = y1 + dashGap
                            y1 = y0 + dashWidth
                        }
                        i += 4
                    }
                    // Guards the empty case, where size minus 4 would be a negative index.
                    if (points.isNotEmpty()) {
                        points[points.size - 4 + 0] = x0
                        points[points.size - 4 + 1] = y0
                        // The last dash is clamped to the content area, so with 100, 6 and 4 it
                        // stays at 90 to 96 from the content start.
                        points[points.size - 4 + 2] = min(x1.toDouble(), (paddingLeft + contentWidth).toDouble()).toFloat()
                        points[points.size - 4 + 3] = min(y1.toDouble(), (paddingTop + contentHeight).toDouble()).toFloat()
                    }
                }
                canvas.drawLines(points, paint)
            }
        }
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
