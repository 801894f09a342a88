// Stand-in for MPAndroidChart's BarDataSet (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven Central).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
