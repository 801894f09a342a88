/*
 * Shows ShangPinData entries followed by one footer row that reports the load-more state.
 * getItemCount adds one to the list size and getItemViewType marks the last position as the
 * footer, so onCreateViewHolder and onBindViewHolder branch on the two holder types. Owners
 * replace the list with setData and move the footer between LOADING, LOADING_COMPLETE and
 * LOADING_END with setLoadState, and each call redraws every row. Tapping an entry opens one of
 * two screens, depending on the entry's type string.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.ActivityMaiJiDanYuanLiao;
import com.alviria.kanjihui.ActivityShangPinDetail;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.ShangPinData;

import java.util.ArrayList;
import java.util.List;

public class ShangPinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShangPinData> mItems = new ArrayList<>();
    private Context mContext;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0x00000001;
    private final int TYPE_FOOTER = 0x00000002;
    /**
     * Starts at 2, the LOADING_COMPLETE value, so the footer begins with its loading views
     * invisible and the end view gone.
     */
    private int loadState = 2;
    /**
     * Public so the owner can pass these to setLoadState. The footer switch handles only these
     * three values.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    public ShangPinAdapter(Context context, List<ShangPinData> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shangpin, parent, false);
            return new RecyclerAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // Reached only for a view type other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            ShangPinData data = mItems.get(position);
            RecyclerAdapterHolder itemHolder = (RecyclerAdapterHolder) holder;

            itemHolder.name_txt.setText(data.title);
            // Type "1" shows the market price after the ￥ sign, so a marketprice of 25 is shown as
            // ￥25. Any other type shows the shijia string instead.
            if (data.type.equals("1"))
                itemHolder.jiage_txt.setText("￥" + data.marketprice);
            else
                itemHolder.jiage_txt.setText(R.string.shijia);
            Glide.with(mContext)
                    .load("http://admin.farmapp.example" + data.thumb)
                    .placeholder(R.drawable.shangpin_default)
                    .into(itemHolder.roundimageview);

            // The record is kept as the view's tag so the click listener reads the record last
            // bound to this view.
            holder.itemView.setTag(data);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShangPinData data = (ShangPinData)v.getTag();
                    // The same type test picks the target: type "1" opens ActivityShangPinDetail
                    // with only the id, and any other type opens ActivityMaiJiDanYuanLiao with the
                    // whole record.
                    if (data.type.equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityShangPinDetail.class);
                        intent.putExtra("id", data.id);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityMaiJiDanYuanLiao.class);
                        intent.putExtra("data", data);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footHolder.pbLoading.setVisibility(View.VISIBLE);
                    footHolder.tvLoading.setVisibility(View.VISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;

                // INVISIBLE hides the loading views but keeps the footer's height, unlike the GONE
                // used for the end state.
                case LOADING_COMPLETE:
                    footHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;

                case LOADING_END:
                    // GONE collapses the loading views, and only the end-of-list view is shown.
                    footHolder.pbLoading.setVisibility(View.GONE);
                    footHolder.tvLoading.setVisibility(View.GONE);
                    footHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer. With an empty list the count is 1 and only the
        // footer appears.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three entries the count is 4, so position 3 is the footer and positions 0 to 2 are
        // entries.
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setData(List<ShangPinData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * 更改加载更多的状态
     *
     * @param loadState
     */
    public void setLoadState(int loadState) {
        // notifyDataSetChanged rebinds all rows, including the footer, which reads the new state
        // when it is bound.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {

        TextView name_txt, jiage_txt;
        RoundedImageView roundimageview;

        public RecyclerAdapterHolder(View view) {
            super(view);

            roundimageview = view.findViewById(R.id.roundimageview);
            name_txt = view.findViewById(R.id.name_txt);
            jiage_txt = view.findViewById(R.id.jiage_txt);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }
}
