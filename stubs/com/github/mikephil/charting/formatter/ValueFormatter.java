// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
