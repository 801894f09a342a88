/*
 * Lists YouHuiQuanData items fetched with the backend method "App.Coupon.GetCouponList" and
 * reloads them on every onResume. getData parses the response items with Gson, creates the adapter
 * on the first successful load and passes later results to setData. The back image closes the
 * screen, and the right text opens ActivityWoDeYouHuiQuan.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.YouHuiQuanAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.YouHuiQuanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityYouHuiQuanCenter extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private RecyclerView youhuiquan_listview;
    private YouHuiQuanAdapter youHuiQuanAdapter;
    /**
     * Each parsed response replaces this list, so the clear in getData only empties the previous
     * list object.
     */
    private ArrayList<YouHuiQuanData> youHuiQuanDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuiquan_center);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the fetch each time the screen comes to the front, including the first time after
        // onCreate.
        getData();
    }

    /**
     * Sends one request per call with the fixed arguments "0", 1 and 200; a null body shows the
     * HTTP code and message, for example "404 Not Found", and a ret other than 200 shows the
     * server's msg.
     */
    private void getData() {
        youHuiQuanDataArrayList.clear();
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> call = httpInterface.getlingquanzhongxin("App.Coupon.GetCouponList", "0", 1, 200);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Dismissed before any branch runs, so the dialog closes whatever the response
                // holds.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityYouHuiQuanCenter.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<YouHuiQuanData>>() {
                    }.getType();
                    youHuiQuanDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    // The adapter and layout manager are set only on the first successful load;
                    // after that the same adapter just gets the new list.
                    if (youHuiQuanAdapter == null) {
                        youHuiQuanAdapter = new YouHuiQuanAdapter(ActivityYouHuiQuanCenter.this, youHuiQuanDataArrayList);
                        youhuiquan_listview.setLayoutManager(new LinearLayoutManager(ActivityYouHuiQuanCenter.this));
                        youhuiquan_listview.setAdapter(youHuiQuanAdapter);
                    } else {
                        youHuiQuanAdapter.setData(youHuiQuanDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(ActivityYouHuiQuanCenter.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityYouHuiQuanCenter.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.my_vip);
        right_txt.setText(R.string.wode_youhuiquan);

        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);

        youhuiquan_listview = (RecyclerView) findViewById(R.id.youhuiquan_listview);
    }

    /**
     * Back closes the screen; the right text opens ActivityWoDeYouHuiQuan with no extras.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    Intent intent = new Intent();
                    intent.setClass(ActivityYouHuiQuanCenter.this, ActivityWoDeYouHuiQuan.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
