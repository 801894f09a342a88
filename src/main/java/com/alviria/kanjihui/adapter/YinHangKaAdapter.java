/*
 * Shows YinHangKaData rows with the bank name, an account type label and the account number, and
 * reports clicks to a YinHangKaClickInterface set through setJieBangInterface. mType, fixed at
 * construction, decides how a row reacts. In mode 1 the jiechubangding_btn is hidden and a tap on
 * the whole row calls onitemclick. In mode 2 the button is shown and calls jichubangding, and row
 * taps are ignored. setData replaces only the list and redraws all rows.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.YinHangKaData;

import java.util.ArrayList;
import java.util.List;

public class YinHangKaAdapter extends RecyclerView.Adapter<YinHangKaAdapter.DiZhiAdapterHolder> {

    private int mType;//1点击选择  2解除绑定
    private Context mContext;
    private List<YinHangKaData> mItems = new ArrayList<>();

    /**
     * Stays null until setJieBangInterface is called, and both click handlers check for null, so
     * clicks before then do nothing.
     */
    private YinHangKaClickInterface yinHangKaClickInterface;


    public YinHangKaAdapter(Context context, List<YinHangKaData> items, int type) {
        mContext = context;
        mItems = items;
        mType = type;
    }


    /**
     * This can be set before or after rows are bound, because the listeners read this field when a
     * click happens rather than capturing its value at bind time.
     */
    public void setJieBangInterface(YinHangKaClickInterface interface1) {
        this.yinHangKaClickInterface = interface1;
    }

    @Override
    public DiZhiAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yinhangka, parent, false);
        return new DiZhiAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(DiZhiAdapterHolder holder, int position) {

        final YinHangKaData data = mItems.get(position);

        holder.yinhang_name.setText(data.bankname);
        // Any type other than 1 takes the else branch and shows the button. The button's listener
        // forwards only when mType is 2, so any other type shows a button that does nothing.
        if (mType == 1) {
            holder.jiechubangding_btn.setVisibility(View.GONE);
        } else {
            holder.jiechubangding_btn.setVisibility(View.VISIBLE);
            // The listener is set only in this branch. In mode 1 the button is GONE, so a listener
            // left on a recycled holder cannot fire.
            holder.jiechubangding_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yinHangKaClickInterface != null) {
                        if (mType == 2) {
                            yinHangKaClickInterface.jichubangding(data);
                        }
                    }
                }
            });
        }

        // Only the exact string "00" selects the chuxuka label, and every other accttype gets
        // xinyongka. A null accttype throws NullPointerException at equals.
        if (data.accttype.equals("00")) {
            holder.yinhangka_leixing_txt.setText(mContext.getString(R.string.chuxuka));
        } else {
            holder.yinhangka_leixing_txt.setText(mContext.getString(R.string.xinyongka));
        }


        holder.yinhang_kahao_name.setText(data.acctno);


        // The row listener is attached in every mode but forwards only in mode 1. In mode 2 only
        // the button reacts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yinHangKaClickInterface != null) {
                    if (mType == 1) {
                        yinHangKaClickInterface.onitemclick(data);
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Unlike the constructor, this keeps the current mType, so the adapter's mode cannot change
     * after creation.
     */
    public void setData(List<YinHangKaData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();

    }


    /**
     * Implemented by the screen that hosts the list. jichubangding receives the row's data from
     * the button in mode 2, and onitemclick receives it from a row tap in mode 1.
     */
    public interface YinHangKaClickInterface {

        public void jichubangding(YinHangKaData data);

        public void onitemclick(YinHangKaData data);
    }


    /**
     * Caches the four child views of item_yinhangka once per inflated row, so binding only sets
     * text, visibility and listeners.
     */
    class DiZhiAdapterHolder extends RecyclerView.ViewHolder {

        TextView yinhang_name;
        TextView yinhangka_leixing_txt;
        TextView yinhang_kahao_name;
        Button jiechubangding_btn;

        public DiZhiAdapterHolder(View view) {
            super(view);
            yinhang_name = (TextView) view.findViewById(R.id.yinhang_name);
            yinhangka_leixing_txt = (TextView) view.findViewById(R.id.yinhangka_leixing_txt);
            yinhang_kahao_name = (TextView) view.findViewById(R.id.yinhang_kahao_name);
            jiechubangding_btn = (Button) view.findViewById(R.id.jiechubangding_btn);

        }
    }

}
