/*
 * Binds a list of SiLiaoHaoYongData records to RecyclerView rows, one row per record, each
 * inflated from item_siliao_haoyong. Each bind fills ten text views by passing one record field
 * into a format string resource. The adapter holds the caller's list reference rather than a copy
 * of it. setData swaps that reference and redraws every row.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.SiLiaoHaoYongData;

import java.util.ArrayList;
import java.util.List;

/**
 * 饲料耗用表adapter
 */

public class SiLiaoHaoYongAdapter extends RecyclerView.Adapter<SiLiaoHaoYongAdapter.RecyclerAdapterHolder> {

    /**
     * Used both to inflate rows and to look up the format string resources on each bind.
     */
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list. That list must not be null,
     * because getItemCount calls size on it.
     */
    private List<SiLiaoHaoYongData> mItems = new ArrayList<>();

    public SiLiaoHaoYongAdapter(Context context, List<SiLiaoHaoYongData> list) {
        mContext = context;
        mItems = list;
    }

    @Override
    public RecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_siliao_haoyong, parent, false);
        return new RecyclerAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterHolder holder, int position) {
        // Every position from 0 to size - 1 maps straight to one record, since there are no extra
        // rows such as a footer.
        SiLiaoHaoYongData siLiaoHaoYongData = mItems.get(position);
        // String.format puts the field value into the placeholder of the resource text. Each
        // resource's placeholder must accept the type of the field passed to it, or formatting
        // throws.
        holder.riling_txt.setText(String.format(mContext.getString(R.string.xingneng_riling), siLiaoHaoYongData.days));
        holder.ricanshi_txt.setText(String.format(mContext.getString(R.string.siliao_ricaishi), siLiaoHaoYongData.dayfeed));
        holder.cunlanzhishu_txt.setText(String.format(mContext.getString(R.string.xingneng_cunlanzhishu), siLiaoHaoYongData.chickentotal));
        holder.dangrichengben_txt.setText(String.format(mContext.getString(R.string.siliao_dangrichengben), siLiaoHaoYongData.daycost));
        holder.dangrihaoyong_txt.setText(String.format(mContext.getString(R.string.siliao_dangrihaoyong), siLiaoHaoYongData.dayfoddertotal));
        holder.leijichengben_txt.setText(String.format(mContext.getString(R.string.siliao_leijichengben), siLiaoHaoYongData.totalcost));
        holder.leijihaoyong_txt.setText(String.format(mContext.getString(R.string.siliao_leijihaoyong), siLiaoHaoYongData.foddertotal));
        holder.meizhijizongchengben_txt.setText(String.format(mContext.getString(R.string.siliao_meizhijizongchengben), siLiaoHaoYongData.chicken_cost));
        holder.meizhijizonghaoyong_txt.setText(String.format(mContext.getString(R.string.siliao_meizhijizonghaoyong), siLiaoHaoYongData.chicken_fodder));
        holder.danchengben_txt.setText(String.format(mContext.getString(R.string.siliao_danchengben), siLiaoHaoYongData.egg_cost));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up every child view once, when a row is inflated, so that binding a recycled row does
     * no view-tree searches.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView time_txt;
        TextView riling_txt;
        TextView ricanshi_txt;
        TextView cunlanzhishu_txt;
        TextView dangrichengben_txt;
        TextView dangrihaoyong_txt;
        TextView leijichengben_txt;
        TextView leijihaoyong_txt;
        TextView meizhijizongchengben_txt;
        TextView meizhijizonghaoyong_txt;
        TextView danchengben_txt;

        public RecyclerAdapterHolder(View itemView) {
            super(itemView);
            time_txt = itemView.findViewById(R.id.time_txt);
            riling_txt = itemView.findViewById(R.id.riling_txt);
            ricanshi_txt = itemView.findViewById(R.id.ricanshi_txt);
            cunlanzhishu_txt = itemView.findViewById(R.id.cunlanzhishu_txt);
            dangrichengben_txt = itemView.findViewById(R.id.dangrichengben_txt);
            dangrihaoyong_txt = itemView.findViewById(R.id.dangrihaoyong_txt);
            leijichengben_txt = itemView.findViewById(R.id.leijichengben_txt);
            leijihaoyong_txt = itemView.findViewById(R.id.leijihaoyong_txt);
            meizhijizongchengben_txt = itemView.findViewById(R.id.meizhijizongchengben_txt);
            meizhijizonghaoyong_txt = itemView.findViewById(R.id.meizhijizonghaoyong_txt);
            danchengben_txt = itemView.findViewById(R.id.danchengben_txt);
        }
    }

    /**
     * Stores the given list itself and calls notifyDataSetChanged, which rebinds all rows. Later
     * edits to that same list appear only after another notify call.
     */
    public void setData(List<SiLiaoHaoYongData> data) {
        mItems = data;
        notifyDataSetChanged();
    }
}
