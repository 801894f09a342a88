/*
 * Binds customer search results, wrapped in AZItemEntity, to rows that show the same fallback
 * name, company and phone fields as the main customer list, and adds a per-row toggle for picking
 * several customers. Picked customers are kept in a map keyed by id that changeData does not
 * clear, so results can be replaced while the picks stay. The host reads the live map through
 * getSelectKehu. Tapping a row body opens the customer detail screen.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrilia.zhushou.ActivityKeHuXiangQing;
import com.pelrilia.zhushou.azlist.AZBaseAdapter;
import com.pelrilia.zhushou.azlist.AZItemEntity;
import com.pelrilia.zhushou.databean.KeHuData;
import com.alviria.kanjihui.R;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends AZBaseAdapter<KeHuData, SearchAdapter.ItemHolder> {
    private Context mContext;
    /**
     * Keyed by customer id, so two records with the same id count as one pick, and a later put
     * replaces the stored record.
     */
    private HashMap<String, KeHuData> selectKehu = new HashMap<String, KeHuData>();

    public SearchAdapter(Context context, List<AZItemEntity<KeHuData>> list) {
        super(list);
        mContext = context;
    }

    public HashMap<String, KeHuData> getSelectKehu() {
        return selectKehu;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kehu_adapter, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final KeHuData keHuData = mDataList.get(position).getValue();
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
            holder.gongsi_name_txt.setText(realName + mContext.getString(R.string.jichang));
        }

        String kehuMoblie = "";
        if (!TextUtils.isEmpty(keHuData.mobile)) {
            kehuMoblie = keHuData.mobile;
        } else {
            kehuMoblie = keHuData.dmobile;
        }
        holder.kehu_phone_txt.setText(kehuMoblie);

        holder.kehu_dizhi_txt.setText(keHuData.city + keHuData.town + keHuData.address);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityKeHuXiangQing.class);
                intent.putExtra("cid",keHuData.id);
                mContext.startActivity(intent);
            }
        });

        // The record is stored on the toggle itself so its click handler reads this row's
        // customer, not one captured from a recycled row.
        holder.select_image.setTag(keHuData);
        holder.select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle updates the map and this view's selected state directly, without
                // notifyDataSetChanged, since no other row changes.
                KeHuData mKeHu = (KeHuData) v.getTag();
                if (selectKehu.containsKey(mKeHu.id)) {
                    selectKehu.remove(mKeHu.id);
                    v.setSelected(false);
                } else {
                    selectKehu.put(mKeHu.id, mKeHu);
                    v.setSelected(true);
                }
            }
        });

        // The toggle state is restored from the map on every bind; without this a recycled row
        // would keep the previous customer's selected look.
        if (selectKehu.containsKey(keHuData.id)) {
            holder.select_image.setSelected(true);
        } else {
            holder.select_image.setSelected(false);
        }
    }

    /**
     * Only the list is replaced; selectKehu is left as it is, so ids picked before the change stay
     * selected if they appear again.
     */
    public void changeData(List<AZItemEntity<KeHuData>> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }


    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView gongsi_name_txt, kehu_name_txt, kehu_phone_txt, kehu_dizhi_txt;
        ImageView select_image;

        ItemHolder(View view) {
            super(view);
            gongsi_name_txt = (TextView) view.findViewById(R.id.gongsi_name_txt);
            kehu_name_txt = (TextView) view.findViewById(R.id.kehu_name_txt);
            kehu_phone_txt = (TextView) view.findViewById(R.id.kehu_phone_txt);
            kehu_dizhi_txt = (TextView) view.findViewById(R.id.kehu_dizhi_txt);
            select_image = (ImageView) view.findViewById(R.id.select_image);
        }
    }
}
