/*
 * Binds a list of picture documents to a RecyclerView, with one footer row at the end that shows
 * the pull-up loading state. Each item row holds its own nested three-column grid of that
 * document's thumbnails, built fresh on every bind. Tapping a thumbnail opens PicShowActivity with
 * the document's full URL list and the index that was tapped. getItemCount adds one row for the
 * footer and getItemViewType marks the last position as the footer. changeData swaps the data
 * list, setLoadState switches the footer, and both redraw all rows.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrilia.zhushou.PicShowActivity;
import com.pelrilia.zhushou.databean.WenDangData;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档图片内容
 */
public class WenDangTuPianNeiRongAndapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size(); the list passed in is stored as-is.
     */
    private List<WenDangData> mItems = new ArrayList<>();

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;  //底部FootView
    /**
     * The default 2 is LOADING_COMPLETE, so the footer starts with no visible loading widgets.
     */
    private int loadState = 2;//上拉加载更多状态-默认为2
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底

    public WenDangTuPianNeiRongAndapter(Context mContext, List<WenDangData> data) {
        this.mContext = mContext;
        mItems = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dangan, parent, false);
            return new KeHuAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // Only the two types from getItemViewType are requested, so this null is not reached in
        // normal use.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeHuAdapterHolder) {
            final WenDangData wenDangData = mItems.get(position);
            // A new layout manager and a new inner adapter are created on every bind, so a
            // recycled row never keeps the previous document's grid; the grid is 3 columns,
            // vertical, not reversed.
            FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            final KeHuAdapterHolder itemHolder = (KeHuAdapterHolder) holder;
            itemHolder.recycler.setLayoutManager(manager);
            GridHttpImageNoAddAdapter mAdapter = new GridHttpImageNoAddAdapter(mContext, wenDangData.thumbs);
            itemHolder.recycler.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new GridHttpImageNoAddAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // An empty thumbs list opens nothing, since there is no image to start from.
                    if (wenDangData.thumbs.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PicShowActivity.class);
                        // The whole URL list goes under "imageurls" and the tapped index under
                        // "current_position", e.g. a tap on the second of 5 images sends all 5
                        // URLs and 1.
                        intent.putStringArrayListExtra("imageurls", wenDangData.thumbs);
                        intent.putExtra("current_position", position);
                        mContext.startActivity(intent);
                    }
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

            // LOADING shows the spinner and text, LOADING_COMPLETE hides them but keeps their
            // space, LOADING_END swaps in the end view; any other value changes nothing.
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
        // Always one more than the data size because of the footer row, even when the list is
        // empty.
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
        RecyclerView recycler;
        TextView wenzi_edit;
        TextView create_time_txt;

        public KeHuAdapterHolder(View view) {
            super(view);
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
            wenzi_edit = (TextView) view.findViewById(R.id.wenzi_edit);
            create_time_txt = (TextView) view.findViewById(R.id.create_time_txt);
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
        // Redraws all rows, so every item's nested grid adapter is rebuilt as well.
        notifyDataSetChanged();
    }

}
