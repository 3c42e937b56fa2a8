/*
 * MPAndroidChart marker that is drawn centred on the highlighted point. Its image is tinted with
 * the circle color of the highlighted data set. Until forDataSets is called, no tint is applied.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.content.Context
import android.content.res.ColorStateList

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF

import io.moj.mobile.android.motion.R
import io.moj.motion.base.widget.TintableImageView

class CircleChartMarker(context: Context) : MarkerView(context, R.layout.view_chart_marker) {

    private var dataSets: Array<out ILineDataSet>? = null

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Relies on the first child of view_chart_marker being a TintableImageView.
        val image = getChildAt(0) as TintableImageView

        dataSets?.let {
            // A highlight whose data set index was not registered leaves the current tint
            // unchanged.
            if (it.size > highlight.dataSetIndex) {
                // The first circle color of the data set is used, whichever entry is highlighted.
                val color = ColorStateList.valueOf(it[highlight.dataSetIndex].getCircleColor(0))
                image.setColorFilter(color)
            }
        }
    }

    override fun getOffset(): MPPointF {
        // Shifting by half the width and half the height centres the marker, e.g. a 20×20 view
        // gets the offset (-10, -10).
        return MPPointF((-(width / 2)).toFloat(), (-height / 2).toFloat())
    }

    /** Sets the data sets used to tint this marker.
     * Marker will change color based on [ILineDataSet.getCircleColor]
     * of the highlighted data set. */
    fun forDataSets(vararg dataSets: ILineDataSet): CircleChartMarker {
        // Returns this so the call can be chained where the marker is created.
        this.dataSets = dataSets
        return this
    }


}
