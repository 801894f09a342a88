/*
 * Shows a list of mixed production records, one row per record, plus a load-more footer after the
 * last record. Each record row inflates one layout with four sections: egg count, feed, vaccine
 * and culled birds. onBindViewHolder reads the record's type, shows the matching section, hides
 * the other three, and makes a click on that section open the matching edit screen with the record
 * id. The footer's look follows loadState, which callers change through setLoadState, while
 * setData swaps the whole list. Both call notifyDataSetChanged, so every row is rebound.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alviria.kanjihui.ActivityEditChanDanJiLu;
import com.alviria.kanjihui.ActivityEditSiLiaoJiLu;
import com.alviria.kanjihui.ActivityEditTaoTaiJiJiLu;
import com.alviria.kanjihui.ActivityEditYiMiaoJiLu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.JiLuLogsFodderData;
import com.alviria.kanjihui.databean.JiLuLogsVaccineData;
import com.alviria.kanjihui.databean.JiLuShengChanData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class JiLuShengChanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JiLuShengChanData> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * View-type codes. Only the last position gets TYPE_FOOTER; every other position gets
     * TYPE_ITEM.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;  //底部FooterView
    /**
     * Read only when the footer is bound. It starts at 2 (LOADING_COMPLETE), so the footer is
     * blank until setLoadState is called.
     */
    private int loadState = 2;       //标记上拉加载更多状态 1 正在加载     2 加载完成     3 加载到底
    public final int LOADING = 1;          //正在加载
    public final int LOADING_COMPLETE = 2;          //加载完成
    public final int LOADING_END = 3;          //加载到底

    public JiLuShengChanAdapter(Context context, List<JiLuShengChanData> datas) {
        this.mContext = context;
        this.mItems = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two codes leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_jilu_shengchan, parent, false);
            viewHolder = new RecyclerAdapterHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            // Declared final so the click listeners below can read the record's id when they run.
            final JiLuShengChanData temp = mItems.get(position);
            // The record's type picks one of four branches. A type matching none of them changes
            // nothing, so a recycled row keeps whatever section and text it showed before.
            if (temp.type == JiLuShengChanData.TYPE_JILU_CHANDAN) {
                RecyclerAdapterHolder viewHolder = (RecyclerAdapterHolder) holder;
                // All four visibilities are set on each bind, because a recycled holder may still
                // show the section of a record of a different type.
                viewHolder.dan_jilu_item_layout.setVisibility(View.VISIBLE);
                viewHolder.siliao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.yimiao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.taotaiji_jilu_item_layout.setVisibility(View.GONE);
                // The count and a unit string are joined by plain concatenation, so the count
                // appears exactly as stored.
                viewHolder.chandanshuliang_txt.setText(temp.chanDanData.eggnum + mContext.getString(R.string.mei));
                // createtime holds seconds as a decimal string. Multiplying by 1000 gives
                // milliseconds, and only the date part is shown. For example, "1500000000" becomes
                // 1500000000000 ms.
                viewHolder.chandan_luru_time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(temp.chanDanData.createtime) * 1000, "yyyy-MM-dd"));
                // A new listener is set on each bind, replacing the one left by the holder's
                // previous record. It starts the egg edit screen with this record's id under the
                // "id" extra.
                viewHolder.dan_jilu_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityEditChanDanJiLu.class);
                        intent.putExtra("id", temp.chanDanData.id);
                        mContext.startActivity(intent);
                    }
                });
            } else if (temp.type == JiLuShengChanData.TYPE_JILU_SILIAO) {
                RecyclerAdapterHolder viewHolder = (RecyclerAdapterHolder) holder;
                viewHolder.dan_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.siliao_jilu_item_layout.setVisibility(View.VISIBLE);
                viewHolder.yimiao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.taotaiji_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.siliao_luru_time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(temp.siLiaoData.createtime) * 1000, "yyyy-MM-dd"));
                // The child rows are cleared first; otherwise rebinding a recycled holder would
                // add a second set of rows under the old ones.
                viewHolder.siliao_logs_layout.removeAllViews();
                // Adds one child row per feed entry. An empty fodders list leaves the section
                // showing only its time.
                for (int i = 0; i < temp.siLiaoData.fodders.size(); i++) {
                    JiLuLogsFodderData jiLuLogsFodderData = temp.siLiaoData.fodders.get(i);
                    // Inflating with a null parent means the child root's layout_ attributes are
                    // not applied; the row gets the default layout params of siliao_logs_layout
                    // when it is added.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_siliao_yimiao_logs, null);
                    TextView logs_title = (TextView) view.findViewById(R.id.logs_title);
                    TextView logs_txt = (TextView) view.findViewById(R.id.logs_txt);
                    logs_title.setText(jiLuLogsFodderData.foddername);
                    // Each row shows the feed name as its title and the total joined to a unit
                    // string.
                    logs_txt.setText(jiLuLogsFodderData.total + mContext.getString(R.string.jin));
                    viewHolder.siliao_logs_layout.addView(view);
                }
                viewHolder.siliao_jilu_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityEditSiLiaoJiLu.class);
                        intent.putExtra("id", temp.siLiaoData.id);
                        mContext.startActivity(intent);
                    }
                });
            } else if (temp.type == JiLuShengChanData.TYPE_JILU_YIMIAO) {
                RecyclerAdapterHolder viewHolder = (RecyclerAdapterHolder) holder;
                viewHolder.dan_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.siliao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.yimiao_jilu_item_layout.setVisibility(View.VISIBLE);
                viewHolder.taotaiji_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.yimiao_luru_time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(temp.yiMiaoData.createtime) * 1000, "yyyy-MM-dd"));
                // The vaccine rows follow the same clear-then-rebuild steps as the feed rows,
                // using the vaccine list and a different unit string.
                viewHolder.yimiao_logs_layout.removeAllViews();
                for (int i = 0; i < temp.yiMiaoData.vaccine.size(); i++) {
                    JiLuLogsVaccineData jiLuLogsVaccineData = temp.yiMiaoData.vaccine.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_siliao_yimiao_logs, null);
                    TextView logs_title = (TextView) view.findViewById(R.id.logs_title);
                    TextView logs_txt = (TextView) view.findViewById(R.id.logs_txt);
                    logs_title.setText(jiLuLogsVaccineData.vaccinename);
                    logs_txt.setText(jiLuLogsVaccineData.total + mContext.getString(R.string.zhi2));
                    viewHolder.yimiao_logs_layout.addView(view);
                }
                // Opens the vaccine edit screen with this record's id under the same "id" key as
                // the other record types.
                viewHolder.yimiao_jilu_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityEditYiMiaoJiLu.class);
                        intent.putExtra("id", temp.yiMiaoData.id);
                        mContext.startActivity(intent);
                    }
                });
            } else if (temp.type == JiLuShengChanData.TYPE_JILU_TAOTAIJI) {
                RecyclerAdapterHolder viewHolder = (RecyclerAdapterHolder) holder;
                viewHolder.dan_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.siliao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.yimiao_jilu_item_layout.setVisibility(View.GONE);
                viewHolder.taotaiji_jilu_item_layout.setVisibility(View.VISIBLE);
                // The culled count is outnum joined to a unit string, and the date below is
                // converted from seconds the same way as the other types.
                viewHolder.taotaijishuliang_txt.setText(temp.taoTaiJiData.outnum + mContext.getString(R.string.zhi1));
                viewHolder.taotaiji_luru_time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(temp.taoTaiJiData.createtime) * 1000, "yyyy-MM-dd"));
                // Opens the culled-bird edit screen with this record's id under "id".
                viewHolder.taotaiji_jilu_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityEditTaoTaiJiJiLu.class);
                        intent.putExtra("id", temp.taoTaiJiData.id);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Each case sets all three footer views, because a recycled footer keeps the
            // visibility from its previous state. A status outside 1 to 3 leaves the footer
            // unchanged.
            switch (loadState) {
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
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
        // One extra row is added for the footer, so an empty list gives a count of 1 and shows
        // only the footer.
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

    /**
     * Holds the views of all four sections of one record row. onBindViewHolder toggles these
     * sections rather than inflating a separate layout per record type.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        LinearLayout dan_jilu_item_layout;
        LinearLayout siliao_jilu_item_layout;
        LinearLayout yimiao_jilu_item_layout;
        LinearLayout taotaiji_jilu_item_layout;
        TextView chandanshuliang_txt;
        TextView chandan_luru_time_txt;
        LinearLayout siliao_logs_layout;
        TextView siliao_luru_time_txt;
        LinearLayout yimiao_logs_layout;
        TextView yimiao_luru_time_txt;
        TextView taotaijishuliang_txt;
        TextView taotaiji_luru_time_txt;

        public RecyclerAdapterHolder(View view) {
            super(view);
            dan_jilu_item_layout = (LinearLayout) view.findViewById(R.id.dan_jilu_item_layout);
            siliao_jilu_item_layout = (LinearLayout) view.findViewById(R.id.siliao_jilu_item_layout);
            yimiao_jilu_item_layout = (LinearLayout) view.findViewById(R.id.yimiao_jilu_item_layout);
            taotaiji_jilu_item_layout = (LinearLayout) view.findViewById(R.id.taotaiji_jilu_item_layout);

            chandanshuliang_txt = (TextView) view.findViewById(R.id.chandanshuliang_txt);
            chandan_luru_time_txt = (TextView) view.findViewById(R.id.chandan_luru_time_txt);

            siliao_logs_layout = (LinearLayout) view.findViewById(R.id.siliao_logs_layout);
            siliao_luru_time_txt = (TextView) view.findViewById(R.id.siliao_luru_time_txt);

            yimiao_logs_layout = (LinearLayout) view.findViewById(R.id.yimiao_logs_layout);
            yimiao_luru_time_txt = (TextView) view.findViewById(R.id.yimiao_luru_time_txt);

            taotaijishuliang_txt = (TextView) view.findViewById(R.id.taotaijishuliang_txt);
            taotaiji_luru_time_txt = (TextView) view.findViewById(R.id.taotaiji_luru_time_txt);

        }
    }

    public void setData(List<JiLuShengChanData> mItems) {
        // Keeps the caller's list reference, so changes made to it later appear on the next
        // refresh.
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * 更新加载状态
     *
     * @param status 1 正在加载     2 加载完成     3 加载到底
     */
    public void setLoadState(int status) {
        // The new state takes effect only when the footer is rebound, which notifyDataSetChanged
        // triggers for every row.
        loadState = status;
        notifyDataSetChanged();
    }

    /**
     * Footer views. Their visibility is driven only by loadState in onBindViewHolder.
     */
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
