/*
 * Fills a calendar grid with one cell per entry, showing the day number, a highlight for today and
 * up to four type icons. The cell's text view carries its entry as a tag. A tap opens the list of
 * notes for that date when the entry already has types, or the screen for adding one when it has
 * none. Entries with an empty date render as blank, untagged cells that ignore taps. changeData
 * swaps the list and redraws.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrilia.zhushou.ActivityAddBeiWangLu;
import com.pelrilia.zhushou.ActivityBeiWangLuList;
import com.pelrilia.zhushou.databean.RiLiBeiWangLuData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RiLiDayAdapter extends BaseAdapter {
    private List<RiLiBeiWangLuData> mList = new ArrayList<RiLiBeiWangLuData>();
    private Context mContext;

    public RiLiDayAdapter(Context mContext, List<RiLiBeiWangLuData> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid can be built before any data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RiLiBeiWangLuData getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the positions.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rili_day, parent, false);
            holder = new ViewHolder();
            holder.day_txt = (TextView) convertView.findViewById(R.id.day_txt);
            holder.siliao_img = (ImageView) convertView.findViewById(R.id.siliao_img);
            holder.dongbao_img = (ImageView) convertView.findViewById(R.id.dongbao_img);
            holder.yimiao_img = (ImageView) convertView.findViewById(R.id.yimiao_img);
            holder.qita_img = (ImageView) convertView.findViewById(R.id.qita_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RiLiBeiWangLuData riLiBeiWangLuData = mList.get(position);

        // Cells are recycled, so every branch below sets all icons, the background and the tag
        // again instead of relying on the previous state.
        if (!TextUtils.isEmpty(riLiBeiWangLuData.date)) {
            String nowDate = CommonUtils.timeconverthhmm(System.currentTimeMillis(), "yyyy-MM-dd");
            // The day text is everything after the last dash. For a yyyy-MM-dd value the last dash
            // sits at index 7, so substring(8) leaves two digits and keeps any leading zero. With
            // no dash, lastIndexOf gives -1 and the whole string shows.
            int nianFenLen = riLiBeiWangLuData.date.lastIndexOf("-") + 1;
            holder.day_txt.setText(riLiBeiWangLuData.date.substring(nianFenLen));

            // Today is highlighted only on exact string equality, so the entry's date must use the
            // same zero-padded yyyy-MM-dd form as the formatted current time.
            if (nowDate.equals(riLiBeiWangLuData.date)) {
                holder.day_txt.setBackgroundResource(R.drawable.xiaoyuandian_rili_shape);
            } else {
                holder.day_txt.setBackgroundColor(0x00000000);
            }

            holder.day_txt.setTag(riLiBeiWangLuData);

            // All four icons are hidden first, then one is revealed for each recognized type
            // string. A repeated type only sets the same icon again, and an unrecognized string
            // reveals nothing.
            if (riLiBeiWangLuData.types != null && riLiBeiWangLuData.types.size() != 0) {
                holder.siliao_img.setVisibility(View.INVISIBLE);
                holder.dongbao_img.setVisibility(View.INVISIBLE);
                holder.yimiao_img.setVisibility(View.INVISIBLE);
                holder.qita_img.setVisibility(View.INVISIBLE);
                for (int i = 0; i < riLiBeiWangLuData.types.size(); i++) {

                    String type = riLiBeiWangLuData.types.get(i);
                    if (type.equals("饲料")) {
                        holder.siliao_img.setVisibility(View.VISIBLE);
                    } else if (type.equals("动保")) {
                        holder.dongbao_img.setVisibility(View.VISIBLE);
                    } else if (type.equals("疫苗")) {
                        holder.yimiao_img.setVisibility(View.VISIBLE);
                    } else if (type.equals("其它")) {
                        holder.qita_img.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.siliao_img.setVisibility(View.INVISIBLE);
                holder.dongbao_img.setVisibility(View.INVISIBLE);
                holder.yimiao_img.setVisibility(View.INVISIBLE);
                holder.qita_img.setVisibility(View.INVISIBLE);
            }


        } else {
            holder.siliao_img.setVisibility(View.INVISIBLE);
            holder.dongbao_img.setVisibility(View.INVISIBLE);
            holder.yimiao_img.setVisibility(View.INVISIBLE);
            holder.qita_img.setVisibility(View.INVISIBLE);
            holder.day_txt.setText("");
            holder.day_txt.setBackgroundColor(0x00000000);
            holder.day_txt.setTag(null);
        }

        // The listener reads the tag at tap time, so it follows whatever entry the cell shows at
        // that moment. Both target screens receive the entry's date under the "date_time" extra.
        holder.day_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    RiLiBeiWangLuData riLiBeiWangLuData = (RiLiBeiWangLuData) v.getTag();
                    if (riLiBeiWangLuData.types != null && riLiBeiWangLuData.types.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBeiWangLuList.class);
                        intent.putExtra("date_time",riLiBeiWangLuData.date);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityAddBeiWangLu.class);
                        intent.putExtra("date_time",riLiBeiWangLuData.date);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView siliao_img, dongbao_img, yimiao_img, qita_img;
        TextView day_txt;
    }

    public void changeData(ArrayList<RiLiBeiWangLuData> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
