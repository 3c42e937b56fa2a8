/*
 * A custom View that draws a row or column of rounded dashes, of which a share set by a progress
 * value out of 100 is painted in fillColor and the rest in emptyColor. XML attributes and theme
 * defaults are read once in init. onMeasure sizes the view from the dash count, width and gap, and
 * onDraw colours each dash from filledDashCount. setProgress and the fillColor setter call
 * invalidate so the next draw reflects the change.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

class DashedProgressBar : View {

    private var paint: Paint? = null
    private var rect: RectF? = null

    var emptyColor: Int = 0
        private set

    var fillColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var dashWidth: Float = 0f
    private var dashGap: Float = 0f
    private var dashCorners: Float = 0f
    private var progress: Float = 0f
    var dashCount: Int = 0
        private set
    var orientation: Int = 0
        private set

    /**
     * This splits 100 into dashCount equal segments and returns the 1-based index of the segment
     * holding progress. For example, with 6 dashes each segment is about 16.67, so progress 40
     * lies in (33.3, 50] and gives 3. The last segment has no upper bound, so progress above 100
     * fills every dash. Progress at or below 0 matches no segment and falls through to 1, so at
     * least one dash always counts as filled.
     */
    val filledDashCount: Int
        get() {

            val segmentSize = 100f / dashCount

            if (segmentSize == 0f) {
                return 0
            } else {
                for (x in 1..dashCount) {
                    val lowerBoundary = if (x == 1) 0f else (x - 1) * segmentSize
                    val upperBoundary = if (x == dashCount) Float.MAX_VALUE else x * segmentSize

                    if (progress > lowerBoundary && progress <= upperBoundary) {
                        return x
                    }
                }
                return 1
            }
        }


    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // These defaults are assigned before the attributes are read so they serve as the
        // fallbacks for getInteger and getFloat.
        orientation = VERTICAL
        dashCount = DEFAULT_DASH_COUNT
        progress = DEFAULT_PROGRESS

        dashCorners = ViewUtils.dpToPx(context.resources, DEFAULT_CORNERS_DP)

        var a: TypedArray? = null

        try {

            a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DashedProgressBar, defStyle, 0
            )

            val colorPrimaryValue = TypedValue()
            // The theme's colorPrimary is used only through its resourceId as the default fill, so
            // the attribute must resolve to a colour resource.
            context.theme.resolveAttribute(R.attr.colorPrimary, colorPrimaryValue, true)



            orientation = a.getInteger(R.styleable.DashedProgressBar_progressOrientation, orientation)
            // maxOf keeps at least one dash, so the divisions by dashCount and the dash loops
            // always have a segment to work with.
            dashCount = maxOf(1, a.getInteger(
                R.styleable.DashedProgressBar_progressDashCount,
                dashCount
            ))

            dashWidth = a.getDimensionPixelSize(
                R.styleable.DashedProgressBar_progressDashWidth,
                ViewUtils.dpToPx(context.resources, 6f).toInt()
            ).toFloat()

            dashGap = a.getDimensionPixelSize(
                R.styleable.DashedProgressBar_progressDashGap,
                ViewUtils.dpToPx(context.resources, 4f).toInt()
            ).toFloat()

            progress = a.getFloat(
                R.styleable.DashedProgressBar_progress,
                progress
            )

            fillColor =
                a.getColor(
                    R.styleable.DashedProgressBar_fillColor,
                    ContextCompat.getColor(context, colorPrimaryValue.resourceId)
                )

            emptyColor =
                a.getColor(
                    R.styleable.DashedProgressBar_emptyColor,
                    ContextCompat.getColor(context, R.color.dark_white)
                )
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading an attribute
            // throws.
            a?.recycle()
        }

        // Paint and RectF are allocated once here and reused on every draw; onDraw dereferences
        // them with !! and relies on this having run.
        paint = Paint()
        rect = RectF()

        setProgress(progress)
    }


    /**
     * The length is computed along the dashes: dashCount·dashWidth plus (dashCount−1) gaps plus
     * top and bottom padding. The thickness is 16dp plus left and right padding. For example, 6
     * dashes of 6dp with 4dp gaps give 56dp by 16dp. The pair starts out horizontal and is swapped
     * for VERTICAL, and each side is then passed through ViewUtils.calcMeasureSize with its spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val x = orientation
        val y = dashCount

        val totalHeight = y * dashWidth + (y - 1) * dashGap
        var width = (totalHeight).toInt() + paddingTop + paddingBottom
        var height = ViewUtils.dpToPx(resources, DEFAULT_WIDTH_DP).toInt() + paddingLeft + paddingRight

        if (x == VERTICAL) {
            val temp = width
            width = height
            height = temp
        }

        setMeasuredDimension(
            ViewUtils.calcMeasureSize(width, widthMeasureSpec),
            ViewUtils.calcMeasureSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var left = paddingLeft.toFloat()
        var top = paddingTop.toFloat()
        // In VERTICAL mode each dash spans the padded width and is dashWidth tall, stepping
        // downward. Otherwise each dash is dashWidth wide, spans the padded height and steps
        // rightward.
        var right = if (orientation == VERTICAL) (measuredWidth - paddingRight).toFloat() else left + dashWidth
        var bottom = if (orientation == VERTICAL) top + dashWidth else (measuredHeight - paddingBottom).toFloat()

        // This local shadows the dashCount property: it is the filled count, while this.dashCount
        // is the total.
        val dashCount = filledDashCount

        // let's draw number of dashes
        for (index in 0 until this.dashCount) {
            if (orientation == VERTICAL) {
                // A vertical bar fills from the bottom, so the first total−filled dashes are
                // empty. For example, with 6 dashes and 3 filled, indices 0–2 are empty and 3–5
                // are filled. A horizontal bar fills from the left.
                paint!!.color = if (index < this.dashCount - dashCount) emptyColor else fillColor
            } else {
                paint!!.color = if (index < dashCount) fillColor else emptyColor
            }
            rect!!.set(left, top, right, bottom)
            canvas.drawRoundRect(rect!!, dashCorners, dashCorners, paint!!)

            if (orientation == VERTICAL) {
                top += dashWidth + dashGap
                bottom += dashWidth + dashGap
            } else {
                left += dashWidth + dashGap
                right += dashWidth + dashGap
            }

        }

    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    companion object {
        /**
         * The integer read from the progressOrientation attribute is compared against these
         * values.
         */
        val HORIZONTAL = 0
        val VERTICAL = 1

        private val DEFAULT_PROGRESS = 0f
        private val DEFAULT_DASH_COUNT = 6
        private val MAX_PROGRESS = 100

        private const val DEFAULT_WIDTH_DP = 16f
        private const val DEFAULT_CORNERS_DP = 1f
    }
}
