/*
 * Shows KuCunData stock records in a RecyclerView, followed by one footer row that reports paging
 * progress. getItemCount adds one slot for the footer, and getItemViewType marks the last slot as
 * that footer. onCreateViewHolder inflates a record row or the footer according to that type, and
 * onBindViewHolder branches on the holder class. The unit suffix in each record row depends on
 * mType, which is fixed at construction. The footer's look depends on loadState, which
 * setLoadState changes before redrawing every row.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.KuCunData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 饲料库存adapter
 */

public class SiLiaoKuCunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // recycleview的条目类型
    private final int TYPE_ITEM = 1;
    /**
     * TYPE_ITEM and TYPE_FOOTER are the only codes getItemViewType returns, so they just need to
     * differ.
     */
    private final int TYPE_FOOTER = 2;
    /**
     * These codes are public so callers can pass them to setLoadState. The footer switch in
     * onBindViewHolder matches on them.
     */
    public final int LOADING = 1;//加载状态
    public final int LOADING_COMPLETE = 2;// 加载完成状态
    public final int LOADING_END = 3;// 加载到底
    /**
     * The starting value 2 equals LOADING_COMPLETE, so the footer first appears with its spinner
     * and text hidden but still taking space.
     */
    private int loadState = 2;// 当前加载状态,默认为加载完成
    private Context mContext;
    private List<KuCunData> mItems;
    /**
     * Compared with "1" through mType.equals on every bind, so it must not be null.
     */
    private String mType;//类型 "1"按斤显示,其他按只显示

    public SiLiaoKuCunAdapter(Context context, List<KuCunData> list, String type) {
        mItems = new ArrayList<>();
        mContext = context;
        mItems = list;
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType, so one of these two branches always matches.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_danorji_kucun, parent, false);
            return new RecyclerAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            // Here position is always below mItems.size(), because the last position is the footer
            // and takes the other branch.
            KuCunData kuCunData = mItems.get(position);
            RecyclerAdapterHolder recyclerAdapterHolder = (RecyclerAdapterHolder) holder;
            // createtime is parsed as a count of seconds and multiplied by 1000 to get
            // milliseconds before it is formatted as a day. For example, "60" becomes 60000. A
            // non-numeric value makes Long.valueOf throw NumberFormatException.
            recyclerAdapterHolder.time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(kuCunData.createtime) * 1000, "yyyy-MM-dd"));
            // Both branches set the same labels and visibility and differ only in the unit
            // resource appended to each number: jin when mType is "1", zhi2 otherwise.
            if (mType.equals("1")) {
                recyclerAdapterHolder.jin_txt.setText(R.string.jinriruku);
                recyclerAdapterHolder.chu_txt.setText(R.string.jinrihaoyong);
                // Each value is shown as the field's string form followed directly by the unit
                // text. For a field value of 12 the view shows "12" and then the jin string.
                recyclerAdapterHolder.jinriruku_txt.setText(kuCunData.intonum + mContext.getString(R.string.jin));
                recyclerAdapterHolder.jinrichuku_txt.setText(kuCunData.outnum + mContext.getString(R.string.jin));
                recyclerAdapterHolder.dangqian_kucun.setText(R.string.dangqian_kucun);
                recyclerAdapterHolder.dangqian_kucun_txt.setText(kuCunData.daystock + mContext.getString(R.string.jin));
                // Visibility is set on every bind because holders are recycled, so a row never
                // depends on what an earlier bind left behind.
                recyclerAdapterHolder.dangrileijitaotai_layout.setVisibility(View.VISIBLE);
                recyclerAdapterHolder.dangrileijitaotai.setText(R.string.dangrileijihaoyong);
                recyclerAdapterHolder.dangrileijitaotai_txt.setText(kuCunData.dayoutnum + mContext.getString(R.string.jin));
            } else {
                recyclerAdapterHolder.jin_txt.setText(R.string.jinriruku);
                recyclerAdapterHolder.chu_txt.setText(R.string.jinrihaoyong);
                recyclerAdapterHolder.jinriruku_txt.setText(kuCunData.intonum + mContext.getString(R.string.zhi2));
                recyclerAdapterHolder.jinrichuku_txt.setText(kuCunData.outnum + mContext.getString(R.string.zhi2));
                recyclerAdapterHolder.dangqian_kucun.setText(R.string.dangqian_kucun);
                recyclerAdapterHolder.dangqian_kucun_txt.setText(kuCunData.daystock + mContext.getString(R.string.zhi2));
                recyclerAdapterHolder.dangrileijitaotai_layout.setVisibility(View.VISIBLE);
                recyclerAdapterHolder.dangrileijitaotai.setText(R.string.dangrileijihaoyong);
                recyclerAdapterHolder.dangrileijitaotai_txt.setText(kuCunData.dayoutnum + mContext.getString(R.string.zhi2));
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text. LOADING_COMPLETE hides them but keeps their
            // space. LOADING_END removes them from layout and shows llEnd.
            switch (loadState) {
                case LOADING:// 正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:// 加载完
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:// 加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer slot. An empty list therefore still gives a count of 1, which
        // shows the footer alone.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer. With 3 records the count is 4, so position 3 is
        // the footer and positions 0 to 2 are records.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {

        TextView time_txt;
        TextView jin_txt;
        TextView chu_txt;
        TextView jinriruku_txt;
        TextView jinrichuku_txt;
        TextView dangqian_kucun;
        TextView dangqian_kucun_txt;
        RelativeLayout dangrileijitaotai_layout;
        TextView dangrileijitaotai;
        TextView dangrileijitaotai_txt;

        public RecyclerAdapterHolder(View itemView) {
            super(itemView);
            time_txt = itemView.findViewById(R.id.time_txt);
            jin_txt = itemView.findViewById(R.id.jin_txt);
            chu_txt = itemView.findViewById(R.id.chu_txt);
            jinriruku_txt = itemView.findViewById(R.id.jinriruku_txt);
            jinrichuku_txt = itemView.findViewById(R.id.jinrichuku_txt);
            dangqian_kucun = itemView.findViewById(R.id.dangqian_kucun);
            dangqian_kucun_txt = itemView.findViewById(R.id.dangqian_kucun_txt);
            dangrileijitaotai_layout = itemView.findViewById(R.id.dangrileijitaotai_layout);
            dangrileijitaotai = itemView.findViewById(R.id.dangrileijitaotai);
            dangrileijitaotai_txt = itemView.findViewById(R.id.dangrileijitaotai_txt);
        }
    }

    /**
     * Holds the three footer views that the loadState switch toggles.
     */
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

    /**
     * Keeps the passed list reference and rebinds every row, including the footer.
     */
    public void setData(List<KuCunData> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // notifyDataSetChanged rebinds every row, not only the footer. Any value other than 1, 2
        // or 3 hits the default branch, so the footer views keep their last visibility.
        this.loadState = loadState;
        notifyDataSetChanged();
    }
}
