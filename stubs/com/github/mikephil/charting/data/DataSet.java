// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a labelled list of entries with its colour, and whether values are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T entry : entries) min = Math.min(min, entry.getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) max = Math.max(max, entry.getX());
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T entry : entries) min = Math.min(min, entry.getY());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) max = Math.max(max, entry.getY());
        return max;
    }
}
