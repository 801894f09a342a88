/*
 * Binds a list of WoDeHuiQuanData entries into RecyclerView rows. Each row shows a thumbnail
 * loaded through Glide, the coupon name, a rebate description chosen by backtype, and the receive
 * time formatted as a date. The constructor supplies the list and mode, and setData replaces both
 * and redraws every row. In mode 1 each row's button opens ActivityShangPinDetail for that row's
 * goodsid; other modes hide the button.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.ActivityShangPinDetail;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.WoDeHuiQuanData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WoDeYouHuiQuanAdapter extends RecyclerView.Adapter<WoDeYouHuiQuanAdapter.DiZhiAdapterHolder> {

    private int mType;//为1时显示去使用按钮
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so later edits by the caller appear only
     * after a notify call.
     */
    private List<WoDeHuiQuanData> mItems = new ArrayList<>();

    public WoDeYouHuiQuanAdapter(Context context, List<WoDeHuiQuanData> items, int type) {
        mContext = context;
        mItems = items;
        mType = type;
    }

    @Override
    public DiZhiAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wode_youhuiquan, parent, false);
        return new DiZhiAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(DiZhiAdapterHolder holder, int position) {
        WoDeHuiQuanData data = mItems.get(position);
        // The thumb path is appended to a fixed host prefix, and the placeholder drawable is shown
        // while the image loads.
        Glide.with(mContext).load("http://admin.shop-backend.example" + data.thumb).placeholder(R.drawable.zixun_default).into(holder.roundimageview);
        holder.couponname.setText(data.couponname);

        // backtype "0" fills the fanli_fangshi_lijian1 format with deduct, and "1" fills
        // fanli_fangshi_lijian2 with discount. Any other backtype sets no text here, and a null
        // backtype throws NullPointerException at equals.
        if (data.backtype.equals("0")) {
            //立减，deduct
            holder.des_txt.setText(String.format(mContext.getString(R.string.fanli_fangshi_lijian1), data.deduct));
        } else if (data.backtype.equals("1")) {
            //折扣，discount
            holder.des_txt.setText(String.format(mContext.getString(R.string.fanli_fangshi_lijian2), data.discount));
        }
        // gettime is read as seconds and multiplied by 1000 to get the milliseconds that
        // timeconverthhmm expects. For example, "86400" becomes 86400000. A non-numeric gettime
        // makes Long.valueOf throw NumberFormatException during binding.
        holder.end_time.setText(mContext.getString(R.string.lingqushijian) + CommonUtils.timeconverthhmm(Long.valueOf(data.gettime) * 1000, "yyyy-MM-dd"));


        // Both branches set visibility because holders are recycled. If only one state were set, a
        // row could keep the button state of the row it previously showed.
        if (mType == 1) {
            holder.qushiyong_btn.setVisibility(View.VISIBLE);
        } else {
            holder.qushiyong_btn.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is GONE. It captures this row's data, so
        // rebinding on every call keeps a recycled button pointed at the goodsid it now shows.
        holder.qushiyong_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityShangPinDetail.class);
                intent.putExtra("id", data.goodsid);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swapping the type together with the list and then redrawing every row makes button
     * visibility follow the new mode at once.
     */
    public void setData(List<WoDeHuiQuanData> mItems, int type) {
        this.mItems = mItems;
        this.mType = type;
        notifyDataSetChanged();

    }


    /**
     * Looks up the five child views of item_wode_youhuiquan once per inflated row, so each bind
     * reuses them instead of searching the view tree again.
     */
    class DiZhiAdapterHolder extends RecyclerView.ViewHolder {


        RoundedImageView roundimageview;
        TextView couponname;
        TextView des_txt;
        TextView end_time;
        Button qushiyong_btn;


        public DiZhiAdapterHolder(View view) {
            super(view);
            roundimageview = (RoundedImageView) view.findViewById(R.id.roundimageview);
            couponname = (TextView) view.findViewById(R.id.couponname);
            des_txt = (TextView) view.findViewById(R.id.des_txt);
            end_time = (TextView) view.findViewById(R.id.end_time);
            qushiyong_btn = (Button) view.findViewById(R.id.qushiyong_btn);

        }
    }

}
