// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the chart's legend, which this stand-in doesn't draw.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
