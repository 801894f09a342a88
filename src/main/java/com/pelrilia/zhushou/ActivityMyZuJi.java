/*
 * Shows the records returned by App.Member.GetSignLogs for a date range as markers on a map, plus
 * three totals. onCreate loads the marker icon, finds the views, sets up two date pickers that
 * write into the start and end fields, fills both fields with defaults and then queries at once.
 * chaxun checks both fields and calls getData, which cancels any call still in flight before
 * sending the new request. A ret of 200 fills the count labels and hands the records to addMarker,
 * which redraws the map. The map view is driven by the activity's resume, pause and destroy
 * callbacks.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.QianDaoKeHUData;
import com.pelrilia.zhushou.utils.DateFormatUtils;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMyZuJi extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private CustomDatePicker baifangguo_start_datePicker, baifangguo_end_datePicker;
    private TextView baifangguo_start_time, baifangguo_end_time;


    /**
     * Created once in onCreate and reused for every marker, including markers added by later
     * queries.
     */
    private BitmapDescriptor markerBitmap;

    /**
     * The most recent request, kept so that a new query or onDestroy can cancel it.
     */
    private Call<HttpDataBean> zuJiCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zuji);
        // Loaded before the first query, because that query can reach addMarker.
        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        initView();
        // Runs after initView because it writes default text into the fields initView found, and
        // before chaxun, which reads that text.
        initDatePicker();
        chaxun();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.my_zuji);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMyZuJi.this.finish();
            }
        });

        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        //屏蔽旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        //屏蔽俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);

        baifangguo_start_time = (TextView) findViewById(R.id.baifangguo_start_time);
        baifangguo_end_time = (TextView) findViewById(R.id.baifangguo_end_time);

        baifangguo_start_time.setOnClickListener(onClickListener);
        baifangguo_end_time.setOnClickListener(onClickListener);
        findViewById(R.id.chaxun).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //得到当前的时间
            long time = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.baifangguo_start_time:

                    // The picker is handed the current time formatted by long2Str, not the text
                    // already in the field.
                    baifangguo_start_datePicker.show(DateFormatUtils.long2Str(time, false));
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
                case R.id.baifangguo_end_time:
                    baifangguo_end_datePicker.show(DateFormatUtils.long2Str(time, false));
                    break;
            }

        }
    };

    /**
     * Reads the two field texts and queries only when both are non-empty. Otherwise a toast is
     * shown and no request is made.
     */
    private void chaxun() {
        String s1 = baifangguo_start_time.getText().toString();
        String s2 = baifangguo_end_time.getText().toString();
        if (TextUtils.isEmpty(s1)) {
            CommonUtils.showToast(this, R.string.shuru_baifang_start_time, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(s2)){
            CommonUtils.showToast(this, R.string.shuru_baifang_start_time, Toast.LENGTH_SHORT);
            return;
        }

        getData(s1, s2);
    }

    private void initDatePicker() {
        // Both pickers accept times from this fixed start up to the moment they are created; end
        // is not updated later.
        long begin = DateFormatUtils.str2Long("2010-05-01", false);

        //当前时间
        long end = System.currentTimeMillis();

        baifangguo_start_datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                baifangguo_start_time.setText(time);
            }
        }, begin, end);

        baifangguo_end_datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                baifangguo_end_time.setText(time);
            }
        }, begin, end);

        // The start field gets DateFormatUtils.preMonth applied to now, and the end field gets now
        // formatted by long2Str. This way the first query in onCreate has both fields filled.
        baifangguo_start_time.setText(DateFormatUtils.preMonth(end, -1));
        baifangguo_end_time.setText(DateFormatUtils.long2Str(end, false));
        initPicker(baifangguo_start_datePicker, begin, end);
        initPicker(baifangguo_end_datePicker, begin, end);
    }


    /**
     * Applies the same three display settings to either picker.
     */
    private void initPicker(CustomDatePicker datePicker, long begin, long end) {
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }


    /**
     * Queries the records between start and end, then updates the labels and the map. Only one
     * request is tracked: a pending call is cancelled before the new one is enqueued, so an older
     * reply cannot overwrite newer results.
     */
    private void getData(String start, String end) {
        startProgressDialog(this);
        HttpInterface formInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpInterface.class);

        final String id = CommonUtils.getGuanLiYuanUserID(ActivityMyZuJi.this);

        Call<HttpDataBean> call = formInterface.getZuJi("App.Member.GetSignLogs", id, start, end);
        if (zuJiCall != null) {
            zuJiCall.cancel();
        }
        zuJiCall = call;

        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Dismissed before any branch, so each delivered reply closes the dialog opened
                // for it.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMyZuJi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {

                    Type listType = new TypeToken<ArrayList<QianDaoKeHUData>>() {
                    }.getType();

                    // The TypeToken keeps the generic list type so Gson builds QianDaoKeHUData
                    // elements. Each count label is filled from a format string resource using
                    // data.total, data.coopnum and data.amount.
                    ArrayList<QianDaoKeHUData> qianDaoKeHUDatas = new Gson().fromJson(response.body().data.items, listType);
                    ((TextView) findViewById(R.id.kehu_shuliang_txt)).setText(String.format(getString(R.string.kehushuliang), response.body().data.total));
                    ((TextView) findViewById(R.id.jishe_shuliang_txt)).setText(String.format(getString(R.string.jisheshuliang), response.body().data.coopnum));
                    ((TextView) findViewById(R.id.cunlan_shuliang_txt)).setText(String.format(getString(R.string.cunlanzhishu), response.body().data.amount));
                    // Reached only on ret 200, so an error reply keeps the markers from the last
                    // successful query.
                    addMarker(qianDaoKeHUDatas);
                } else {
                    CommonUtils.showToast(ActivityMyZuJi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A cancelled call also reports here. Returning early avoids a toast for it and
                // leaves the dialog to the newer request that replaced it, or to the activity
                // being destroyed.
                if (call.isCanceled()) {
                    return;
                }
                stopProgressDialog();
                CommonUtils.showToast(ActivityMyZuJi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Clears every overlay first, so each query's result replaces the map instead of adding to it.
     * Records lacking lat or lng are skipped. Every other record gets an icon marker and, at the
     * same point, a text overlay with its realname.
     */
    private void addMarker(ArrayList<QianDaoKeHUData> datas) {
        mBaiduMap.clear();

        for (int i = 0; i < datas.size(); i++) {
            QianDaoKeHUData qianDaoKeHUData = datas.get(i);
            if (!TextUtils.isEmpty(qianDaoKeHUData.lat) && !TextUtils.isEmpty(qianDaoKeHUData.lng)) {

                LatLng latLng = new LatLng(Double.valueOf(qianDaoKeHUData.lat), Double.valueOf(qianDaoKeHUData.lng));
                //添加Marker覆盖物
                MarkerOptions options = new MarkerOptions().position(latLng).icon(markerBitmap);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                //移动曾中心点
                if (i == 0) {
                    //定义地图状态
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres at zoom 18 on the record at list index 0. If that record has no
                    // coordinates, the camera is not moved for this result.
                    builder.target(latLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

                // Falls back to an empty label when realname is empty or null.
                String kehuName = "";
                if (!TextUtils.isEmpty(qianDaoKeHUData.realname)) {
                    kehuName = qianDaoKeHUData.realname;
                }

                //文字覆盖物
                TextOptions textOptions = new TextOptions()
                        .fontSize(30)
                        .text(kehuName)
                        .position(latLng);

                // The text overlay shares the marker's position, so the name is drawn at the
                // marker point.
                mBaiduMap.addOverlay(textOptions);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs these lifecycle calls forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here routes a pending reply into onFailure's cancelled branch, so it never
        // reaches this activity's views.
        if (zuJiCall != null) {
            zuJiCall.cancel();
        }
        mBaiduMap.clear();
        mMapView.onDestroy();
        // Nulled after its own onDestroy; nothing later in the activity uses it.
        mMapView = null;
        super.onDestroy();
    }

}
