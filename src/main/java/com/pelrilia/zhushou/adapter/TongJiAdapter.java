/*
 * Shows customer records in a RecyclerView with one extra footer row at the end that reports
 * load-more status. Each customer row shows name, phone and city plus town. It rebuilds a
 * container with one inflated sub-view per coop, filled with labelled fields and an age in days
 * computed from the coop's out time. Tapping a row opens ActivityKeHuXiangQing with the customer's
 * id. The footer's look depends on loadState, which callers change through setLoadState. Both
 * setData and setLoadState trigger a full refresh, and getItemCount and getItemViewType together
 * keep the footer at the last position.
 */
package com.pelrilia.zhushou.adapter;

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

import com.pelrilia.zhushou.ActivityKeHuXiangQing;
import com.pelrilia.zhushou.databean.TongJiData;
import com.pelrilia.zhushou.databean.TongJiJiSheData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TongJiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * These view types route onCreateViewHolder and onBindViewHolder between customer rows and the
     * footer.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * The value should be one of the three constants below. Any other value hits the default
     * branch and leaves the footer views as they were last set.
     */
    private int loadState = 2; // 初始状态为加载完成
    /**
     * These are public so callers can pass them to setLoadState.
     */
    public final int LOADING = 1; // 正在加载中
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底

    /**
     * This must be non-null, because getItemCount calls size on it directly.
     */
    private List<TongJiData> mItems = new ArrayList<>();

    public TongJiAdapter(Context context, List<TongJiData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View master_view = LayoutInflater.from(mContext).inflate(R.layout.item_tongji, parent, false);
            holder = new GuanJiaBiMingXiAdapterHolder(master_view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            holder = new FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is chosen by holder class, which follows the view type set in getItemViewType.
        if (holder instanceof TongJiAdapter.GuanJiaBiMingXiAdapterHolder) {
            final GuanJiaBiMingXiAdapterHolder mGuanJiaHolder = (GuanJiaBiMingXiAdapterHolder) holder;
            final TongJiData data = mItems.get(position);
            // 客户信息
            mGuanJiaHolder.name.setText(data.realname);
            mGuanJiaHolder.phone_num.setText(data.mobile);
            mGuanJiaHolder.address.setText(data.city + data.town);
            // The listener is set again on each bind so it captures this position's data, and it
            // sends data.id as the "cid" extra.
            mGuanJiaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityKeHuXiangQing.class);
                    i.putExtra("cid", data.id);
                    mContext.startActivity(i);
                }
            });
            if (data.coops != null && data.coops.size() > 0) {
                mGuanJiaHolder.tongji_jishe_layout.setVisibility(View.VISIBLE);

                // Holders are reused, so the previous row's coop views are cleared first. Without
                // this, a recycled row would show coops from several customers.
                mGuanJiaHolder.tongji_jishe_layout.removeAllViews();
                for (int i = 0; i < data.coops.size(); i++) {
                    final TongJiJiSheData mJisheData = data.coops.get(i);
                    // Each coop is inflated with no parent and then added to the container, one
                    // sub-view per coop in list order.
                    ViewGroup item_jishe_view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_tongji_jishe, null);
                    mGuanJiaHolder.tongji_jishe_layout.addView(item_jishe_view);

                    TextView jishe_name = (TextView) item_jishe_view.findViewById(R.id.jishe_name);
                    TextView jimiao_pinzhong = (TextView) item_jishe_view.findViewById(R.id.jimiao_pinzhong);
                    TextView riling = (TextView) item_jishe_view.findViewById(R.id.riling);
                    TextView cunlanliang = (TextView) item_jishe_view.findViewById(R.id.cunlanliang);
                    TextView jingzhong = (TextView) item_jishe_view.findViewById(R.id.jingzhong);
                    TextView siliaopinpai = (TextView) item_jishe_view.findViewById(R.id.siliaopinpai);
                    TextView yixiang = (TextView) item_jishe_view.findViewById(R.id.yixiang);

                    // An empty name still goes through the format string, with "" as its argument.
                    if (TextUtils.isEmpty(mJisheData.coopname)) {
                        jishe_name.setText(String.format(mContext.getString(R.string.jishemingcheng1), ""));
                    } else {
                        jishe_name.setText(String.format(mContext.getString(R.string.jishemingcheng1), mJisheData.coopname));
                    }
                    if (TextUtils.isEmpty(mJisheData.chicken_brand)) {
                        jimiao_pinzhong.setText(String.format(mContext.getString(R.string.jimiaopinzhong1), ""));
                    } else {
                        jimiao_pinzhong.setText(String.format(mContext.getString(R.string.jimiaopinzhong1), mJisheData.chicken_brand));
                    }

                    // outtime is read as seconds and multiplied by 1000 to get milliseconds:
                    // "86400" becomes 86,400,000 ms. Both times are then formatted with
                    // "yyyy-MM-dd", and the two date strings go to
                    // CommonUtils.differentDaysByMillisecond, whose result fills the age text.
                    long nowTime = System.currentTimeMillis();
                    try {
                        long showTime = Long.valueOf(mJisheData.outtime) * 1000;
                        String showTimeStr = CommonUtils.timeconverthhmm(showTime, "yyyy-MM-dd");
                        String nowTimeStr = CommonUtils.timeconverthhmm(nowTime, "yyyy-MM-dd");
                        int differentDays = CommonUtils.differentDaysByMillisecond(showTimeStr, nowTimeStr);
                        riling.setText(String.format(mContext.getString(R.string.riling1), String.valueOf(differentDays)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        riling.setText(R.string.riling2);
                    }

                    // An empty amount, weight or brand is shown with the same fixed placeholder
                    // string rather than left blank.
                    if (TextUtils.isEmpty(mJisheData.amount)) {
                        cunlanliang.setText(String.format(mContext.getString(R.string.cunlanliang1), "无"));
                    } else {
                        cunlanliang.setText(String.format(mContext.getString(R.string.cunlanliang1), mJisheData.amount));
                    }
                    if (TextUtils.isEmpty(mJisheData.weight)) {
                        jingzhong.setText(String.format(mContext.getString(R.string.jingzhong1), "无"));
                    } else {
                        jingzhong.setText(String.format(mContext.getString(R.string.jingzhong1), mJisheData.weight));
                    }
                    if (TextUtils.isEmpty(mJisheData.fodder_brand)) {
                        siliaopinpai.setText(String.format(mContext.getString(R.string.siliaopinpai1), "无"));
                    } else {
                        siliaopinpai.setText(String.format(mContext.getString(R.string.siliaopinpai1), mJisheData.fodder_brand));
                    }

                    // isEmpty is checked first, so a null intention never reaches equals. Codes
                    // "1" to "4" each map to a fixed label. Any other value gets the same
                    // placeholder as an empty one.
                    if (TextUtils.isEmpty(mJisheData.intention)) {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "无"));
                    } else if (mJisheData.intention.equals("1")) {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "无意向"));
                    } else if (mJisheData.intention.equals("2")) {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "一般(观望)"));
                    } else if (mJisheData.intention.equals("3")) {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "有意向"));
                    } else if (mJisheData.intention.equals("4")) {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "已成交"));
                    } else {
                        yixiang.setText(String.format(mContext.getString(R.string.yixiang1), "无"));
                    }
                }
            } else {
                // A null or empty coop list hides the container, so a recycled row keeps no stale
                // coop views on screen.
                mGuanJiaHolder.tongji_jishe_layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // In LOADING the spinner and text are shown. In LOADING_COMPLETE they are INVISIBLE,
            // so the footer keeps its height. In LOADING_END they are GONE and the end layout
            // takes their place.
            switch (loadState) {
                case LOADING:
                    footHolder.pbLoading.setVisibility(View.VISIBLE);
                    footHolder.tvLoading.setVisibility(View.VISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    footHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    footHolder.pbLoading.setVisibility(View.GONE);
                    footHolder.tvLoading.setVisibility(View.GONE);
                    footHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null or empty string is set as "", so the view never keeps earlier text.
     */
    private void setTextContent(TextView textview, String content) {
        if (!TextUtils.isEmpty(content)) {
            textview.setText(content);
        } else {
            textview.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // 最后加一条是上拉刷新的footer
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 位置索引从0开始
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更新列表数据
     */
    public void setData(List<TongJiData> items) {
        // The reference is replaced, not copied, and every row is rebound.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * 更新加载状态
     */
    public void setLoadState(int state) {
        // A full refresh is used, so the footer is rebound with the new state wherever it is.
        loadState = state;
        notifyDataSetChanged();
    }

    /**
     * 上拉加载 footer
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pbLoading;
        private TextView tvLoading;
        private LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
            tvLoading = (TextView) view.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
        }
    }

    class GuanJiaBiMingXiAdapterHolder extends RecyclerView.ViewHolder {
        TextView name, phone_num, address;

        LinearLayout tongji_jishe_layout;

        public GuanJiaBiMingXiAdapterHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            phone_num = (TextView) view.findViewById(R.id.phone_num);
            address = (TextView) view.findViewById(R.id.address);

            tongji_jishe_layout = (LinearLayout) view.findViewById(R.id.tongji_jishe_layout);
        }
    }
}
