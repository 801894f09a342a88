/*
 * Displays saved note entries read-only, one row per `BeiWangLuItemData`, with customer name,
 * phone, category, note text and creation date. Rows are recycled normally, so each bind resets
 * every field before filling the non-empty ones. `changeData` swaps the whole list and redraws.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.BeiWangLuItemData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BeiWangLuListAdapter extends RecyclerView.Adapter<BeiWangLuListAdapter.KeHuAdapterHolder> {
    private Context mContext;
    /**
     * 列表项集合
     */
    private List<BeiWangLuItemData> mItems = new ArrayList<>();


    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notify.
     */
    public BeiWangLuListAdapter(Context context, List<BeiWangLuItemData> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 列表项View
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_beiwanglu, parent,false);
        return new KeHuAdapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final KeHuAdapterHolder holder, final int position) {
        // 初始化数据源
        final BeiWangLuItemData beiWangLuItemData = mItems.get(position);


        // Each field is cleared first and then written only when it is non-empty, so a recycled
        // view does not keep the text it already holds.
        holder.kehu_name_txt.setText("");
        holder.kehu_phone_txt.setText("");
        holder.beizhu_leibie_txt.setText("");
        holder.beizhu_txt.setText("");
        holder.create_time_txt.setText("");
        if (!TextUtils.isEmpty(beiWangLuItemData.realname)){
            holder.kehu_name_txt.setText(beiWangLuItemData.realname);
        }

        if (!TextUtils.isEmpty(beiWangLuItemData.mobile)){
            holder.kehu_phone_txt.setText(beiWangLuItemData.mobile);
        }

        if (!TextUtils.isEmpty(beiWangLuItemData.type)){
            holder.beizhu_leibie_txt.setText(beiWangLuItemData.type);
        }

        if (!TextUtils.isEmpty(beiWangLuItemData.remark)){
            holder.beizhu_txt.setText(beiWangLuItemData.remark);
        }


        if (!TextUtils.isEmpty(beiWangLuItemData.createtime)){
            // `createtime` is read as whole seconds and scaled to milliseconds before formatting
            // as year-month-day; for example "1500000000" becomes 1500000000000 ms. A non-numeric
            // value makes `Long.valueOf` throw `NumberFormatException`.
            String time = CommonUtils.timeconverthhmm(Long.valueOf(beiWangLuItemData.createtime)*1000,"yyyy-MM-dd");
            holder.create_time_txt.setText(time);
        }


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Replaces the list reference and redraws every row; the old list is no longer read.
     */
    public void changeData(List<BeiWangLuItemData> items){
        this.mItems = items;
        notifyDataSetChanged();
    }


    /**
     * Looks up the five text views once per inflated row so binds avoid repeated `findViewById`
     * calls.
     */
    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            beizhu_leibie_txt = (TextView) itemView.findViewById(R.id.beizhu_leibie_txt);
            kehu_name_txt = (TextView) itemView.findViewById(R.id.kehu_name_txt);
            kehu_phone_txt = (TextView) itemView.findViewById(R.id.kehu_phone_txt);
            beizhu_txt = (TextView) itemView.findViewById(R.id.beizhu_txt);
            create_time_txt = (TextView) itemView.findViewById(R.id.create_time_txt);
        }
        TextView beizhu_leibie_txt;
        TextView kehu_name_txt;
        TextView kehu_phone_txt;
        TextView beizhu_txt;
        TextView create_time_txt;
    }

}
