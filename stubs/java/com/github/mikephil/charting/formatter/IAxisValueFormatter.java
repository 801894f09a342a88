// Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.PhilJay:MPAndroidChart 3.1.0, not on
// Maven Central): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
