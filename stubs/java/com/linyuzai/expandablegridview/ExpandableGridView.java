// Stand-in for ExpandableGridView (com.linyuzai:expandablegridview, not on Maven Central): an
// ExpandableListView showing an ExpandableGridAdapter's groups, each with its grid of children.
package com.linyuzai.expandablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableGridView extends ExpandableListView {

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandableGridAdapter(ExpandableGridAdapter adapter) {
        setAdapter(adapter);
    }

    public void expandAll() {
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            expandGroup(i);
        }
    }
}
