/*
 * Fills grid cells with YouHuiQuanData entries, each showing a Glide-loaded thumbnail, a
 * ￥-prefixed price and the coupon name. Tapping anywhere on a cell opens
 * ActivityYouHuiQuanXiangQing with that entry's id as the "id" extra. The list arrives through the
 * constructor and is replaced wholesale by setData, which redraws every cell.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.ActivityYouHuiQuanXiangQing;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.YouHuiQuanData;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanGridAdapter extends RecyclerView.Adapter<YouHuiQuanGridAdapter.DiZhiAdapterHolder> {


    private Context mContext;
    private List<YouHuiQuanData> mItems = new ArrayList<>();

    public YouHuiQuanGridAdapter(Context context, List<YouHuiQuanData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public DiZhiAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_youhuiquan_grid, parent, false);
        return new DiZhiAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(DiZhiAdapterHolder holder, int position) {
        // Marked final so the anonymous click listener below can capture this position's entry.
        final YouHuiQuanData data = mItems.get(position);
        // The thumb path is joined to a fixed host prefix, and the placeholder shows until Glide
        // finishes loading.
        Glide.with(mContext).load("http://admin.shop-backend.example" + data.thumb).placeholder(R.drawable.zixun_default).into(holder.roundimageview);
        holder.jiage_txt.setText("￥"+data.money);
        holder.name_txt.setText(data.couponname);

        // The whole cell is clickable, unlike the list layout where only a button reacts. The
        // listener is reset on every bind, so recycled cells track their current entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, ActivityYouHuiQuanXiangQing.class);
                intent.putExtra("id",data.id);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Shares the caller's list rather than copying it, and refreshes every cell instead of
     * computing which cells changed.
     */
    public void setData(List<YouHuiQuanData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();

    }


    /**
     * Looks up the three child views of item_youhuiquan_grid once per inflated cell.
     */
    class DiZhiAdapterHolder extends RecyclerView.ViewHolder {


        RoundedImageView roundimageview;
        TextView name_txt;
        TextView jiage_txt;

        public DiZhiAdapterHolder(View view) {
            super(view);
            roundimageview = (RoundedImageView) view.findViewById(R.id.roundimageview);
            name_txt = (TextView) view.findViewById(R.id.name_txt);
            jiage_txt = (TextView) view.findViewById(R.id.jiage_txt);


        }
    }

}
