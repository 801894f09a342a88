/*
 * Lists suppliers, showing name and phone for each `GongYingShangData`, with links to an editing
 * screen. The two text links and the row itself each start `ActivityGongYingShangXinXiEdit` with a
 * different "type" code, the adapter's category and the supplier. When the adapter is built with
 * `need_data` true, tapping a row instead returns the supplier to the calling screen as its result
 * and closes it.
 */
package com.pelrilia.zhushou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.ActivityGongYingShangXinXiEdit;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;
import java.util.List;

public class GongYingShangAdapter extends RecyclerView.Adapter<GongYingShangAdapter.KeHuAdapterHolder> {
    private Context mContext;
    /**
     * 列表项集合
     */
    private List<GongYingShangData> mItems = new ArrayList<>();

    /**
     * When true, a row tap returns the supplier as a result instead of opening the edit screen.
     */
    private boolean need_data;
    /**
     * Passed through unchanged as the "category" extra on every launch of the edit screen.
     */
    private String category;

    public GongYingShangAdapter(Context context, List<GongYingShangData> items,boolean need_data,String category) {
        this.mContext = context;
        this.mItems = items;
        this.need_data = need_data;
        this.category = category;
    }

    @Override
    public KeHuAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 列表项View
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gongyingshang, parent,false);
        return new KeHuAdapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final KeHuAdapterHolder holder, final int position) {
        // 初始化数据源
        final GongYingShangData gongYingShangData = mItems.get(position);


        holder.gongyingshang_name_txt.setText(gongYingShangData.realname);
        holder.gongyingshang_phone_txt.setText(gongYingShangData.mobile);


        // This link launches the edit screen with type 3; the edit link below uses type 2 and a
        // plain row tap uses type 4, each with the same category and supplier extras.
        holder.chakanpingjia_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                in.putExtra("type",3);
                in.putExtra("category",category);
                // Because the supplier object is passed through `putExtra`, `GongYingShangData`
                // must be `Serializable` or `Parcelable`.
                in.putExtra("gongyingshang_data",gongYingShangData);
                mContext.startActivity(in);
            }
        });
        holder.edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                in.putExtra("type",2);
                in.putExtra("category",category);
                in.putExtra("gongyingshang_data",gongYingShangData);
                mContext.startActivity(in);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning a result casts `mContext` to `Activity`, so in this mode the adapter
                // must be built with the hosting activity, not another kind of context.
                if (need_data){
                    Intent in = new Intent();
                    in.putExtra("data",gongYingShangData);
                    ((Activity)mContext).setResult(Activity.RESULT_OK,in);
                    ((Activity)mContext).finish();
                }
                else{
                    Intent in = new Intent();
                    in.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                    in.putExtra("type",4);
                    in.putExtra("category",category);
                    in.putExtra("gongyingshang_data",gongYingShangData);
                    mContext.startActivity(in);

                }


            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Swaps in the new list by reference and redraws all rows.
     */
    public void changeData(List<GongYingShangData> items){
        this.mItems = items;
        notifyDataSetChanged();
    }


    class KeHuAdapterHolder extends RecyclerView.ViewHolder {
        public KeHuAdapterHolder(View itemView) {
            super(itemView);
            gongyingshang_name_txt = (TextView) itemView.findViewById(R.id.gongyingshang_name_txt);
            gongyingshang_phone_txt = (TextView) itemView.findViewById(R.id.gongyingshang_phone_txt);
            edit_txt = (TextView) itemView.findViewById(R.id.edit_txt);
            chakanpingjia_txt = (TextView) itemView.findViewById(R.id.chakanpingjia_txt);
        }
        TextView gongyingshang_name_txt;
        TextView gongyingshang_phone_txt;
        TextView edit_txt;
        TextView chakanpingjia_txt;

    }
}
