/*
 * Shows KeHuData records as rows with a name, a phone number and a joined address, and offers two
 * actions per row. The edit button opens ActivityKeHuEdit with type 2 and the record. A tap on the
 * row itself hands the record back as the hosting activity's result and closes that activity, so
 * the host works as a picker.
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

import com.alviria.kanjihui.ActivityKeHuEdit;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.KeHuData;

import java.util.ArrayList;
import java.util.List;

public class KeHuAdapter extends RecyclerView.Adapter<KeHuAdapter.KeHuAdapterHolder> {

    private List<KeHuData> mItems = new ArrayList<>();
    private Context mContext;

    public KeHuAdapter(Context context, List<KeHuData> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public KeHuAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kehu, parent, false);
        return new KeHuAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeHuAdapterHolder holder, int position) {
        final KeHuData data = mItems.get(position);
        holder.name.setText(data.realname);
        holder.phone_num.setText(data.mobile);
        // The four address parts are joined with no separator, and a null part appears as the text
        // null.
        holder.address.setText(data.province + data.city + data.area + data.address);

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityKeHuEdit.class);
                intent.putExtra("type", 2);
                // The whole record travels in the intent, so KeHuData has to be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity below, so the adapter must be built with an
                // Activity context. The result carries the record under the data key with
                // RESULT_OK before finish closes the screen.
                Intent intent = new Intent();
                intent.putExtra("data", data);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps in the new list without copying it, then rebinds all rows.
     */
    public void setData(List<KeHuData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    class KeHuAdapterHolder extends RecyclerView.ViewHolder {

        TextView name, phone_num, address;
        Button edit;

        public KeHuAdapterHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            phone_num = view.findViewById(R.id.phone_num);
            address = view.findViewById(R.id.address);
            edit = view.findViewById(R.id.edit);
        }
    }
}
