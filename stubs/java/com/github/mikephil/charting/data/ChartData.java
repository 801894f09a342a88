// Stand-in for MPAndroidChart's ChartData (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): the data sets a chart shows, with their overall x and y bounds.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> mDataSets;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : mDataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; null when there are none. */
    public float[] getBounds() {
        float[] b = null;
        for (T set : mDataSets) {
            for (Entry e : set.getValues()) {
                if (b == null) {
                    b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b;
    }
}
