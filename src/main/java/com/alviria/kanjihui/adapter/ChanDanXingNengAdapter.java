/*
 * Shows one list row per ChanDanXingNengData record. onCreateViewHolder inflates
 * item_chandan_xingneng, and the holder looks up its eleven TextViews once. onBindViewHolder then
 * fills ten of them, each by formatting one record field into a string resource. The item list is
 * held by reference and can be swapped through setData, which redraws every row.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.ChanDanXingNengData;

import java.util.ArrayList;
import java.util.List;

public class ChanDanXingNengAdapter extends RecyclerView.Adapter<ChanDanXingNengAdapter.RecyclerAdapterHolder>{
    private Context mContext;
    /**
     * The empty list is replaced in the constructor by the caller's list, so the adapter reads the
     * same list object the caller holds, and changes made to it elsewhere need a notify call to be
     * redrawn.
     */
    private List<ChanDanXingNengData> mItems = new ArrayList<>();

    public ChanDanXingNengAdapter(Context context, List<ChanDanXingNengData> items) {
        this.mContext = context;
        this.mItems = items;
    }

    /**
     * Caches the row's TextView lookups so findViewById runs once per inflated row, not on every
     * bind.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView time_txt,riling_txt,leijitaotaoji_txt,cunlanzhishu_txt,richandanlv_txt,
                richandanliang_txt,leijidanzhong_txt,leijidanshu_txt,meizhijizongdanshu_txt,
                pingjundanzhong_txt,meizhijizongdanzhong_txt;

        public RecyclerAdapterHolder(final View view) {
            super(view);
            time_txt =(TextView)view.findViewById(R.id.time_txt);
            riling_txt =(TextView)view.findViewById(R.id.riling_txt);
            leijitaotaoji_txt =(TextView)view.findViewById(R.id.leijitaotaoji_txt);
            cunlanzhishu_txt =(TextView)view.findViewById(R.id.cunlanzhishu_txt);
            richandanlv_txt =(TextView)view.findViewById(R.id.richandanlv_txt);
            richandanliang_txt =(TextView)view.findViewById(R.id.richandanliang_txt);
            leijidanzhong_txt =(TextView)view.findViewById(R.id.leijidanzhong_txt);
            leijidanshu_txt =(TextView)view.findViewById(R.id.leijidanshu_txt);
            meizhijizongdanshu_txt =(TextView)view.findViewById(R.id.meizhijizongdanshu_txt);
            pingjundanzhong_txt =(TextView)view.findViewById(R.id.pingjundanzhong_txt);
            meizhijizongdanzhong_txt =(TextView)view.findViewById(R.id.meizhijizongdanzhong_txt);
        }
    }

    @Override
    public RecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chandan_xingneng, parent, false);
        return new RecyclerAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerAdapterHolder holder, final int position) {
        // position indexes mItems directly; getItemCount returns mItems.size(), so every bound
        // position is in range.
        ChanDanXingNengData cd = mItems.get(position);
        // Each resource string is used as a String.format pattern with one argument, so its
        // placeholder must suit the field's type or format throws IllegalFormatException while
        // binding.
        holder.riling_txt.setText(String.format(mContext.getString(R.string.xingneng_riling),cd.days));
        holder.leijitaotaoji_txt.setText(String.format(mContext.getString(R.string.xingneng_leijitaotaiji),cd.outnum));
        holder.cunlanzhishu_txt.setText(String.format(mContext.getString(R.string.xingneng_cunlanzhishu),cd.chickentotal));
        holder.richandanlv_txt.setText(String.format(mContext.getString(R.string.xingneng_richandanlv),cd.eggrate));
        holder.richandanliang_txt.setText(String.format(mContext.getString(R.string.xingneng_richandanliang),cd.eggnum));
        holder.leijidanzhong_txt.setText(String.format(mContext.getString(R.string.xingneng_leijidanzhong),cd.weight));
        holder.leijidanshu_txt.setText(String.format(mContext.getString(R.string.xingneng_leijidanshu),cd.eggnums));
        holder.meizhijizongdanshu_txt.setText(String.format(mContext.getString(R.string.xingneng_meizhijizongdanshu),cd.averageegg));
        holder.pingjundanzhong_txt.setText(String.format(mContext.getString(R.string.xingneng_pingjundanzhong),cd.averageweight));
        holder.meizhijizongdanzhong_txt.setText(String.format(mContext.getString(R.string.xingneng_meizhijizongdanzhong),cd.chickenegg_weight));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }//返回子选项的数量

    /**
     * Swaps the list reference without copying, then redraws every row; data must not be null,
     * because getItemCount calls size() on it.
     */
    public void setData(List<ChanDanXingNengData> data){
        this.mItems = data;
        notifyDataSetChanged();
    }
}
