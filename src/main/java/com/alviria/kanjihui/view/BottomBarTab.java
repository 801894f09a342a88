/*
 * Lays out an icon above a 12sp label, built in code. The label's colour follows the tab's
 * selected state, so BottomBar only has to call setSelected.
 */
package com.alviria.kanjihui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab: icon over label. Its selected state (passed to both) marks the current tab, so a
 * selector icon switches with it.
 */
public class BottomBarTab extends LinearLayout {

    public BottomBarTab(Context context, int icon, int title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels; at density 2 this gives 8px of padding at the top and the
        // bottom.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        addView(iconView);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A ColorStateList uses the first state set that matches. The empty set matches any state,
        // so it must stay last as the unselected fallback.
        titleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xfff08300, 0xff999999}));
        addView(titleView);
    }
}
