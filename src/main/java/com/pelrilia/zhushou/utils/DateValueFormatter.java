/*
 * Turns chart axis values into labels by using each value, truncated to an int, as an index into
 * the list; indices outside the list give an empty label.
 */
package com.pelrilia.zhushou.utils;

import android.util.Log;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class DateValueFormatter extends ValueFormatter {

    private ArrayList<String> mDateValues;

    public DateValueFormatter(ArrayList<String> dateValues) {

        this.mDateValues = dateValues;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 2.7 gives 2 and -0.5 gives 0, which passes the range
        // check.
        int index = (int)value;
        Log.e("water", "getFormattedValue: value = "+value+"  index = "+index);
        if (index < 0 || index >= mDateValues.size()) {
            return "";
        } else {
            return mDateValues.get(index%mDateValues.size());
        }
    }
}
