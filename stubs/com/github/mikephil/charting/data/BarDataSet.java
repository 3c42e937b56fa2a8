// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the entries of a bar series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<Entry> {
    public BarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
