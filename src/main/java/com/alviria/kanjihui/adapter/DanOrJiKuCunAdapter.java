/*
 * Shows stock records as rows, followed by one footer row that reports the paging load state.
 * getItemCount adds one to the list size and getItemViewType marks the last position as the
 * footer, so onCreateViewHolder and onBindViewHolder pick the row or footer holder by that type.
 * mType is fixed at construction and chooses which labels, unit string and extra line a row shows.
 * setLoadState changes which footer widgets are visible, and both setLoadState and setData redraw
 * the whole list.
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

public class DanOrJiKuCunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<KuCunData> mItems = new ArrayList<>();
    /**
     * Compared with the literal "1" on each row bind, so it must not be null, since equals is
     * called on it.
     */
    private String mType;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int TYPE_ITEM = 1;//普通item类型
    private final int TYPE_FOOTER = 2;//底部刷新样式

    /**
     * Starts at 2, the LOADING_COMPLETE value, so before any setLoadState call the footer's
     * spinner and text are INVISIBLE but keep their space.
     */
    private int loadState = 2;//1-正在加载 2-加载完成  3-无数据
    /**
     * Public so callers can pass them to setLoadState; a value outside 1 to 3 hits the default
     * branch and leaves the footer widgets as they were last set on that holder.
     */
    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//没有数据

    public DanOrJiKuCunAdapter(Context context, List<KuCunData> items,String type) {
        this.mContext = context;
        this.mItems = items;
        this.mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns these two codes, so the final null return is not
        // reached through it.
        if(viewType == TYPE_ITEM){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_danorji_kucun, parent, false);
            return new RecyclerAdapterHolder(view);
        }else if(viewType == TYPE_FOOTER){
            View footView = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent,false);
            return new FootViewHolder(footView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof RecyclerAdapterHolder){
            // Only reached for positions below mItems.size(), because the last position always
            // gets the footer holder.
            KuCunData kc = mItems.get(position);
            RecyclerAdapterHolder holder1 = (RecyclerAdapterHolder)holder;
            // After scaling to milliseconds the value is formatted as year-month-day only, so the
            // time of day is dropped; for example 90 seconds becomes 90000 ms before formatting.
            holder1.time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(kc.createtime)*1000,"yyyy-MM-dd"));//秒转为毫秒
            // Quantities are shown as the number with a unit string appended, mei in this branch
            // and zhi1 in the other, so an intonum of 12 is shown as 12 followed by that unit's
            // text.
            if(mType.equals("1")){//蛋库存
                holder1.jin_txt.setText(R.string.jinriruku);
                holder1.chu_txt.setText(R.string.jinrichuku);
                holder1.jinriruku_txt.setText(kc.intonum+mContext.getString(R.string.mei));
                holder1.jinrichuku_txt.setText(kc.outnum+mContext.getString(R.string.mei));
                holder1.dangqian_kucun.setText(R.string.dangqian_kucun);
                holder1.dangqian_kucun_txt.setText(kc.daystock+mContext.getString(R.string.mei));
                // GONE makes the extra line take no space in this mode; the other branch sets it
                // VISIBLE again, so both branches leave its visibility set.
                holder1.dangrileijitaotai_layout.setVisibility(View.GONE);
            }else {
                holder1.jin_txt.setText(R.string.jinricunlan);
                holder1.chu_txt.setText(R.string.jinrichulan);
                holder1.jinriruku_txt.setText(kc.intonum+mContext.getString(R.string.zhi1));
                holder1.jinrichuku_txt.setText(kc.outnum+mContext.getString(R.string.zhi1));
                holder1.dangqian_kucun.setText(R.string.dangqian_kucun);
                holder1.dangqian_kucun_txt.setText(kc.daystock+mContext.getString(R.string.zhi1));
                holder1.dangrileijitaotai_layout.setVisibility(View.VISIBLE);
                holder1.dangrileijitaotai.setText(R.string.dangrileijitaotai);
                holder1.dangrileijitaotai_txt.setText(kc.dayoutnum+mContext.getString(R.string.zhi1));
            }

        }else if(holder instanceof FootViewHolder){
            FootViewHolder holder2 = (FootViewHolder)holder;
            // Each case sets all three footer widgets, because a recycled footer holder may still
            // show the visibility from an earlier state.
            switch (loadState){
                case LOADING://正在加载
                    holder2.pbLoading.setVisibility(View.VISIBLE);
                    holder2.tvLoading.setVisibility(View.VISIBLE);
                    holder2.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE://加载完成
                    // INVISIBLE keeps the space of the spinner and text so the footer keeps its
                    // height, while the LOADING_END case uses GONE and collapses them.
                    holder2.pbLoading.setVisibility(View.INVISIBLE);
                    holder2.tvLoading.setVisibility(View.INVISIBLE);
                    holder2.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END://加载到底
                    holder2.pbLoading.setVisibility(View.GONE);
                    holder2.tvLoading.setVisibility(View.GONE);
                    holder2.llEnd.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        // One more than the data size for the footer, so an empty list still gives one row, the
        // footer.
        return mItems.size()+1;
    }//返回子选项的数量

    @Override
    public int getItemViewType(int position) {
        // With 3 records getItemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // data rows.
        if (position + 1 == getItemCount()) {//如果等于数量，是最后一个为底部样式
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Swaps the list reference and redraws; the footer stays last because it is counted apart from
     * the data.
     */
    public void setData(List<KuCunData> data){
        this.mItems = data;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, not only the footer; pass LOADING, LOADING_COMPLETE or LOADING_END.
     */
    public void setLoadState(int state){
        loadState = state;
        notifyDataSetChanged();
    }

    /**
     * Holds a data row's views, including the RelativeLayout around the extra line that
     * onBindViewHolder shows or hides by mType.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView time_txt,jin_txt,chu_txt,jinriruku_txt,jinrichuku_txt,dangqian_kucun,dangqian_kucun_txt,dangrileijitaotai,dangrileijitaotai_txt;
        RelativeLayout dangrileijitaotai_layout;

        public RecyclerAdapterHolder(final View view) {
            super(view);
            time_txt =(TextView)view.findViewById(R.id.time_txt);
            jin_txt =(TextView)view.findViewById(R.id.jin_txt);
            chu_txt =(TextView)view.findViewById(R.id.chu_txt);
            jinriruku_txt =(TextView)view.findViewById(R.id.jinriruku_txt);
            jinrichuku_txt =(TextView)view.findViewById(R.id.jinrichuku_txt);
            dangqian_kucun =(TextView)view.findViewById(R.id.dangqian_kucun);
            dangqian_kucun_txt =(TextView)view.findViewById(R.id.dangqian_kucun_txt);
            dangrileijitaotai_layout =(RelativeLayout)view.findViewById(R.id.dangrileijitaotai_layout);
            dangrileijitaotai =(TextView)view.findViewById(R.id.dangrileijitaotai);
            dangrileijitaotai_txt =(TextView)view.findViewById(R.id.dangrileijitaotai_txt);
        }
    }
    //加载更多布局
    private class FootViewHolder extends RecyclerView.ViewHolder{
        ProgressBar pbLoading; //加载loading图
        TextView tvLoading; //加载文字
        LinearLayout llEnd;//加载全部

        /**
         * Looks up the three footer widgets whose visibility onBindViewHolder switches by
         * loadState.
         */
        FootViewHolder(View footView) {
            super(footView);
            pbLoading = (ProgressBar) footView.findViewById(R.id.pb_loading);
            tvLoading = (TextView)footView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout)footView.findViewById(R.id.ll_end);
        }
    }
}
