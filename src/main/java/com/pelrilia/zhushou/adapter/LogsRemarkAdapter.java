/*
 * Lists remark entries, each showing its text and a footer built from an optional coop name and
 * the creation date. changeData replaces the list and redraws every row.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.RemarkData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LogsRemarkAdapter extends RecyclerView.Adapter<LogsRemarkAdapter.KeHuAdapterHolder> {

    private List<RemarkData> mItems = new ArrayList<RemarkData>();
    private ArrayList<Integer> mSectionPositions;
    private Context mContext;

    public LogsRemarkAdapter(Context context, List<RemarkData> mItems) {
        this.mContext = context;
        this.mItems = mItems;
    }

    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        TextView content_txt, create_time_txt;

        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            content_txt = (TextView) itemView.findViewById(R.id.content_txt);
            create_time_txt = (TextView) itemView.findViewById(R.id.create_time_txt);
        }
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_remark, parent, false);
        return new KeHuAdapterHolder(v);
    }

    @Override
    public void onBindViewHolder(KeHuAdapterHolder holder, int position) {
        final RemarkData remarkData = mItems.get(position);
        holder.content_txt.setText(remarkData.remark);
        // When coopname is set, the footer starts with the jishe string resource, then the name,
        // then two tabs, and ends with the date; with no coopname only the date shows.
        StringBuilder mStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(remarkData.coopname)) {
            mStringBuilder.append(mContext.getString(R.string.jishe)).append(remarkData.coopname).append("\t\t");
        }
        // createtime holds seconds as a string. It is parsed and multiplied by 1000 to get
        // milliseconds, so "90" becomes 90000, and then formatted as yyyy-MM-dd. A null or
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        String createTime = CommonUtils.timeconverthhmm(Long.valueOf(remarkData.createtime) * 1000, "yyyy-MM-dd");
        mStringBuilder.append(createTime);
        holder.create_time_txt.setText(mStringBuilder.toString());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void changeData(List<RemarkData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
