/*
 * Builds score gauges on a DecoView chart from arc series on a 0 to 100 scale. Both public setup
 * methods clear the view and then call setupDecoView, which adds up to two score tracks.
 * setupGaugeView first adds a grey background and a border sized by the first non-null score.
 * setupGaugeViewNoDriverScore only appends a full white arc to the series already present.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorId

object GaugeView {

    private const val OFFSET_TRACK_1 = 0.5f
    private const val OFFSET_TRACK_2 = 2.6f
    private const val BOARDER_WIDTH = 1f
    private const val RANGE_MIN = 0f
    private const val RANGE_MAX = 100f

    fun setupGaugeViewForTripDetails(decoView: DecoView, firstTrackValue: Int? = null, secondTrackValue: Int? = null) {
        decoView.deleteAll()
        val trackWidth = decoView.resources.getDimensionPixelSize(R.dimen.score_track_width).toFloat()
        val lineWidth = decoView.resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat()
        // trackWidth is already in pixels, yet the private Float overload of getDimension treats
        // half of it as dp and converts it again. With a 20 px width at density 2, this gives 10
        // dp, which is 20 px.
        val correctedTrackWidth = decoView.resources.getDimension(trackWidth / 2)

        setupDecoView(decoView, firstTrackValue, secondTrackValue, correctedTrackWidth, lineWidth)
    }

    private fun setupDecoView(decoView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?, correctedTrackWidth: Float, lineWidth: Float) {
        // Each track is an arc whose value is the score out of RANGE_MAX; multiplying by 1f turns
        // the Int into the Float the builder takes.
        if (firstTrackValue != null) {
            decoView.addSeries(
                SeriesItem.Builder(decoView.context.resolveColorAttr(R.attr.accentOneColor))
                    .setRange(RANGE_MIN, RANGE_MAX, firstTrackValue * 1f)
                    .setLineWidth(lineWidth)
                    .setInset(PointF(correctedTrackWidth * OFFSET_TRACK_1, correctedTrackWidth * OFFSET_TRACK_1))
                    .build()
            )
        }
        if (secondTrackValue != null) {
            // With no first track, the second track takes the first track's inset of 0.5 times the
            // corrected width.
            if (firstTrackValue == null) {
                decoView.addSeries(
                    SeriesItem.Builder(decoView.context.resolveColorId(R.color.greyish_brown))
                        .setRange(RANGE_MIN, RANGE_MAX, secondTrackValue * 1f)
                        .setLineWidth(lineWidth)
                        .setInset(PointF(correctedTrackWidth * OFFSET_TRACK_1, correctedTrackWidth * OFFSET_TRACK_1))
                        .build()
                )
            } else {
                // When a first track is present, the second is inset 2.6 times instead, so with a
                // corrected width of 20 px the insets are 10 px and 52 px.
                decoView.addSeries(
                    SeriesItem.Builder(decoView.context.resolveColorId(R.color.greyish_brown))//Set outer track color
                        .setRange(RANGE_MIN, RANGE_MAX, secondTrackValue * 1f)
                        .setLineWidth(lineWidth)
                        .setInset(PointF(correctedTrackWidth * OFFSET_TRACK_2, correctedTrackWidth * OFFSET_TRACK_2))
                        .build()
                )
            }
        }
    }

    fun setupGaugeView(dynamicArcView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?) {
        val trackWidth = dynamicArcView.resources.getDimensionPixelSize(R.dimen.score_track_width).toFloat()
        val lineWidth = dynamicArcView.resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat()
        dynamicArcView.deleteAll()
        val correctedTrackWidth = dynamicArcView.resources.getDimension(trackWidth / 2)
        // Adds the background and border series before the tracks, so they come first in the
        // view's series list.
        setupGaugeViewBackGroundAndBoarder(dynamicArcView.resources, dynamicArcView, firstTrackValue, secondTrackValue)
        setupDecoView(dynamicArcView, firstTrackValue, secondTrackValue, correctedTrackWidth, lineWidth)
    }

    /**
     * Takes a Float, so calls with a Float argument reach this overload and not the Resources
     * method that takes a resource id.
     */
    private fun Resources.getDimension(base: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, base, this.displayMetrics)
    }

    private fun setupGaugeViewBackGroundAndBoarder(resources: Resources, dynamicArcView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?) {
        // Only the first non-null score sizes the border: the second score is used only when the
        // first is null, and with neither score no background is added.
        if (firstTrackValue != null) {
            dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                .build())
            // The border arc spins counter-clockwise over the share the score leaves out, which is
            // 30 for a score of 70, and its width is 1 dp converted to pixels.
            dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                .setRange(RANGE_MIN, RANGE_MAX, (RANGE_MAX - firstTrackValue) * 1f)
                .setSpinClockwise(false)
                .setLineWidth(resources.getDimension(BOARDER_WIDTH))
                .build()
            )
        } else if (secondTrackValue != null) {
            dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                .build())
            dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                .setRange(RANGE_MIN, RANGE_MAX, (RANGE_MAX - secondTrackValue) * 1f)
                .setSpinClockwise(false)
                .setLineWidth(resources.getDimension(BOARDER_WIDTH))
                .build()
            )
        }
    }

    /**
     * Unlike the other entry points, this does not call deleteAll, so the full-range white arc is
     * added on top of any existing series.
     */
    fun setupGaugeViewNoDriverScore(resources: Resources, dynamicArcView: DecoView) {
        dynamicArcView.addSeries(
            SeriesItem.Builder(resources.getColor(R.color.white_one))
                .setRange(RANGE_MIN, RANGE_MAX, 100f)
                .setSpinClockwise(false)
                .setLineWidth(resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat())
                .build()
        )
    }
}
