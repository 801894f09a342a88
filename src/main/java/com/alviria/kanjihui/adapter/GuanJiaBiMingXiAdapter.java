/*
 * Shows a paged list of records, each with a num value, a remark and a creation time, followed by
 * one footer row that reports the load-more state. getItemCount adds one to the list size, and
 * getItemViewType marks the last position as the footer. onCreateViewHolder inflates the footer
 * layout for that position, and onBindViewHolder styles the footer from loadState. Callers replace
 * the data with setData and report paging progress with setLoadState; both redraw all rows.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.GuanJiaBiMingXiData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GuanJiaBiMingXiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GuanJiaBiMingXiData> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * View-type codes returned by getItemViewType and branched on in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;  //底部FooterView
    /**
     * Read only when the footer is bound. It starts at 2 (LOADING_COMPLETE), so the footer stays
     * blank until setLoadState changes it.
     */
    private int loadState = 2;       //标记上拉加载更多状态 1 正在加载     2 加载完成     3 加载到底
    public final int LOADING = 1;          //正在加载
    public final int LOADING_COMPLETE = 2;          //加载完成
    public final int LOADING_END = 3;          //加载到底

    public GuanJiaBiMingXiAdapter(Context context, List<GuanJiaBiMingXiData> datas) {
        this.mContext = context;
        this.mItems = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two codes leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_guanjiabimingxi, parent, false);
            viewHolder = new GuanJiaBiMingXiAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GuanJiaBiMingXiAdapterHolder) {
            GuanJiaBiMingXiAdapterHolder viewHolder = (GuanJiaBiMingXiAdapterHolder) holder;
            // The position indexes mItems directly, because the footer is the only extra row and
            // it comes after all the items.
            GuanJiaBiMingXiData temp = mItems.get(position);
            viewHolder.shumu_txt.setText(temp.num);
            viewHolder.mingxi_beizhu.setText(temp.remark);
            // createtime is a decimal string of seconds. Long.valueOf parses it and throws
            // NumberFormatException if it is not numeric; multiplying by 1000 gives milliseconds.
            // For example, "1500000000" becomes 1500000000000 before it is formatted to the
            // minute.
            viewHolder.mingxi_riqi.setText(CommonUtils.timeconverthhmm(Long.valueOf(temp.createtime) * 1000, "yyyy-MM-dd HH:mm"));
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Each case sets all three footer views, because a recycled footer keeps the
            // visibility from its previous state. A status outside 1 to 3 matches no case and
            // leaves the footer unchanged.
            switch (loadState) {
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE keeps the space of the progress bar and text while idle.
                    // LOADING_END uses GONE instead, so only the end message takes up room.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer, so an empty list still gives a count of 1 and
        // shows only the footer.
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

    class GuanJiaBiMingXiAdapterHolder extends RecyclerView.ViewHolder {
        TextView shumu_txt;
        TextView mingxi_beizhu;
        TextView mingxi_riqi;
        TextView guanjiabi_yue_txt;

        public GuanJiaBiMingXiAdapterHolder(View view) {
            super(view);
            shumu_txt = (TextView) view.findViewById(R.id.shumu_txt);
            mingxi_beizhu = (TextView) view.findViewById(R.id.mingxi_beizhu);
            mingxi_riqi = (TextView) view.findViewById(R.id.mingxi_riqi);
            guanjiabi_yue_txt = (TextView) view.findViewById(R.id.guanjiabi_yue_txt);
        }
    }

    public void setData(List<GuanJiaBiMingXiData> mItems) {
        // Stores the caller's list reference itself, so later changes to that list appear at the
        // next refresh.
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * 更新加载状态
     *
     * @param status 1 正在加载     2 加载完成     3 加载到底
     */
    public void setLoadState(int status) {
        // notifyDataSetChanged rebinds every row, not just the footer, each time the state
        // changes.
        loadState = status;
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }
}
