/*
 * Passes width and height 0, so RoundCornerDialog leaves the window size as it is.
 */
package com.alviria.kanjihui.view;

import android.content.Context;
import android.view.View;

/**
 * A RoundCornerDialog of default size.
 */
public class CommomDialog extends RoundCornerDialog {

    public CommomDialog(Context context, View layout, int style) {
        super(context, 0, 0, layout, style);
    }
}
