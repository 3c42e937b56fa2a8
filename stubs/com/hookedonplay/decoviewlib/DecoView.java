// Stand-in for DecoView (com.hookedonplay.decoviewlib; not served by the registry): a view that keeps its arc series
// and draws each one simply, from the top, as its share of the range: a ring, or a filled pie, inset as given.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds the series on top of the others; gives its index. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void deleteAll() {
        series.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        for (SeriesItem item : series) {
            boolean pie = item.getChartStyle() == SeriesItem.ChartStyle.STYLE_PIE;
            float half = pie ? 0f : item.getLineWidth() / 2;
            float insetX = item.getInset() == null ? 0f : item.getInset().x;
            float insetY = item.getInset() == null ? 0f : item.getInset().y;
            RectF bounds = new RectF(half + insetX, half + insetY, size - half - insetX, size - half - insetY);
            float range = item.getMaxValue() - item.getMinValue();
            float sweep = range == 0 ? 0 : 360f * (item.getInitialValue() - item.getMinValue()) / range;
            paint.setColor(item.getColor());
            paint.setStyle(pie ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(bounds, -90f, item.getSpinClockwise() ? sweep : -sweep, pie, paint);
        }
    }
}
