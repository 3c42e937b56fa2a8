// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float zeroLineWidth = 1f;

    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }
}
