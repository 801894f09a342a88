/*
 * Lists priced categories, one row per item, each showing the price, the category name, a
 * formatted unit and a trend label. onCreateViewHolder inflates the row and caches its four
 * TextViews in RecyclerAdapterHolder. onBindViewHolder fills them from the item at that position
 * and picks the trend text and colour from the item's trend string. setData replaces the list and
 * redraws it.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HangQingData;

import java.util.ArrayList;
import java.util.List;

public class HangQingAdapter extends RecyclerView.Adapter<HangQingAdapter.RecyclerAdapterHolder> {
    private List<HangQingData> mItems = new ArrayList<>();
    private Context mContext;

    public HangQingAdapter(Context context, List<HangQingData> datas) {
        this.mContext = context;
        this.mItems = datas;
    }


    @Override
    public RecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hangqing, parent, false);
        RecyclerAdapterHolder viewHolder = new RecyclerAdapterHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterHolder holder, int position) {

        holder.jiage_txt.setText(mItems.get(position).price);
        holder.name_txt.setText(mItems.get(position).catename);
        // The unit is passed through String.format with the hangqingdanwei string resource. It
        // appears in the text only if that resource has a placeholder for it, such as %s.
        holder.danwei_txt.setText(String.format(mContext.getResources().getString(R.string.hangqingdanwei), mItems.get(position).unit));

        HangQingData temp = mItems.get(position);
        // The trend is compared as a string: "0" shows flat in gray, "1" shows rising in bg_app,
        // and "-1" shows falling in base_lvse2. Any other value matches no branch, so a recycled
        // row keeps the previous row's trend text and colour.
        if (temp.trend.equals("0")) {//持平
            holder.qushi_txt.setText(R.string.chiping);
            holder.qushi_txt.setTextColor(mContext.getColor(R.color.gray));
        } else if (temp.trend.equals("1")) {//上升
            holder.qushi_txt.setText(R.string.shangsheng);
            holder.qushi_txt.setTextColor(mContext.getColor(R.color.bg_app));
        } else if (temp.trend.equals("-1")) {//下降
            holder.qushi_txt.setText(R.string.xiajiang);
            holder.qushi_txt.setTextColor(mContext.getColor(R.color.base_lvse2));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // This adapter has no footer row, so the count is exactly the list size.
        return mItems.size();
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView jiage_txt;
        TextView qushi_txt;
        TextView name_txt;
        TextView danwei_txt;

        public RecyclerAdapterHolder(View view) {
            super(view);
            jiage_txt = (TextView) view.findViewById(R.id.jiage_txt);
            qushi_txt = (TextView) view.findViewById(R.id.qushi_txt);
            name_txt = (TextView) view.findViewById(R.id.name_txt);
            danwei_txt = (TextView) view.findViewById(R.id.danwei_txt);
        }
    }

    public void setData(List<HangQingData> mItems) {
        // Keeps the caller's list reference and redraws every row. Positions bound later index
        // into this new list.
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
