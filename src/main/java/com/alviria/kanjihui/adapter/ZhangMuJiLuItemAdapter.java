/*
 * Lists CaiWuJiLuItemData groups, one row per group. Each row shows the group's createtime as a
 * date and one inflated child line per log entry, and a single footer row after all groups shows
 * load-more progress. getItemCount reserves one extra slot for the footer, and getItemViewType
 * marks the last position as that footer. Tapping a child line opens ActivityEditCaiWuShouRuJiLu
 * when mType is 1, or ActivityEditCaiWuZhiChuJiLu when mType is 2, passing the log's id and
 * category fields. The hosting screen drives the footer through setLoadState and replaces groups
 * through setData, and both redraw the whole list.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alviria.kanjihui.ActivityEditCaiWuShouRuJiLu;
import com.alviria.kanjihui.ActivityEditCaiWuZhiChuJiLu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.CaiWuJiLuItemData;
import com.alviria.kanjihui.databean.CaiWuJiLuItemLogData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhangMuJiLuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder tests to choose a
     * layout.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Footer states accepted by setLoadState and switched on when binding the footer. A value
     * outside 1 to 3 matches no case and leaves the footer views as they were.
     */
    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//加载到底
    private Context mContext;
    private List<CaiWuJiLuItemData> mItems = new ArrayList<>();

    private int mType;//1收入记录   2支出记录


    // 上拉加载更多状态-默认为加载完成
    private int loadState = 2;


    public ZhangMuJiLuItemAdapter(Context context, List<CaiWuJiLuItemData> items, int type) {
        mContext = context;
        mItems = items;
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shouru_jilu, parent, false);
            return new RecyclerAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // getItemViewType returns only the two types tested above, so this return is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            final CaiWuJiLuItemData data = mItems.get(position);
            // A group without logs is hidden but still counts as a position. The VISIBLE branch
            // below undoes the hiding when a recycled holder gets a non-empty group.
            if (data.logs == null || data.logs.size() == 0) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                RecyclerAdapterHolder holder1 = (RecyclerAdapterHolder) holder;
                // createtime is read as seconds and multiplied by 1000 to milliseconds for
                // formatting. For example, "60" becomes 60000. An unparseable value throws
                // NumberFormatException.
                holder1.time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(data.createtime) * 1000, "yyyy-MM-dd"));

                // Clearing first matters because holders are recycled. Without it, the child lines
                // of the group bound before would stay in front of the new ones.
                holder1.content_layout.removeAllViews();

                for (int i = 0; i < data.logs.size(); i++) {
                    final  CaiWuJiLuItemLogData logData = data.logs.get(i);
                    // Inflating with a null parent drops the root's layout attributes from the
                    // XML, so the LinearLayout gives the child default params when addView adds
                    // it.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_item_shouru_jilu, null);
                    holder1.content_layout.addView(view);
                    TextView name_txt = (TextView) view.findViewById(R.id.name_txt);
                    TextView jine_txt = (TextView) view.findViewById(R.id.jine_txt);
                    // The label falls back in order: foddername, then vaccinename, then catename.
                    // For example, a log with no foddername but a vaccinename shows the
                    // vaccinename.
                    if (!TextUtils.isEmpty(logData.foddername)) {
                        name_txt.setText(logData.foddername);
                    } else if (!TextUtils.isEmpty(logData.vaccinename)) {
                        name_txt.setText(logData.vaccinename);
                    } else {
                        name_txt.setText(logData.catename);
                    }
                    jine_txt.setText(logData.money + mContext.getString(R.string.yuan));

                    // Both branches pass the same four extras and differ only in the target
                    // screen. An mType other than 1 or 2 makes the tap do nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mType==1){
                                Intent intent=new Intent();
                                intent.setClass(mContext, ActivityEditCaiWuShouRuJiLu.class);
                                intent.putExtra("id",logData.id);
                                intent.putExtra("cateid",logData.cateid);
                                intent.putExtra("catetype",logData.catetype);
                                intent.putExtra("catename",logData.catename);
                                mContext.startActivity(intent);
                            }else if (mType==2){
                                Intent intent=new Intent();
                                intent.setClass(mContext, ActivityEditCaiWuZhiChuJiLu.class);
                                intent.putExtra("id",logData.id);
                                intent.putExtra("cateid",logData.cateid);
                                intent.putExtra("catetype",logData.catetype);
                                intent.putExtra("catename",logData.catename);
                                mContext.startActivity(intent);
                            }
                        }
                    });


                }


            }

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder holder1 = (FootViewHolder) holder;
            // In LOADING the spinner and text are visible. In LOADING_COMPLETE they are INVISIBLE,
            // so the footer keeps its space but looks empty. In LOADING_END only the end layout
            // shows.
            switch (loadState) {
                case LOADING:
                    holder1.pbLoading.setVisibility(View.VISIBLE);
                    holder1.tvLoading.setVisibility(View.VISIBLE);
                    holder1.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    holder1.pbLoading.setVisibility(View.INVISIBLE);
                    holder1.tvLoading.setVisibility(View.INVISIBLE);
                    holder1.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    holder1.pbLoading.setVisibility(View.GONE);
                    holder1.tvLoading.setVisibility(View.GONE);
                    holder1.llEnd.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


    @Override
    public int getItemCount() {
        // The +1 is the footer slot, so an empty list still shows the footer. For example, 3
        // groups give a count of 4.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 groups, position 3 meets 3 + 1 == 4, and
        // positions 0 to 2 are groups.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Does not touch loadState, so the footer keeps its last state when the groups change.
     */
    public void setData(List<CaiWuJiLuItemData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }


    /**
     * Holds the date text and the container that receives one inflated child line per log.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView time_txt;
        LinearLayout content_layout;

        public RecyclerAdapterHolder(View view) {
            super(view);
            time_txt = (TextView) view.findViewById(R.id.time_txt);
            content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        }
    }


    /**
     * Holds the footer's spinner, loading text and end-of-list layout, toggled by loadState.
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
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // Redrawing the whole list rather than just the footer also rebinds every group and
        // re-inflates all of its child lines.
        this.loadState = loadState;
        notifyDataSetChanged();
    }
}
