/*
 * Binds a list of video documents to a RecyclerView and adds one footer row that shows the pull-up
 * loading state. getItemCount reports the data size plus one, and getItemViewType marks the last
 * position as the footer. onCreateViewHolder inflates the layout for each type, and
 * onBindViewHolder either fills a video row (thumbnail, remark, time, click to play) or sets the
 * footer widgets from loadState. Callers replace the data with changeData and move the footer
 * between states with setLoadState; both redraw every row.
 */
package com.pelrilia.zhushou.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.pelrilia.zhushou.databean.WenDangData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档视频内容
 */
public class WenDangShiPinNeiRongAndapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size() on it; the constructor and changeData
     * store the caller's list itself.
     */
    private List<WenDangData> mItems = new ArrayList<>();

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;  //底部FootView
    /**
     * 2 matches LOADING_COMPLETE, so the footer starts with its spinner and text invisible and the
     * end view gone.
     */
    private int loadState = 2;//上拉加载更多状态-默认为2
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底

    public WenDangShiPinNeiRongAndapter(Context mContext, List<WenDangData> data) {
        this.mContext = mContext;
        mItems = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shipin_dangan, parent, false);
            return new KeHuAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // getItemViewType only produces TYPE_ITEM or TYPE_FOOTER, so this branch is not reached in
        // normal use.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeHuAdapterHolder) {
            // Footer positions never reach this branch, so position is always below mItems.size().
            final WenDangData wenDangData = mItems.get(position);

            final KeHuAdapterHolder itemHolder = (KeHuAdapterHolder) holder;
            // The delete area is forced hidden on every bind, so this list is view-only.
            itemHolder.ll_del.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The image is loaded straight from the video field, with the placeholder shown while
            // loading and on error.
            Glide.with(holder.itemView.getContext())
                    .load(wenDangData.video)
                    .apply(options)
                    .into(itemHolder.mImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException on click.
                    PictureSelector.create((Activity) mContext).externalPictureVideo(wenDangData.video);
                }
            });
            if (!TextUtils.isEmpty(wenDangData.remark)) {
                itemHolder.wenzi_edit.setVisibility(View.VISIBLE);
                itemHolder.wenzi_edit.setText(wenDangData.remark);
            } else {
                itemHolder.wenzi_edit.setVisibility(View.GONE);
            }
            //时间
            long time = Long.valueOf(wenDangData.createtime) * 1000;
            String timeStr = CommonUtils.timeconverthhmm(time, "yyyy-MM-dd HH:mm");
            itemHolder.create_time_txt.setText(timeStr);
        } else if (holder instanceof FootViewHolder) {
            //判断上拉状态，更新fooderView
            FootViewHolder fooderViewHolder = (FootViewHolder) holder;

            // INVISIBLE in the complete state keeps the footer's space, while GONE in the end
            // state frees it for the end view; an unknown value leaves the widgets as the last
            // bind set them.
            switch (loadState) {
                case LOADING:
                    fooderViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    fooderViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    fooderViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    fooderViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    fooderViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    fooderViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    fooderViewHolder.pbLoading.setVisibility(View.GONE);
                    fooderViewHolder.tvLoading.setVisibility(View.GONE);
                    fooderViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still has one row.
        return mItems.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {

        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
            tvLoading = (TextView) view.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
        }
    }

    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;
        TextView wenzi_edit;
        TextView create_time_txt;

        public KeHuAdapterHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
            wenzi_edit =  itemView.findViewById(R.id.wenzi_edit);
            create_time_txt =  itemView.findViewById(R.id.create_time_txt);
        }
    }

    public void changeData(List<WenDangData> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not only the footer, so each item's Glide load runs again.
        notifyDataSetChanged();
    }
}
