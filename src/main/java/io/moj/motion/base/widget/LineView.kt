/*
 * Draws a straight line, solid or dashed, that fills a view's padded content area along its
 * horizontal or vertical axis. init reads the colour, dash sizes and orientation from the LineView
 * styleable attributes once. onDraw then sets the stroke width to the content thickness and either
 * draws one line through the centre or draws a cached array of dash segments. The segment array is
 * built relative to the line's start, and the canvas is translated before drawing, so only a
 * change in length forces a rebuild.
 */
package io.moj.motion.base.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import io.moj.motion.base.R

class LineView : View {


    private var paint: Paint? = null
    private var dashWidth: Float = 0.toFloat()
    private var dashGap: Float = 0.toFloat()
    private var orientation: Int = 0
    /**
     * Dash segment endpoints stored as x0, y0, x1, y1 groups, relative to the line start.
     */
    private var points: FloatArray? = null
    /**
     * The line length that points was built for; null until the first dashed draw.
     */
    private var lastLength: Float? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        paint = Paint()
        paint!!.style = Paint.Style.FILL
        paint!!.isAntiAlias = true

        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(
                    attrs, R.styleable.LineView, defStyle, 0)

            // A non-transparent android:tint takes priority; otherwise android:color is used,
            // defaulting to black.
            var color = a!!.getColor(R.styleable.LineView_android_tint, Color.TRANSPARENT)

            if (color == Color.TRANSPARENT) {
                color = a.getColor(R.styleable.LineView_android_color, Color.BLACK)
            }

            paint!!.color = color

            // Dash sizes are read in pixels. A dashGap of 0 sends onDraw down the solid line path.
            dashWidth = a.getDimensionPixelSize(R.styleable.LineView_android_dashWidth, 0).toFloat()
            dashGap = a.getDimensionPixelSize(R.styleable.LineView_android_dashGap, 0).toFloat()
            orientation = a.getInt(
                    R.styleable.LineView_android_orientation, HORIZONTAL)
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            a?.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val horizontal = orientation == HORIZONTAL

        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        val contentWidth = width - paddingRight - paddingLeft
        val contentHeight = height - paddingTop - paddingBottom

        // A view with no room left after padding draws nothing.
        if (contentWidth > 0 && contentHeight > 0) {

            // The stroke is as thick as the content across the line, so the line fills the content
            // area.
            paint!!.strokeWidth = (if (horizontal) contentHeight else contentWidth).toFloat()

            if (dashGap == 0f) {
                if (horizontal) {
                    val center = paddingTop + contentHeight / 2f
                    canvas.drawLine(paddingLeft.toFloat(), center,
                            (paddingLeft + contentWidth).toFloat(), center, paint!!)
                } else {
                    val center = paddingLeft + contentWidth / 2f
                    canvas.drawLine(center, paddingTop.toFloat(), center,
                            (paddingTop + contentHeight).toFloat(), paint!!)
                }
            } else {
                // Dash segments are cached and only rebuilt when the line length changes
                val length = (if (horizontal) contentWidth else contentHeight).toFloat()
                if (lastLength == null || lastLength != length) {
                    lastLength = length
                    // There is one segment per full dash-plus-gap period, rounded down. A
                    // horizontal length of 100 with dashWidth 10 and dashGap 5 gives 6 segments,
                    // or 24 floats. A length shorter than one period gives an empty array, and
                    // nothing is drawn.
                    points = FloatArray((lastLength!! / (dashWidth + dashGap)).toInt() * 4)
                    var x = 0f
                    var y = 0f
                    var xx = if (horizontal) dashWidth + 0f else 0f
                    var yy = if (horizontal) 0f else dashWidth + 0f

                    var i = 0
                    // The loop fills every segment except the last. In the example it writes 0-10,
                    // 15-25, 30-40, 45-55 and 60-70, leaving x at 75 and xx at 85.
                    while (i < points!!.size - 4) {
                        points!![i] = x
                        points!![i + 1] = y
                        points!![i + 2] = xx
                        points!![i + 3] = yy

                        if (horizontal) {
                            x = xx + dashGap
                            xx = x + dashWidth
                        } else {
                            y = yy + dashGap
                            yy = y + dashWidth
                        }
                        i += 4
                    }

                    // The last segment uses the next positions, with its end clamped to the
                    // content size; in the example that is 75 to min(85, 100) = 85. The size check
                    // avoids indexing into an empty array.
                    if (points!!.size != 0) {
                        val start = points!!.size - 1
                        points!![start - 3] = x
                        points!![start - 2] = y
                        points!![start - 1] = Math.min(xx, contentWidth.toFloat())
                        points!![start] = Math.min(yy, contentHeight.toFloat())
                    }
                }
                // Translating to the line start on the centre line keeps the cached coordinates
                // valid when only the padding moves.
                canvas.save()
                if (horizontal) {
                    canvas.translate(paddingLeft.toFloat(), paddingTop + contentHeight / 2f)
                } else {
                    canvas.translate(paddingLeft + contentWidth / 2f, paddingTop.toFloat())
                }
                canvas.drawLines(points!!, paint!!)
                canvas.restore()

            }
        }

    }

    companion object {
        /**
         * Values matched against the android:orientation attribute; any value other than
         * HORIZONTAL draws vertically.
         */
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
