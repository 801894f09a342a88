/*
 * Base for lists whose entries carry an index letter. Subclasses bind the views, while this class
 * counts entries (a null list as zero) and reports each position's letter and where a letter's run
 * starts.
 */
package com.pelrilia.zhushou.azlist;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over letter-indexed entries sorted by letter.
 */
public abstract class AZBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<AZItemEntity<T>> mDataList;

    public AZBaseAdapter(List<AZItemEntity<T>> dataList) {
        mDataList = dataList;
    }

    public String getSortLetters(int position) {
        return mDataList.get(position).getSortLetters();
    }

    /**
     * Position of the first entry with that letter, or -1.
     */
    public int getSortLettersFirstPosition(String letters) {
        // A linear scan; with entries grouped by letter, the first match is the start of that
        // letter's run.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getSortLetters().equals(letters)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
