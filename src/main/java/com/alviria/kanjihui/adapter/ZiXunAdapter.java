/*
 * Lists news items in a RecyclerView with one footer row after them. The last position is the
 * footer, so positions 0..size-1 index mItems directly. Each item row shows title, description,
 * author, date and a Glide-loaded thumbnail, and tapping it starts H5Activity with the item's id
 * as the "id" extra. The static, package-visible FootViewHolder turns a load state into spinner
 * and text visibility, and ZiPeiYuHunLiaoJiLuAdapter uses it as well.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alviria.kanjihui.H5Activity;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.ZiXunData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows followed by a single load-more footer row that is always last. A row opens the article
 * in H5Activity.
 */
public class ZiXunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; getItemViewType picks one by position, and onCreateViewHolder inflates a
     * layout for it.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Values for setLoadState, matching the numbers FootViewHolder.bind checks.
     */
    public final int LOADING = 1;//正在加载
    public final int LOADING_COMPLETE = 2;//加载完成
    public final int LOADING_END = 3;//加载到底
    private Context mContext;
    private List<ZiXunData> mItems = new ArrayList<>();

    // 上拉加载更多状态-默认为加载完成
    private int loadState = 2;

    public ZiXunAdapter(Context context, List<ZiXunData> items) {
        mContext = context;
        // Stored by reference; setData later replaces it with another list.
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_zixun, parent, false);
            return new RecyclerAdapterHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerAdapterHolder) {
            // Final so the click listener captures this row's item; the listener is set again on
            // every bind, so a recycled row opens the item it now shows.
            final ZiXunData data = mItems.get(position);
            RecyclerAdapterHolder holder1 = (RecyclerAdapterHolder) holder;
            holder1.title_txt.setText(data.title);
            holder1.description_txt.setText(data.description);
            holder1.author_txt.setText(data.author);
            // createtime is in seconds.
            holder1.time_txt.setText(data.createtime == null ? "" : CommonUtils.timeconverthhmm(Long.valueOf(data.createtime) * 1000, "yyyy-MM-dd"));
            // thumb is a relative path appended to BASE_IMAGE_URL; zixun_default shows while the
            // image loads.
            Glide.with(mContext).load(CommonUtils.BASE_IMAGE_URL + data.thumb).placeholder(R.drawable.zixun_default).into(holder1.thumb_img);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, H5Activity.class);
                    // Only the id is passed; H5Activity is left to load the article from it.
                    intent.putExtra("id", data.id);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).bind(loadState);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; an empty list gives a count of 1, and only the footer
        // shows.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6, so only position 5 is the footer; with none, position 0 is.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void setData(List<ZiXunData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // The state is kept in the adapter, so the footer shows it again whenever it is re-bound
        // after a refresh or scroll.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        ImageView thumb_img;
        TextView title_txt, description_txt, author_txt, time_txt;

        public RecyclerAdapterHolder(View view) {
            super(view);
            thumb_img = (ImageView) view.findViewById(R.id.thumb_img);
            title_txt = (TextView) view.findViewById(R.id.title_txt);
            description_txt = (TextView) view.findViewById(R.id.description_txt);
            author_txt = (TextView) view.findViewById(R.id.author_txt);
            time_txt = (TextView) view.findViewById(R.id.time_txt);
        }
    }

    /**
     * The shared load-more footer (layout_refresh_footer): LOADING shows the spinner and text,
     * LOADING_COMPLETE hides them keeping their space, LOADING_END removes them.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        /**
         * Each footer view is looked up once, so bind() only changes visibility.
         */
        FootViewHolder(View view) {
            super(view);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
            tvLoading = (TextView) view.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
        }

        void bind(int loadState) {
            // 1 gives VISIBLE, 2 gives INVISIBLE, and 3 or any other value gives GONE.
            int visibility = loadState == 1 ? View.VISIBLE : loadState == 2 ? View.INVISIBLE : View.GONE;
            pbLoading.setVisibility(visibility);
            tvLoading.setVisibility(visibility);
            llEnd.setVisibility(View.GONE);
        }
    }
}
