/*
 * Binds customer records to list rows, choosing fallback values for name, company and phone, and
 * switching the action button by whether a location is set. Tapping a row opens the customer
 * detail screen with the record's id. The two row buttons are forwarded to an optional
 * ItemClickListener set by the host. changeData swaps the backing list and redraws every row.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.ActivityKeHuXiangQing;
import com.pelrilia.zhushou.databean.KeHuData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;
import java.util.List;

public class KeHuAdapter extends RecyclerView.Adapter<KeHuAdapter.KeHuAdapterHolder> {

    private List<KeHuData> mItems = new ArrayList<KeHuData>();
    private ArrayList<Integer> mSectionPositions;
    private Context mContext;
    private ItemClickListener itemClickListener;

    public KeHuAdapter(Context context, List<KeHuData> mItems) {
        this.mContext = context;
        this.mItems = mItems;
    }

    /**
     * Receives the record behind a tapped daka_txt or caijixinxi_txt button.
     */
    public interface ItemClickListener {
        void itemClickDaKa(KeHuData keHuData);

        void itemClickCaiJiXinXi(KeHuData keHuData);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        TextView gongsi_name_txt, kehu_name_txt, kehu_phone_txt, kehu_dizhi_txt, wanshanxinxi_txt, daka_txt, caijixinxi_txt;

        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            gongsi_name_txt = (TextView) itemView.findViewById(R.id.gongsi_name_txt);
            kehu_name_txt = (TextView) itemView.findViewById(R.id.kehu_name_txt);
            kehu_phone_txt = (TextView) itemView.findViewById(R.id.kehu_phone_txt);
            kehu_dizhi_txt = (TextView) itemView.findViewById(R.id.kehu_dizhi_txt);
            wanshanxinxi_txt = (TextView) itemView.findViewById(R.id.wanshanxinxi_txt);
            daka_txt = (TextView) itemView.findViewById(R.id.daka_txt);
            caijixinxi_txt = (TextView) itemView.findViewById(R.id.caijixinxi_txt);

        }
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_pelrilia_kehu, parent, false);
        return new KeHuAdapterHolder(v);
    }

    @Override
    public void onBindViewHolder(KeHuAdapterHolder holder, int position) {
        final KeHuData keHuData = mItems.get(position);
        // The display name falls back to faren when realname is null or empty, since
        // TextUtils.isEmpty treats both the same way; this name is reused for the company line
        // below.
        String realName = "";
        if (!TextUtils.isEmpty(keHuData.realname)) {
            realName = keHuData.realname;
        } else {
            realName = keHuData.faren;
        }

        holder.kehu_name_txt.setText(realName);

        if (!TextUtils.isEmpty(keHuData.company)) {
            holder.gongsi_name_txt.setText(keHuData.company);
        } else {
            // With no company, the company line becomes the display name followed by the jichang
            // string resource.
            holder.gongsi_name_txt.setText(realName + mContext.getString(R.string.jichang));
        }

        String kehuMoblie = "";
        // The phone shows mobile, or dmobile when mobile is null or empty.
        if (!TextUtils.isEmpty(keHuData.mobile)) {
            kehuMoblie = keHuData.mobile;
        } else {
            kehuMoblie = keHuData.dmobile;
        }
        holder.kehu_phone_txt.setText(kehuMoblie);

        holder.kehu_dizhi_txt.setText(keHuData.city + keHuData.town + keHuData.address);
        // A null or empty lat decides which of two buttons shows: wanshanxinxi_txt without it,
        // daka_txt with it. Exactly one is visible per row, and both are set on each bind because
        // holders are recycled.
        if (TextUtils.isEmpty(keHuData.lat)) {
            holder.wanshanxinxi_txt.setVisibility(View.VISIBLE);
            holder.daka_txt.setVisibility(View.GONE);
        } else {
            holder.wanshanxinxi_txt.setVisibility(View.GONE);
            holder.daka_txt.setVisibility(View.VISIBLE);
        }

        // Listeners are attached again on every bind so they capture the record at the current
        // position, not one from a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityKeHuXiangQing.class);
                intent.putExtra("cid",keHuData.id);
                mContext.startActivity(intent);
            }
        });

        holder.daka_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, button taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.itemClickDaKa(keHuData);
                }
            }
        });

        holder.caijixinxi_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.itemClickCaiJiXinXi(keHuData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The passed list is stored as is, not copied by this method, and every row is redrawn.
     */
    public void changeData(List<KeHuData> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
