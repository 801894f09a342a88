/*
 * Maps chart axis values to labels from a list of date strings, using each value as a list index.
 */
package com.alviria.kanjihui.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class DateValueFormatter extends ValueFormatter {

    private ArrayList<String> mDateValues;

    public DateValueFormatter(ArrayList<String> dateVlaues) {
        this.mDateValues = dateVlaues;
    }

    @Override
    public String getFormattedValue(float value) {
        // Truncates, so 2.7 shows label 2; out-of-range indices show an empty label.
        int index = (int) value;
        if (index >= 0 && index < mDateValues.size()) {
            return mDateValues.get(index % mDateValues.size());
        }
        return "";
    }
}
