/*
 * Lists WoDeDingDanData orders in a RecyclerView, with a trailing footer row that shows paging
 * progress. The footer is the extra slot counted by getItemCount and marked by getItemViewType.
 * Each order row loads a thumbnail with Glide, fills in the price, count, coupon, shipping and
 * total text, and shows action buttons according to status. Button taps are forwarded with the
 * order id to a DingDanCaoZuoInterface set by the caller, and a tap on the row itself opens
 * ActivityOrderDetail. setData and setLoadState change the shared list and footer state, then
 * redraw every row.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.alviria.kanjihui.ActivityOrderDetail;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.WoDeDingDanData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单adapter
 */

public class WoDeDingDanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<WoDeDingDanData> mItems = new ArrayList<>();
    /**
     * May stay null. Every button listener checks it, so taps do nothing until
     * setDingDanCaoZuoInterface is called.
     */
    private DingDanCaoZuoInterface dingDanCaoZuoInterface;

    // recycleview的条目类型
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    public final int LOADING = 1;//加载状态
    public final int LOADING_COMPLETE = 2;// 加载完成状态
    public final int LOADING_END = 3;// 加载到底
    /**
     * The starting value 2 equals LOADING_COMPLETE, so the footer starts with its spinner and text
     * invisible.
     */
    private int loadState = 2;// 当前加载状态,默认为加载完成

    public WoDeDingDanAdapter(Context context, List<WoDeDingDanData> list) {
        mContext = context;
        mItems = list;
    }

    public void setDingDanCaoZuoInterface(DingDanCaoZuoInterface dingDanCaoZuoInterface) {
        this.dingDanCaoZuoInterface = dingDanCaoZuoInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_ITEM or TYPE_FOOTER, so one of these branches always
        // runs.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wode_dingdan, parent, false);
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
            // Here position is always below mItems.size(), because the last slot is the footer.
            WoDeDingDanData wodeDingDanData = mItems.get(position);
            // The image path is wodeDingDanData.goods.thumb appended to a fixed prefix. Glide's
            // into on a reused image view replaces that view's earlier request, so a recycled row
            // does not keep a stale image.
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load("http://admin.shop.example" + wodeDingDanData.goods.thumb);
            RecyclerAdapterHolder recyclerAdapterHolder = (RecyclerAdapterHolder) holder;
            requestBuilder.into(recyclerAdapterHolder.shangpin_thumb_img);
            recyclerAdapterHolder.shangpin_name_txt.setText(wodeDingDanData.goods.title);
            recyclerAdapterHolder.price_txt.setText("\uffe5" + wodeDingDanData.goods.price);
            recyclerAdapterHolder.count_txt.setText("x" + wodeDingDanData.goods.total);
            // TextUtils.isEmpty is true for both null and "", so a missing coupon price shows as
            // "0.00" rather than "null". The shipping price below is handled the same way.
            if (TextUtils.isEmpty(wodeDingDanData.couponprice)) {
                recyclerAdapterHolder.youhui_txt.setText(String.format(mContext.getString(R.string.youhui1), "0.00"));
            } else {
                recyclerAdapterHolder.youhui_txt.setText(String.format(mContext.getString(R.string.youhui1), wodeDingDanData.couponprice));
            }
            if (TextUtils.isEmpty(wodeDingDanData.dispatchprice)) {
                recyclerAdapterHolder.yunfei_txt.setText(String.format(mContext.getString(R.string.yunfei1), "0.00"));
            } else {
                recyclerAdapterHolder.yunfei_txt.setText(String.format(mContext.getString(R.string.yunfei1), wodeDingDanData.dispatchprice));
            }
            // The subtotal line is filled with the goods count (goods.total), not with a price.
            recyclerAdapterHolder.xiaoji_txt.setText(String.format(mContext.getString(R.string.tidan_xiaoji1), wodeDingDanData.goods.total));
            recyclerAdapterHolder.zongjia_txt.setText("\uffe5" + wodeDingDanData.price);

            // status must not be null. A status of "0" shows only the pay block and "2" shows only
            // the receive block. Any other value hides the whole caozuo_layout, so the inner
            // blocks keep their last visibility but cannot be seen.
            if (wodeDingDanData.status.equals("0")) {//待付款
                recyclerAdapterHolder.caozuo_layout.setVisibility(View.VISIBLE);
                recyclerAdapterHolder.daifukuang_layout.setVisibility(View.VISIBLE);
                recyclerAdapterHolder.daishouhuo_layout.setVisibility(View.GONE);
            } else if (wodeDingDanData.status.equals("2")) {//待收货
                recyclerAdapterHolder.caozuo_layout.setVisibility(View.VISIBLE);
                recyclerAdapterHolder.daifukuang_layout.setVisibility(View.GONE);
                recyclerAdapterHolder.daishouhuo_layout.setVisibility(View.VISIBLE);
            } else {
                recyclerAdapterHolder.caozuo_layout.setVisibility(View.GONE);
            }

            // 付款
            recyclerAdapterHolder.fukuan_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dingDanCaoZuoInterface != null) {
                        dingDanCaoZuoInterface.pay(wodeDingDanData.id);
                    }
                }
            });

            // 取消订单
            recyclerAdapterHolder.quxiao_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dingDanCaoZuoInterface != null) {
                        dingDanCaoZuoInterface.delete(wodeDingDanData.id);
                    }
                }
            });

            // 确认收货
            recyclerAdapterHolder.daishouhuo_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dingDanCaoZuoInterface != null) {
                        dingDanCaoZuoInterface.finish(wodeDingDanData.id);
                    }
                }
            });

            // A tap on the row opens the detail screen and passes the order id under the key
            // "orderid".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到订单详情页
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityOrderDetail.class);
                    intent.putExtra("orderid", wodeDingDanData.id);
                    mContext.startActivity(intent);
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text, and LOADING_COMPLETE keeps their space while
            // hiding them. LOADING_END removes them and shows llEnd.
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
        // The extra 1 is the footer slot. An empty list gives a count of 1, which shows the footer
        // alone.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer. With 2 orders the count is 3, so position 2 is
        // the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        ImageView shangpin_thumb_img;//商品图片
        TextView shangpin_name_txt;
        TextView price_txt;
        TextView count_txt;
        TextView youhui_txt;
        TextView yunfei_txt;
        TextView xiaoji_txt;
        TextView zongjia_txt;
        RelativeLayout caozuo_layout;
        RelativeLayout daifukuang_layout;
        RelativeLayout daishouhuo_layout;
        TextView fukuan_txt;
        TextView quxiao_txt;
        TextView daishouhuo_txt;

        public RecyclerAdapterHolder(View itemView) {
            super(itemView);
            shangpin_thumb_img = itemView.findViewById(R.id.shangpin_thumb_img);
            shangpin_name_txt = itemView.findViewById(R.id.shangpin_name_txt);
            price_txt = itemView.findViewById(R.id.price_txt);
            count_txt = itemView.findViewById(R.id.count_txt);
            youhui_txt = itemView.findViewById(R.id.youhui_txt);
            yunfei_txt = itemView.findViewById(R.id.yunfei_txt);
            xiaoji_txt = itemView.findViewById(R.id.xiaoji_txt);
            zongjia_txt = itemView.findViewById(R.id.zongjia_txt);
            caozuo_layout = itemView.findViewById(R.id.caozuo_layout);
            daifukuang_layout = itemView.findViewById(R.id.daifukuang_layout);
            daishouhuo_layout = itemView.findViewById(R.id.daishouhuo_layout);
            fukuan_txt = itemView.findViewById(R.id.fukuan_txt);
            quxiao_txt = itemView.findViewById(R.id.quxiao_txt);
            daishouhuo_txt = itemView.findViewById(R.id.daishouhuo_txt);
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

    /**
     * Keeps the passed list reference and rebinds every row, including the footer.
     */
    public void setData(List<WoDeDingDanData> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // Rebinds every row, not only the footer. Values other than 1, 2 or 3 leave the footer
        // views as they were last set.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * Each callback receives the id string of the order whose button was tapped.
     */
    public interface DingDanCaoZuoInterface{
        void pay(String id);
        void delete(String id);
        void finish(String id);
    }
}
