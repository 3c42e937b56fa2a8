// Part of the stand-in for DecoView (com.hookedonplay.decoviewlib; not served by the registry): one arc series, its
// colour, range and value, line width, inset, style and direction.
package com.hookedonplay.decoviewlib.charts;

import android.graphics.PointF;

public class SeriesItem {
    public enum ChartStyle {
        STYLE_DONUT, STYLE_PIE
    }

    private final Builder builder;

    private SeriesItem(Builder builder) {
        this.builder = builder;
    }

    public int getColor() {
        return builder.color;
    }

    public float getMinValue() {
        return builder.minValue;
    }

    public float getMaxValue() {
        return builder.maxValue;
    }

    public float getInitialValue() {
        return builder.initialValue;
    }

    public float getLineWidth() {
        return builder.lineWidth;
    }

    public PointF getInset() {
        return builder.inset;
    }

    public ChartStyle getChartStyle() {
        return builder.chartStyle;
    }

    public boolean getSpinClockwise() {
        return builder.spinClockwise;
    }

    /**
     * This builder keeps only colour, range, line width, inset, style and spin direction; the
     * library's builder has more options, such as rounded caps and spin duration, which this stub
     * does not offer.
     */
    public static class Builder {
        private final int color;
        private float minValue;
        private float maxValue = 100f;
        private float initialValue;
        private float lineWidth = 30f;
        private PointF inset;
        private ChartStyle chartStyle = ChartStyle.STYLE_DONUT;
        private boolean spinClockwise = true;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setInset(PointF inset) {
            this.inset = inset;
            return this;
        }

        public Builder setChartStyle(ChartStyle chartStyle) {
            this.chartStyle = chartStyle;
            return this;
        }

        public Builder setSpinClockwise(boolean spinClockwise) {
            this.spinClockwise = spinClockwise;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
