// Stand-in for ExpandableGridView's ExpandableGridAdapter (com.linyuzai:expandablegridview, not on
// Maven Central): the caller gives groups and their children; each group's children are laid out as
// rows of getNumColumns(group) equal-width cells under the group's view.
package com.linyuzai.expandablegridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.Space;

public abstract class ExpandableGridAdapter extends BaseExpandableListAdapter {

    public abstract int getGridGroupCount();

    public abstract int getGridChildCount(int groupPosition);

    public abstract View getGridGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract View getGridChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    public abstract int getNumColumns(int groupPosition);

    private int columns(int groupPosition) {
        return Math.max(1, getNumColumns(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return getGridGroupCount();
    }

    /** The number of grid rows of the group. */
    @Override
    public int getChildrenCount(int groupPosition) {
        int cols = columns(groupPosition);
        return (getGridChildCount(groupPosition) + cols - 1) / cols;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int rowPosition) {
        return rowPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int rowPosition) {
        return rowPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int rowPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGridGroupView(groupPosition, isExpanded, convertView, parent);
    }

    /** One grid row: the cells of children row * columns ... , empty Spaces after the last child. */
    @Override
    public View getChildView(int groupPosition, int rowPosition, boolean isLastRow, View convertView, ViewGroup parent) {
        int cols = columns(groupPosition);
        LinearLayout row;
        View[] old = new View[cols];
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == cols) {
            row = (LinearLayout) convertView;
            for (int c = 0; c < cols; c++) {
                old[c] = row.getChildAt(c) instanceof Space ? null : row.getChildAt(c);
            }
            row.removeAllViews();
        } else {
            row = new LinearLayout(parent.getContext());
        }
        for (int c = 0; c < cols; c++) {
            int child = rowPosition * cols + c;
            View cell = child < getGridChildCount(groupPosition)
                    ? getGridChildView(groupPosition, child, old[c], row) : new Space(parent.getContext());
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }
}
