/*
 * Binds YouHuiQuanData entries into list rows. Each row shows a Glide-loaded thumbnail, a price
 * prefixed with the ￥ sign, the name, the description, and an end time converted from seconds to a
 * date. The list comes from the constructor and can be replaced through setData, which redraws
 * every row. Each row's lingqu_btn opens ActivityYouHuiQuanXiangQing with the row's id as the "id"
 * extra; the row itself has no click handler.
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
import com.alviria.kanjihui.ActivityYouHuiQuanXiangQing;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.YouHuiQuanData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanAdapter extends RecyclerView.Adapter<YouHuiQuanAdapter.DiZhiAdapterHolder> {


    private Context mContext;
    /**
     * Replaced by the caller's list in the constructor, so this adapter and the caller share one
     * list object.
     */
    private List<YouHuiQuanData> mItems = new ArrayList<>();

    public YouHuiQuanAdapter(Context context, List<YouHuiQuanData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public DiZhiAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_youhuiquan, parent, false);
        return new DiZhiAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(DiZhiAdapterHolder holder, int position) {
        YouHuiQuanData data = mItems.get(position);
        Glide.with(mContext).load("http://admin.shop-backend.example" + data.thumb).placeholder(R.drawable.zixun_default).into(holder.roundimageview);
        // money is concatenated as it is, with no rounding or number formatting applied.
        holder.price_txt.setText("￥"+data.money);
        holder.couponname.setText(data.couponname);
        holder.des_txt.setText(data.desc);

        // getendtime is parsed as seconds and scaled by 1000 to milliseconds before being
        // formatted as year-month-day. For example, "3600" becomes 3600000. An unparseable value
        // throws NumberFormatException while the row binds.
        holder.end_time.setText(mContext.getString(R.string.jiezhishijian)+ CommonUtils.timeconverthhmm(Long.valueOf(data.getendtime)*1000,"yyyy-MM-dd"));


        // A fresh listener is set on each bind so that a recycled button opens the detail screen
        // for the entry it currently shows, not an earlier one.
        holder.lingqu_btn.setOnClickListener(new View.OnClickListener() {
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
     * Keeps the caller's list reference, so later edits to that list need another notify call
     * before they appear.
     */
    public void setData(List<YouHuiQuanData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();

    }


    /**
     * Finds the six child views of item_youhuiquan once per inflated row, so binding only assigns
     * content and the button listener.
     */
    class DiZhiAdapterHolder extends RecyclerView.ViewHolder {


        RoundedImageView roundimageview;
        TextView price_txt;
        TextView couponname;
        TextView des_txt;
        TextView end_time;
        Button lingqu_btn;

        public DiZhiAdapterHolder(View view) {
            super(view);
            roundimageview = (RoundedImageView) view.findViewById(R.id.roundimageview);
            price_txt = (TextView) view.findViewById(R.id.price_txt);
            couponname = (TextView) view.findViewById(R.id.couponname);
            des_txt = (TextView) view.findViewById(R.id.des_txt);
            end_time = (TextView) view.findViewById(R.id.end_time);
            lingqu_btn = (Button) view.findViewById(R.id.lingqu_btn);


        }
    }

}
