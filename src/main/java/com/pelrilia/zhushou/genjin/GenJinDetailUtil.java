/*
 * Read-only counterpart of the editing form. It inflates a view showing a client's name and phone,
 * the remarks of one log in a vertical list, and the log's intention as a star rating. newView
 * binds the widgets first and then fills them.
 */
package com.pelrilia.zhushou.genjin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.LogsRemarkAdapter;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.LogsData;
import com.alviria.kanjihui.R;

public class GenJinDetailUtil {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView kehu_name_txt,kehu_phone_txt;
    private KeHuData mKeHuData;
    private LogsData mLogsData;
    private LogsRemarkAdapter logsRemarkAdapter;
    private RecyclerView genjin_list;
    private AppCompatRatingBar hezuoyixiang_rate;

    public GenJinDetailUtil(Context context,KeHuData kehu,LogsData logs){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mKeHuData = kehu;
        mLogsData = logs;
    }

    public View newView(){
        @SuppressLint("InflateParams") View view =
                inflater.inflate(R.layout.genjin_detail_view, null);
        initView(view);
        initViewContent();
        return view;
    }

    /**
     * Must run after initView, whose lookups it depends on.
     */
    private void initViewContent() {
        kehu_name_txt.setText(mKeHuData.realname);
        kehu_phone_txt.setText(mKeHuData.mobile);

        // Each entry of the log's remarks becomes one row through LogsRemarkAdapter.
        logsRemarkAdapter = new LogsRemarkAdapter(mContext,mLogsData.remarks);
        genjin_list.setLayoutManager(new LinearLayoutManager(mContext));
        genjin_list.setAdapter(logsRemarkAdapter);

        try {
            // An intention such as "2" shows two stars. A null or non-numeric value throws and is
            // ignored, which keeps the layout's default rating.
            hezuoyixiang_rate.setRating(Float.valueOf(mLogsData.intention));
        } catch (Exception e) {
            //Ignore
        }
    }

    private void initView(View view) {
        kehu_name_txt = (TextView)view.findViewById(R.id.kehu_name_txt);
        kehu_phone_txt = (TextView)view.findViewById(R.id.kehu_phone_txt);
        genjin_list = (RecyclerView)view.findViewById(R.id.genjin_list);
        hezuoyixiang_rate = (AppCompatRatingBar)view.findViewById(R.id.hezuoyixiang_rate);
    }
}
