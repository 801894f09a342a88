/*
 * Shows one month of memos for the current user as a calendar grid. It opens on the device's
 * current month, and the previous and next arrows step the month, wrapping the year. Each change
 * calls getData, which updates the header and fetches that month's memos. The returned list is
 * padded at the front with blank entries so the first date sits under its weekday column, then
 * passed to a single reused RiLiDayAdapter. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy; a TYPE_UPDATE_RILI_BEIWANGLU event reloads the month shown.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.RiLiDayAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.RiLiBeiWangLuData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityRiLi extends BaseActivity {


    private TextView nian_txt;
    private TextView month_txt;
    private GridView riqi_gridview;
    /**
     * Zero-based like Calendar.MONTH (0 = January), while getData takes a 1-based month, so every
     * caller passes currentmonth + 1.
     */
    int currentmonth;
    int currentyear;

    private RiLiDayAdapter riLiDayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ri_li);
        Calendar calendar = Calendar.getInstance();
        currentyear = calendar.get(Calendar.YEAR);
        currentmonth = calendar.get(Calendar.MONTH);
        initView();
        getData(currentyear, currentmonth + 1);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * The parameters shadow the fields and are 1-based; this method never changes the fields.
     */
    private void getData(int currentyear, int currentmonth) {
        String currentyearstr = String.valueOf(currentyear);
        String currentmonthstr;
        // Pads to two digits for both display and request: 3 becomes "03", 12 stays "12".
        if (currentmonth < 10) {
            currentmonthstr = "0" + currentmonth;
        } else {
            currentmonthstr = String.valueOf(currentmonth);
        }
        // The header switches to the new month before the request, so it shows that month even if
        // loading fails.
        nian_txt.setText(currentyearstr);
        month_txt.setText(currentmonthstr);
        Log.e("water", "onMonthChange: " + currentyearstr + " -- " + currentmonthstr);
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> getbeiwanglu = httpInterface.getBeiwangluByMonth("App.Member.GetClientMemos", CommonUtils.getGuanLiYuanUserID(this)
                , currentyearstr, currentmonthstr);
        getbeiwanglu.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // With no body, the toast shows the HTTP status message instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityRiLi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<RiLiBeiWangLuData>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<RiLiBeiWangLuData> list = gson.fromJson(response.body().data.items, listType);
                    // When the list is null or empty, the grid is left as it was.
                    if (list != null && list.size() > 0) {
                        RiLiBeiWangLuData firstdata = list.get(0);
                        try {
                            Calendar calendar = CommonUtils.stringtoCal(firstdata.date);
                            // 在月初之前补空白格，使首日对齐到星期列
                            int length = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                            for (int i = 0; i < length; i++) {
                                RiLiBeiWangLuData riLiBeiWangLuData = new RiLiBeiWangLuData();
                                // Every inserted entry is blank, so repeatedly adding at index 0
                                // needs no ordering.
                                list.add(0, riLiBeiWangLuData);
                            }
                            // The adapter is built on the first successful load; later months
                            // reuse it through changeData.
                            if (riLiDayAdapter == null) {
                                riLiDayAdapter = new RiLiDayAdapter(ActivityRiLi.this, list);
                                riqi_gridview.setAdapter(riLiDayAdapter);
                            } else {
                                riLiDayAdapter.changeData(list);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    CommonUtils.showToast(ActivityRiLi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityRiLi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    private void initView() {
        ImageView back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(onClickListener);
        TextView right = findViewById(R.id.right_txt);
        right.setVisibility(View.GONE);
        TextView title = findViewById(R.id.title_txt);
        title.setText(R.string.beiwanglu);
        nian_txt = (TextView) findViewById(R.id.nian_txt);
        month_txt = (TextView) findViewById(R.id.month_txt);
        riqi_gridview = (GridView) findViewById(R.id.riqi_gridview);
        findViewById(R.id.pre_page_img).setOnClickListener(onClickListener);
        findViewById(R.id.next_page_img).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.pre_page_img:
                    //上一页
                    if (currentmonth == 0) {
                        currentmonth = 11;
                        currentyear -= 1;
                    } else {
                        currentmonth -= 1;
                    }
                    getData(currentyear, currentmonth + 1);
                    break;
                case R.id.next_page_img:
                    // Stepping forward from December (11) wraps to January (0) of the next year.
                    if (currentmonth == 11) {
                        currentmonth = 0;
                        currentyear += 1;
                    } else {
                        currentmonth += 1;
                    }
                    getData(currentyear, currentmonth + 1);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode is needed because getData updates views and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//默认为POSTING
    public void handleEvent(MessageEvent event) {
        int messagetype = event.getMessageType();
        if (messagetype == MessageEvent.TYPE_UPDATE_RILI_BEIWANGLU) {
            // Reloads the month currently shown, not necessarily today's month.
            getData(currentyear, currentmonth + 1);
        }
    }

}
