/*
 * Callback for a clicked row, giving its position, its view and its view holder.
 */
package com.alviria.kanjihui.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view, RecyclerView.ViewHolder holder);
}
