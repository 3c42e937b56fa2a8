// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting; not served by the registry): a view that
// keeps its line data and axes and draws them simply: grid, axis labels, limit lines, straight lines through the
// entries, their circles, and the marker at the highlighted entry, which a tap or highlightValue chooses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Draws its data straight onto the canvas but, unlike MPAndroidChart, never shows the right axis,
 * legend, description or entry values, and ignores the drag and scale settings, so touches never
 * pan or zoom.
 */
public class LineChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private LineData data;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private final RectF area = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /** Drops the data, so the chart shows its no-data text. */
    public void clear() {
        setData(null);
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Highlights the entry of that data set nearest to x. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry nearest = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSets().size()) {
            for (Entry entry : data.getDataSets().get(dataSetIndex).getEntries()) {
                if (nearest == null || Math.abs(entry.getX() - x) < Math.abs(nearest.getX() - x)) nearest = entry;
            }
        }
        highlight(nearest, dataSetIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_UP highlights the nearest entry, and tapping the highlighted entry again
        // keeps it highlighted, whereas MPAndroidChart clears the highlight on a second tap of the
        // same entry.
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || !layOut()) return true;
        Entry nearest = null;
        int nearestSet = -1;
        float best = maxHighlightDistance * density;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            for (Entry entry : data.getDataSets().get(i).getEntries()) {
                float distance = (float) Math.hypot(px(entry.getX()) - event.getX(), py(entry.getY()) - event.getY());
                if (distance <= best) {
                    best = distance;
                    nearest = entry;
                    nearestSet = i;
                }
            }
        }
        highlight(nearest, nearestSet);
        return true;
    }

    /** Fixes the plotted ranges and the plot area; false when there is nothing to plot. */
    private boolean layOut() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xMin > xMax || getWidth() == 0) return false;
        xMin = xAxis.rangeMinimum(xMin);
        xMax = Math.max(xAxis.rangeMaximum(xMax), xMin + 1e-3f);
        // The y range is exactly the data's range or the set bounds, without the 10% space above
        // and below that MPAndroidChart's YAxis adds by default.
        yMin = axisLeft.rangeMinimum(yMin);
        yMax = Math.max(axisLeft.rangeMaximum(yMax), yMin + 1e-3f);
        float text = Math.max(axisLeft.getTextSize(), xAxis.getTextSize()) * density;
        area.set(text * 3, text, getWidth() - text, getHeight() - text * 2);
        return true;
    }

    private float px(float x) {
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    private float py(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || !layOut()) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        paint.setTextSize(axisLeft.getTextSize() * density);
        for (int i = 0; axisLeft.isEnabled() && i < axisLeft.getLabelCount(); i++) {
            // Labels are always spread evenly from yMin to yMax, as MPAndroidChart does only for a
            // forced label count; the force flag is ignored.
            float value = yMin + i * (yMax - yMin) / Math.max(1, axisLeft.getLabelCount() - 1);
            line(canvas, area.left, py(value), area.right, py(value), axisLeft.getGridColor(), axisLeft.getGridLineWidth(), null);
            paint.setColor(axisLeft.getTextColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value), 0, py(value), paint);
        }
        paint.setTextSize(xAxis.getTextSize() * density);
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - paint.getTextSize() / 2 : paint.getTextSize();
        // A label falls at every multiple of the granularity, so x from 0 to 30 gets 31 labels;
        // MPAndroidChart spaces its labels from the label count and uses granularity only when it
        // is enabled.
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        for (float value = (float) Math.ceil(xMin / step) * step; xAxis.isEnabled() && value <= xMax; value += step) {
            line(canvas, px(value), area.top, px(value), area.bottom, xAxis.getGridColor(), xAxis.getGridLineWidth(), xAxis.getGridDash());
            paint.setColor(xAxis.getTextColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), px(value), labelY, paint);
        }
        line(canvas, area.left, area.bottom, area.right, area.bottom, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth(), null);
        line(canvas, area.left, area.top, area.left, area.bottom, axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth(), null);
        // The x axis's limit lines are kept but never drawn.
        for (LimitLine limit : axisLeft.getLimitLines()) {
            line(canvas, area.left, py(limit.getLimit()), area.right, py(limit.getLimit()), limit.getLineColor(), limit.getLineWidth(), limit.getDash());
            paint.setColor(limit.getTextColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(limit.getTextSize() * density);
            boolean below = limit.getLabelPosition().name().endsWith("BOTTOM");
            boolean right = limit.getLabelPosition().name().startsWith("RIGHT");
            paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(limit.getLabel(), right ? area.right : area.left,
                    py(limit.getLimit()) + (below ? paint.getTextSize() : -paint.getTextSize() / 3), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry entry : set.getEntries()) {
                if (path.isEmpty()) path.moveTo(px(entry.getX()), py(entry.getY()));
                else path.lineTo(px(entry.getX()), py(entry.getY()));
            }
            stroke(set.getColor(), set.getLineWidth(), set.getDash());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getCircleColor(0));
            for (Entry entry : set.getEntries()) {
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(px(entry.getX()), py(entry.getY()), set.getCircleRadius() * density, paint);
            }
        }
        drawMarker(canvas);
    }

    private void drawMarker(Canvas canvas) {
        MarkerView marker = getMarker();
        if (marker == null || highlight == null) return;
        Entry entry = null;
        for (Entry candidate : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
            if (candidate.getX() == highlight.getX() && candidate.getY() == highlight.getY()) entry = candidate;
        }
        if (entry == null) return;
        marker.refreshContent(entry, highlight);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        MPPointF offset = marker.getOffset();
        int saved = canvas.save();
        canvas.translate(px(entry.getX()) + offset.x, py(entry.getY()) + offset.y);
        marker.draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float widthDp, float[] dash) {
        stroke(color, widthDp, dash);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void stroke(int color, float widthDp, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }
}
