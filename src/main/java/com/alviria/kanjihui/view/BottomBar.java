/*
 * Keeps the tabs in a list whose index is each tab's position, and keeps the selected index in
 * mCurrentPosition. Both the click handlers made in addItem and setCurrentItem change selection by
 * calling setSelected on every tab.
 */
package com.alviria.kanjihui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of BottomBarTabs, indexed in the order they were added. Tapping another tab selects it and
 * reports onTabSelected(new, old) and onTabUnselected(old); tapping the current one reports
 * onTabReselected.
 */
public class BottomBar extends LinearLayout {
    private List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * Starts at 0, so the first tab added comes in selected unless setCurrentItem ran earlier.
     */
    private int mCurrentPosition;
    private OnTabSelectedListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // Read before the add, so the first tab gets 0; the click handler keeps this index for the
        // life of the tab.
        final int position = mTabs.size();
        mTabs.add(tab);
        tab.setSelected(position == mCurrentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int prePosition = mCurrentPosition;
                if (position == prePosition) {
                    if (mListener != null) {
                        mListener.onTabReselected(position);
                    }
                    return;
                }
                // Selection changes before the listener runs, so callbacks already see the new tab
                // selected. For example, tapping tab 2 while 0 is current calls onTabSelected(2,
                // 0) and then onTabUnselected(0).
                setCurrentItem(position);
                if (mListener != null) {
                    mListener.onTabSelected(position, prePosition);
                    mListener.onTabUnselected(prePosition);
                }
            }
        });
        // Width 0 with weight 1 shares the row equally among all the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    /**
     * Marks the tab as current without telling the listener.
     */
    public void setCurrentItem(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
