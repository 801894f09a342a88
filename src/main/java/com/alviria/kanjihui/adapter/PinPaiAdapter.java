/*
 * Lists PinPaiData entries as rows with a company name and a Glide-loaded icon, and opens
 * ActivityShangPinList for the tapped entry. Each launch combines the entry's company id and name
 * with the id of the ShangPinZhongLeiData held by the adapter. setData replaces the list and that
 * object together, so both should describe the same listing.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.ActivityShangPinList;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.PinPaiData;
import com.alviria.kanjihui.databean.ShangPinZhongLeiData;

import java.util.ArrayList;
import java.util.List;

public class PinPaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PinPaiData> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * Read at click time, not at bind time, so a later setData changes the id sent for rows
     * already on screen. It must be non-null whenever a row is tapped.
     */
    private ShangPinZhongLeiData mShangPinZhongLeiData;

    public PinPaiAdapter(Context context, List<PinPaiData> items, ShangPinZhongLeiData shangPinZhongLeiData) {
        mContext = context;
        mItems = items;
        mShangPinZhongLeiData = shangPinZhongLeiData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pinpai, parent, false);
        return new RecyclerAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PinPaiData data = mItems.get(position);
        // The cast holds because onCreateViewHolder only ever creates RecyclerAdapterHolder.
        RecyclerAdapterHolder itemHolder = (RecyclerAdapterHolder) holder;

        itemHolder.name_txt.setText(data.companyname);
        // The icon field is appended to a fixed host, so it is expected to start with a path. The
        // placeholder drawable shows until the image loads.
        Glide.with(mContext)
                .load("http://admin.farmapp.example" + data.icon)
                .placeholder(R.drawable.shangpin_default)
                .into(itemHolder.roundimageview);

        // The record is stored as the view's tag and read back in onClick, so the listener acts on
        // the record last bound to that view.
        holder.itemView.setTag(data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinPaiData data = (PinPaiData)v.getTag();

                Intent intent = new Intent();
                intent.setClass(mContext, ActivityShangPinList.class);
                intent.putExtra("shangpinid", mShangPinZhongLeiData.id);
                intent.putExtra("companyid", data.companyid);
                intent.putExtra("companyname", data.companyname);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setData(List<PinPaiData> items, ShangPinZhongLeiData shangPinZhongLeiData) {
        mItems = items;
        mShangPinZhongLeiData = shangPinZhongLeiData;
        notifyDataSetChanged();
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {

        TextView name_txt;
        RoundedImageView roundimageview;

        public RecyclerAdapterHolder(View view) {
            super(view);

            roundimageview = view.findViewById(R.id.roundimageview);
            name_txt = view.findViewById(R.id.name_txt);
        }
    }
}
