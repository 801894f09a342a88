// Stand-in for MPAndroidChart's BarData (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): bar width (in x units) and grouping of several bar sets side by side.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Moves the entries so that entry i of every set lies in group i, groups starting at fromX and
     * each (barWidth + barSpace) * sets + groupSpace wide; sets keep their order within a group.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int max = 0;
        for (BarDataSet set : getDataSets()) {
            max = Math.max(max, set.getEntryCount());
        }
        float groupWidth = getDataSetCount() * (mBarWidth + barSpace) + groupSpace;
        for (int i = 0; i < max; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (BarDataSet set : getDataSets()) {
                x += barSpace / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x + mBarWidth / 2f);
                }
                x += mBarWidth + barSpace / 2f;
            }
        }
    }
}
