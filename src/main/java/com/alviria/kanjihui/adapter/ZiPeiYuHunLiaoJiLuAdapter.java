/*
 * Feeds a RecyclerView with the records followed by one footer row. The last position is always
 * the footer, and every earlier position indexes mItems directly, so the records need no offset.
 * Record rows are bound here, and the per-feed lines are rebuilt as TextViews on each bind. The
 * footer reuses ZiXunAdapter.FootViewHolder and its bind() to show loadState. Callers swap the
 * list with setData and move the footer with setLoadState, and each triggers a full refresh.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.ZiPeiYuHunLiaoJiLuData;
import com.alviria.kanjihui.databean.ZiPeiYuHunLiaoJiLuFodderData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-mixed premix records (自配预混料记录), one row per record with a line per feed used, followed
 * by the load-more footer that is always last.
 */
public class ZiPeiYuHunLiaoJiLuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Values for setLoadState; FootViewHolder.bind checks the same numbers.
     */
    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//加载到底
    private Context mContext;
    private List<ZiPeiYuHunLiaoJiLuData> mItems = new ArrayList<>();

    // 上拉加载更多状态-默认为加载完成
    private int loadState = 2;

    public ZiPeiYuHunLiaoJiLuAdapter(Context context, List<ZiPeiYuHunLiaoJiLuData> items) {
        mContext = context;
        // The list is kept by reference, not copied.
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_zipeiyuhunliao_jilu, parent, false);
            return new RecyclerAdapterHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            // The footer holder comes from ZiXunAdapter in the same package, so the footers of
            // both lists behave alike.
            return new ZiXunAdapter.FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            ZiPeiYuHunLiaoJiLuData data = mItems.get(position);
            RecyclerAdapterHolder holder1 = (RecyclerAdapterHolder) holder;
            holder1.peifangname_txt.setText(data.peifangname);
            // createtime is in seconds.
            holder1.time_txt.setText(data.createtime == null ? "" : CommonUtils.timeconverthhmm(Long.valueOf(data.createtime) * 1000, "yyyy-MM-dd"));
            holder1.foddername_txt.setText("饲料：" + data.foddername);
            holder1.days_txt.setText("天数：" + data.days);
            holder1.weight_txt.setText("重量：" + data.weight + "kg");
            holder1.money_txt.setText("金额：" + data.money + "元");
            // Clears the lines of the record this holder showed before.
            holder1.fodders_layout.removeAllViews();
            if (data.fodders != null) {
                for (ZiPeiYuHunLiaoJiLuFodderData fodder : data.fodders) {
                    TextView line = new TextView(mContext);
                    // Each feed line reads as name, unit price, count and amount; the amount comes
                    // from the data and is not computed here.
                    line.setText(fodder.foddername + "  " + fodder.price + "元 × " + fodder.total + " = " + fodder.money + "元");
                    holder1.fodders_layout.addView(line);
                }
            }
        } else if (holder instanceof ZiXunAdapter.FootViewHolder) {
            ((ZiXunAdapter.FootViewHolder) holder).bind(loadState);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; an empty list still has a count of 1 and shows only the
        // footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records the count is 4: positions 0-2 are records and position 3 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void setData(List<ZiPeiYuHunLiaoJiLuData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // The whole list is refreshed even though only the footer depends on loadState.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their values.
     */
    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView peifangname_txt, time_txt, foddername_txt, days_txt, weight_txt, money_txt;
        LinearLayout fodders_layout;

        public RecyclerAdapterHolder(View view) {
            super(view);
            peifangname_txt = (TextView) view.findViewById(R.id.peifangname_txt);
            time_txt = (TextView) view.findViewById(R.id.time_txt);
            foddername_txt = (TextView) view.findViewById(R.id.foddername_txt);
            days_txt = (TextView) view.findViewById(R.id.days_txt);
            weight_txt = (TextView) view.findViewById(R.id.weight_txt);
            money_txt = (TextView) view.findViewById(R.id.money_txt);
            fodders_layout = (LinearLayout) view.findViewById(R.id.fodders_layout);
        }
    }
}
