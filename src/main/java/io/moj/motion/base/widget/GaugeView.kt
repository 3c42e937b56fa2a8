/*
 * Builds the series of a DecoView score gauge: one or two score tracks on a 0 to 100 range, grey
 * full-circle pie fills, and optionally a thin border arc for the part not covered by the score.
 * The public entry points clear the view, work out pixel insets from the score_track_width
 * dimension, and hand off to setupDecoView, which adds the track series in a fixed order.
 * setupGaugeView adds the background and border series first, so they come before the tracks.
 * setupGaugeViewNoDriverScore instead adds a single white arc without clearing.
 */
package io.moj.motion.base.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue
import android.view.View
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.motion.base.R

object GaugeView {
    private const val RANGE_MIN = 0F
    private const val RANGE_MAX = 100F
    private const val BOARDER_WIDTH = 1F
    private const val OFFSET_TRACK_1 = 0.5F
    /**
     * Inset factor of 2.6 for the second track, so when both tracks are shown it sits further
     * inward than the first track, which uses 0.5.
     */
    private const val OFFSET_TRACK_2 = OFFSET_TRACK_1 + 2.1F

    fun setupGaugeViewForTripDetails(context: Context, decoView: DecoView, firstTrackValue: Int? = null, secondTrackValue: Int? = null) {
        decoView.deleteAll()
        // The track width is read in pixels, and half of it is then passed to getDimension as a dp
        // value; for example, 12 px at density 2.0 gives inset1 = 6 dp = 12 px.
        val trackWidth = context.resources.getDimensionPixelSize(R.dimen.score_track_width)
        setupDecoView(decoView, firstTrackValue, secondTrackValue, getDimension(context.resources, trackWidth / 2F), context.resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat())
    }

    /**
     * Score values are used directly as positions on the 0 to 100 range, and a null value skips
     * its track, so with both values null nothing is added. lineWidth is the stroke width for both
     * tracks.
     */
    private fun setupDecoView(decoView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?, inset1: Float, lineWidth: Float) {
        firstTrackValue?.let {
            val series1 = SeriesItem.Builder(
                decoView.context.resolveColorAttr(R.attr.accentOneColor)
            ).setRange(RANGE_MIN, RANGE_MAX, it.times(100F / 100F))
            // The first track is inset by half of inset1 on both axes, for example 6 px for an
            // inset1 of 12 px.
            val seriesItem1 = series1
                .setLineWidth(lineWidth).setInset(PointF(1 * OFFSET_TRACK_1 * inset1, 1 * OFFSET_TRACK_1 * inset1)).build()
            decoView.addSeries(seriesItem1)
            // A full-circle greyish_brown_4 pie is added after each track that is present.
            val series2 = SeriesItem.Builder(decoView.context.resolveColorId(R.color.greyish_brown_4))
                .setRange(RANGE_MIN, RANGE_MAX, 100F)
                .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).build()
            decoView.addSeries(series2)
        }

        secondTrackValue?.let {
            // On its own, the second track takes the first track's inset. When a first track is
            // present, it moves to 2.6 times inset1 (31.2 px for 12 px) so the two arcs sit on
            // separate rings.
            if (firstTrackValue == null) {
                val seriesItem2Builder = SeriesItem.Builder(
                    decoView.context.resolveColorId(R.color.greyish_brown)
                    ).setRange(RANGE_MIN, RANGE_MAX, it.times(100F / 100F))
                val seriesItem2 =
                    seriesItem2Builder
                        .setLineWidth(lineWidth).setInset(PointF(1 * OFFSET_TRACK_1 * inset1, 1 * OFFSET_TRACK_1 * inset1)).build()
                decoView.addSeries(seriesItem2)
            } else {
                val seriesItem2Builder = SeriesItem.Builder(
                    decoView.context.resolveColorId(R.color.greyish_brown)
                    ).setRange(RANGE_MIN, RANGE_MAX, it.times(100F / 100F))
                val seriesItem2 =
                    seriesItem2Builder
                        .setLineWidth(lineWidth).setInset(PointF(1 * OFFSET_TRACK_2 * inset1, 1 * OFFSET_TRACK_2 * inset1)).build()
                decoView.addSeries(seriesItem2)
            }

            val series2 =
                SeriesItem.Builder(decoView.context.resolveColorId(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, 100F)
                    .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).
                    build()
            decoView.addSeries(series2)
        }
    }

    /**
     * Unlike setupGaugeViewForTripDetails, this passes inset2 as the stroke width. inset2 is the
     * full track width converted as dp, not score_line_width.
     */
    fun setupGaugeView(root: View, dynamicArcView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?) {
        val trackWidth = root.context.resources.getDimensionPixelSize(R.dimen.score_track_width)
        dynamicArcView.deleteAll()
        val inset1 = getDimension(root.resources, trackWidth / 2F)
        val inset2 = getDimension(root.resources, trackWidth.toFloat())
        // The background and border are added before the tracks, so they come first in the view's
        // series order.
        setupGaugeViewBackGroundAndBoarder(root.resources, dynamicArcView, firstTrackValue, secondTrackValue)
        setupDecoView(dynamicArcView, firstTrackValue, secondTrackValue, inset1, inset2)
    }

    /**
     * Treats base as a dp value and returns the matching pixel count for the current display
     * density.
     */
    private fun getDimension(resources: Resources, base: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, base, resources.displayMetrics)
    }

    /**
     * Only one value drives the border: firstTrackValue when it is present, otherwise
     * secondTrackValue. With both values null, nothing is added.
     */
    private fun setupGaugeViewBackGroundAndBoarder(resources: Resources, dynamicArcView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?) {
        when {
            firstTrackValue != null -> {
                dynamicArcView.addSeries(
                    SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4)).setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                        .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).build()
                )
                // The border arc runs counter-clockwise with a value of 100 minus the score, so a
                // score of 70 gives 30. It is 1 dp wide.
                dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, (100-firstTrackValue) * 100F/100F)
                    .setSpinClockwise(false)
                    .setLineWidth(getDimension(resources, BOARDER_WIDTH))
                    .build())
            }
            secondTrackValue != null -> {
                dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                    .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                    .build())
                dynamicArcView.addSeries(SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, (100-secondTrackValue)* 100F/100F)
                    .setSpinClockwise(false)
                    .setLineWidth(getDimension(resources, BOARDER_WIDTH))
                    .build())
            }
        }
    }

    /**
     * Does not call deleteAll, so any series already on the view stay. The added white arc is
     * always full and runs counter-clockwise.
     */
    fun setupGaugeViewNoDriverScore(resources: Resources, dynamicArcView: DecoView) {
        dynamicArcView.addSeries(
            SeriesItem.Builder(resources.getColor(R.color.white_one)).setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                .setSpinClockwise(false)
                .setLineWidth(resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat())
                .build()
        )
    }
}
