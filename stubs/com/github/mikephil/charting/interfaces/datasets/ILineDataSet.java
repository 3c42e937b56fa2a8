// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a line data set as a marker sees it.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    int getCircleColor(int index);
}
