/*
 * Shows MenuData entries as buttons where at most one is marked checked. mBooleanArray records the
 * checked position and mLastCheckedPosition the latest one. onBindViewHolder reads the array to
 * pick text color and background, and picks the label and text size by the entry's type. Row
 * clicks only report their position to an outside OnItemClickListener; the checked mark changes
 * only through setItemChecked, and setData clears it together with the list.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.MenuData;
import com.alviria.kanjihui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FeiLeiMenuAdapter extends RecyclerView.Adapter<FeiLeiMenuAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Maps position to checked; a missing position reads as false, so a fresh array means nothing
     * is checked.
     */
    private SparseBooleanArray mBooleanArray;
    /**
     * -1 means nothing has been checked yet.
     */
    private int mLastCheckedPosition = -1;//记录上次选中的位置
    private OnItemClickListener mClickListener;
    private List<MenuData> mItems = new ArrayList<>();

    public FeiLeiMenuAdapter(Context context,ArrayList<MenuData> menuDatas) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mItems=menuDatas;
        mBooleanArray = new SparseBooleanArray(mItems.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.item_menu,parent,false);
        final  MyViewHolder viewHolder=new MyViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;
                // Read at click time rather than captured at creation because the holder is reused
                // for other positions; it can be RecyclerView.NO_POSITION (-1) while data is
                // changing, and that value is passed on unchanged.
                position=viewHolder.getAdapterPosition();
                if( mClickListener!=null){

                    mClickListener.onItemClick(position, v,viewHolder);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both states set color and background, so a recycled view never keeps the look of the
        // position it showed before.
        if(!mBooleanArray.get(position)){
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.tvName.setBackgroundResource(R.drawable.btn_gray2_shape);
        }else{
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvName.setBackgroundResource(R.drawable.btn_bg_app_shape);

        }


        final MenuData menuData= mItems.get(position);
        // The name comes from a different nested object for each type; a type matching none of the
        // four leaves tvName's text and size as they were.
        if(menuData.type==MenuData.TYPE_YIMIAO_ZHONGLEI){
            // Names longer than five characters drop to size 10, so a six-character name shows at
            // 10 and a five-character one at 14; the same rule repeats in every branch.
            if(menuData.yiMiaoZhongLeiData.vaccinename.length()>5){
                holder.tvName.setTextSize(10);
            }else {
                holder.tvName.setTextSize(14);
            }
            holder.tvName.setText(menuData.yiMiaoZhongLeiData.vaccinename);
        }else if(menuData.type==MenuData.TYPE_SILIAO_ZHONGLEI){
            if(menuData.siLiaoYuanLiaoData.foddername.length()>5){
                holder.tvName.setTextSize(10);
            }else {
                holder.tvName.setTextSize(14);
            }
            holder.tvName.setText(menuData.siLiaoYuanLiaoData.foddername);
        }else if(menuData.type==MenuData.TYPE_SHANGPIN_ZHONGLEI){
            if(menuData.shangPinZhongLeiData.catename.length()>5){
                holder.tvName.setTextSize(10);
            }else {
                holder.tvName.setTextSize(14);
            }
            holder.tvName.setText(menuData.shangPinZhongLeiData.catename);
        }else if(menuData.type==MenuData.TYPE_ZHANGMU_CAIWU_FENLEI){
            if(menuData.caiWuFenLeiData.catename.length()>5){
                holder.tvName.setTextSize(10);
            }else {
                holder.tvName.setTextSize(14);
            }
            holder.tvName.setText(menuData.caiWuFenLeiData.catename);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


    //单选
    public void setItemChecked(int position){
        // Checking the current position again returns early, so nothing is redrawn.
        if(position==mLastCheckedPosition)
        {
            return;
        }
        // Only the previous position is cleared, so the array holds at most one true entry.
        mBooleanArray.put(position,true);
        if(mLastCheckedPosition>-1){
            mBooleanArray.put(mLastCheckedPosition,false);
            notifyItemChanged(mLastCheckedPosition);
        }
        notifyDataSetChanged();
        // Updated only after the old position has been cleared above, which needs the old value.
        mLastCheckedPosition=position;
    }


    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mClickListener = listener;
    }

    /**
     * A new array and -1 discard the old selection, since positions in the new list need not match
     * the old ones.
     */
    public void setData(ArrayList<MenuData> data){
        this.mItems = data;
        mBooleanArray = new SparseBooleanArray(mItems.size());
        mLastCheckedPosition = -1;
        notifyDataSetChanged();
    }

}
