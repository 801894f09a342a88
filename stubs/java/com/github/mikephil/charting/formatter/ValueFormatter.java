// Stand-in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): the class the code subclasses; axis labels go through getFormattedValue(float).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
