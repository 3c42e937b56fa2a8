// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the chart's description label, which this stand-in doesn't draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
