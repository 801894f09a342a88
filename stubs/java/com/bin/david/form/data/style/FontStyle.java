// Stand-in for SmartTable's FontStyle (com.github.huangyanbin:SmartTable 2.x, not on Maven Central):
// text colour of a table part.
package com.bin.david.form.data.style;

import android.graphics.Color;

public class FontStyle {

    private int textColor = Color.parseColor("#636363");

    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }
}
