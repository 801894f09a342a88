/*
 * Shows a list of delivery-address records in a RecyclerView, one row per record, marking the
 * default one and joining the address parts into one line. Each row's edit button opens
 * ActivityShouHuoDizhiEdit with that record. When the adapter was built with type 1, tapping the
 * row returns the record to the hosting Activity as its result and closes it.
 */
package com.alviria.kanjihui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alviria.kanjihui.ActivityShouHuoDizhiEdit;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.ShouHuoDiZhiData;

import java.util.ArrayList;
import java.util.List;

public class ShouHuoDizhiAdapter extends RecyclerView.Adapter<ShouHuoDizhiAdapter.DiZhiAdapterHolder> {

    private List<ShouHuoDiZhiData> mItems=new ArrayList<>();

    private Context mContext;
    /**
     * A value of 1 puts the adapter in pick mode, where tapping a row returns that address; any
     * other value makes row taps do nothing.
     */
    private int mType;

    /**
     * Stores the given list reference rather than a copy, then redraws every row.
     */
    public void   setData(List<ShouHuoDiZhiData> items ){
        mItems=items;
        notifyDataSetChanged();
    }

    public   ShouHuoDizhiAdapter(Context context,List<ShouHuoDiZhiData> items,int type){
        this.mContext=context;
        this.mItems=items;
        this.mType=type;
    }

    @NonNull
    @Override
    public DiZhiAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shouhuodizhi, parent, false);
        return new DiZhiAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiZhiAdapterHolder holder, int position) {
       final ShouHuoDiZhiData  data=mItems.get(position);
       // isdefault must be non-null, and only the exact string "1" shows the default label. The
       // else branch is needed because a recycled view may still be VISIBLE from an earlier row.
       if (data.isdefault.equals("1")){
           holder.moren_txt.setVisibility(View.VISIBLE);
       }else {
           holder.moren_txt.setVisibility(View.GONE);
       }
       holder.name.setText(data.realname);
       holder.phone_num.setText(data.mobile);
       // Plain concatenation with no separators: province A, city B, area C and address D give
       // "ABCD".
       holder.address.setText(data.province+data.city+data.area+data.address);

       holder.edit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent();
               intent.setClass(mContext,ActivityShouHuoDizhiEdit.class);
               // Passes tag 1 and the record under "data". Putting the object into the Intent
               // requires ShouHuoDiZhiData to be Serializable or Parcelable.
               intent.putExtra("tag",1);
               intent.putExtra("data",data);
               mContext.startActivity(intent);
           }
       });

       holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The casts require mContext to be an Activity. Calling setResult before finish
               // delivers the chosen address under "dizhi" to the caller that started this
               // Activity for a result.
               if (mType==1){
                   Intent data1 = new Intent();
                   data1.putExtra("dizhi",data);
                   ((Activity) mContext).setResult(Activity.RESULT_OK,data1);
                   ((Activity) mContext).finish();
               }
           }
       });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class DiZhiAdapterHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView phone_num;
        TextView address;
        TextView moren_txt;
        Button edit;
        public DiZhiAdapterHolder(View view){
            super(view);
            name=view.findViewById(R.id.name);
            moren_txt=view.findViewById(R.id.moren_txt);
            phone_num=view.findViewById(R.id.phone_num);
            address=view.findViewById(R.id.address);
            edit=view.findViewById(R.id.edit);
        }
    }
}
