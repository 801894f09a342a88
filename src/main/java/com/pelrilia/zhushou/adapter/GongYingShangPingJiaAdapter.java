/*
 * Shows a supplier's reviews, one row per `GongYingShangPingJiaData`, with the review text and a
 * line built from the reviewer's name and the review date. Rows are recycled, and each bind sets
 * both views.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.GongYingShangPingJiaData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GongYingShangPingJiaAdapter extends RecyclerView.Adapter<GongYingShangPingJiaAdapter.KeHuAdapterHolder> {
    private Context mContext;
    /**
     * 列表项集合
     */
    private List<GongYingShangPingJiaData> mItems = new ArrayList<>();


    public GongYingShangPingJiaAdapter(Context context, List<GongYingShangPingJiaData> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 列表项View
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gongyingshang_pingjia, parent,false);
        return new KeHuAdapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final KeHuAdapterHolder holder, final int position) {
        // 初始化数据源
        final GongYingShangPingJiaData gongYingShangPingJiaData = mItems.get(position);


        holder.pingjia_content_txt.setText(gongYingShangPingJiaData.content);

        // `createtime` is taken as seconds and multiplied by 1000 before formatting; a null or
        // non-numeric value makes `Long.valueOf` throw.
        String time = CommonUtils.timeconverthhmm(Long.valueOf(gongYingShangPingJiaData.createtime)*1000,"yyyy-MM-dd");
        // The string resource is filled with the name first and the formatted date second, so its
        // placeholders must accept those two arguments in that order.
        holder.pingjia_time_laiyuan_txt.setText(String.format(mContext.getString(R.string.gongyingshanglaiyuan),gongYingShangPingJiaData.realname,time));


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Replaces the list reference and redraws every row.
     */
    public void changeData(List<GongYingShangPingJiaData> items){
        this.mItems = items;
        notifyDataSetChanged();
    }


    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            pingjia_content_txt = (TextView) itemView.findViewById(R.id.pingjia_content_txt);
            pingjia_time_laiyuan_txt = (TextView) itemView.findViewById(R.id.pingjia_time_laiyuan_txt);
        }
        TextView pingjia_content_txt;
        TextView pingjia_time_laiyuan_txt;
    }
}
