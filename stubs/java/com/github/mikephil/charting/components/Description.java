// Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): the text drawn in the chart's lower right corner while enabled.
package com.github.mikephil.charting.components;

public class Description {

    private boolean mEnabled = true;
    private final String mText = "Description Label";

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getText() {
        return mText;
    }
}
