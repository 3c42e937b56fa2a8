// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a point.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
