/*
 * Gives charts from the charting library one shared look taken from color, integer and dimension
 * resources, and sets padded axis ranges. Each function changes the object passed in; only
 * formatBarDataSet builds something new, a BarData wrapping the set. formatLineChart styles the
 * chart itself, while the data set and limit line functions take the series color, so they can be
 * called per series in any order before data is shown.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import io.moj.mobile.android.motion.R

object ChartUtils {

    /**
     * Share of each bar's slot filled by the bar; the remaining 40% is the gap between bars.
     */
    private const val BAR_WIDTH_RATIO = 0.6f
    /**
     * Passed to setMaxHighlightDistance, so taps farther than this from a point highlight nothing.
     */
    private const val HIGHLIGHT_DISTANCE_DP = 36f

    fun formatLineChart(chart: LineChart) {
        val context = chart.context
        val resources = context.resources

        val axisColor = ContextCompat.getColor(context, R.color.chart_axisColor)
        val textColor = ContextCompat.getColor(context, R.color.chart_textColor)

        // Line width and text size come from integer resources and are used as plain numbers, not
        // scaled like dimensions.
        val axisLineWidth = resources.getInteger(R.integer.chart_axisWidth)
        val textSize = resources.getInteger(R.integer.chart_textSize)

        // One pixel size serves as dash length, gap length and phase of the x-axis grid dashes.
        val dashWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dashWidth).toFloat()
        val gridLineWidth = resources.getDimension(R.dimen.chart_dashWidth)

        val lAxis = chart.axisLeft
        lAxis.setAxisLineColor(axisColor)
        lAxis.setAxisLineWidth(axisLineWidth.toFloat())
        lAxis.setTextColor(textColor)
        lAxis.setTextSize(textSize.toFloat())
        lAxis.setZeroLineWidth(axisLineWidth.toFloat())
        lAxis.setGridColor(axisColor)
        lAxis.setGridLineWidth(gridLineWidth)

        val xAxis = chart.xAxis
        xAxis.setAxisLineColor(axisColor)
        xAxis.setAxisLineWidth(axisLineWidth.toFloat())
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(textColor)
        xAxis.setTextSize(textSize.toFloat())
        xAxis.setGridColor(axisColor)
        xAxis.setGridLineWidth(gridLineWidth)
        xAxis.enableGridDashedLine(dashWidth, dashWidth, dashWidth)

        chart.legend.isEnabled = false
        chart.setNoDataTextColor(textColor)
        chart.setMaxHighlightDistance(HIGHLIGHT_DISTANCE_DP)
        // With dragging and scaling off, the chart always shows the whole axis range set on it.
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.description = null
    }

    fun formatLineDataSet(context: Context, dataSet: LineDataSet, color: Int) {
        val resources = context.resources

        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)
        val circleRadius = resources.getInteger(R.integer.chart_circleRadius)

        dataSet.color = color
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.lineWidth = lineWidth.toFloat()
        dataSet.setDrawCircleHole(false)
        dataSet.setCircleColor(color)
        dataSet.circleRadius = circleRadius.toFloat()
        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)
    }

    fun formatDashedLineDataSet(context: Context, dataSet: LineDataSet, color: Int) {
        val resources = context.resources

        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)

        // Dots and gaps have separate sizes here, unlike the equal dash and gap of limit lines.
        val dotWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dotWidth).toFloat()
        val dotSpaceWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dotSpaceWidth).toFloat()

        dataSet.color = color
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.lineWidth = lineWidth.toFloat()
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)
        dataSet.enableDashedLine(dotWidth, dotSpaceWidth, 0f)
    }

    /**
     * Generates Java overloads for the default arguments, which fall back to the data set's own
     * entry count and x range.
     */
    @JvmOverloads
    fun formatBarDataSet(
        context: Context,
        dataSet: BarDataSet,
        color: Int,
        barCount: Int = dataSet.entryCount,
        startX: Float = dataSet.xMin,
        endX: Float = dataSet.xMax
    ): BarData {
        dataSet.color = color
        dataSet.setDrawValues(false)
        val barData = BarData(dataSet)
        // Width is only changed when the set has entries; an empty set keeps the library's default
        // bar width.
        val barCountSafe = dataSet.entryCount
        if (barCountSafe > 0) {
            // Each bar takes a fixed share of the space available per bar
            val barWidth = (endX - startX) / barCount * BAR_WIDTH_RATIO
            barData.barWidth = barWidth
        }
        return barData
    }

    fun formatLimitLine(context: Context, limitLine: LimitLine, color: Int) {
        val resources = context.resources

        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)
        val textSize = resources.getInteger(R.integer.chart_textSize)

        val dashWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dashWidth).toFloat()

        limitLine.setLineColor(color)
        limitLine.setLineWidth(lineWidth.toFloat())
        limitLine.enableDashedLine(dashWidth, dashWidth, 0f)
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM)
        limitLine.setTextColor(color)
        limitLine.setTextSize(textSize.toFloat())
    }

    fun applyAxisPadding(axis: XAxis, entries: List<Entry>?, paddingRatio: Float) {
        // Null or empty entries leave the axis unchanged; the first and last entries are taken as
        // the range ends, so entries are expected in ascending x order.
        entries?.takeIf { it.isNotEmpty() }?.let {
            applyAxisPadding(axis, it[0].x, it[it.size - 1].x, paddingRatio)
        }
    }

    fun applyAxisPadding(axis: XAxis, startEntry: Float, endEntry: Float, paddingRatio: Float) {
        // Example: a range of 0 to 100 with ratio 0.1 pads by 10, giving an axis from -10 to 110.
        val padding = (endEntry - startEntry) * paddingRatio
        axis.setAxisMinValue(startEntry - padding)
        axis.setAxisMaxValue(endEntry + padding)
    }
}
