/*
 * Lists the memo entries for one date, taken from the launching intent's date_time extra, and
 * keeps the list current. onCreate wires the views, loads the list through getData and registers
 * with EventBus. The right title button opens ActivityAddBeiWangLu for the same date. When a
 * TYPE_UPDATE_RILI_BEIWANGLU event arrives, getData runs again on the main thread; the
 * registration ends in onDestroy.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.BeiWangLuListAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.BeiWangLuItemData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.event.MessageEvent;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityBeiWangLuList extends BaseActivity {

    private String date_time;

    private RecyclerView mRecyclerView;
    private BeiWangLuListAdapter beiWangLuListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beiwanglu_list);

        // The extras bundle must be present. This date is both shown in riqi_txt and sent as the
        // query value in getData.
        date_time = getIntent().getExtras().getString("date_time");

        initView();
        getData();

        // Registration lasts until onDestroy, so updates posted while another screen is on top
        // still trigger a reload here.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.ciri_beiwanglu);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.xinzeng_beiwanglu);

        mRecyclerView = findViewById(R.id.beiwanglu_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.right_txt).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.riqi_txt)).setText(date_time);

        // The adapter starts empty, and getData fills it through changeData once the reply
        // arrives.
        beiWangLuListAdapter = new BeiWangLuListAdapter(this, new ArrayList<BeiWangLuItemData>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(beiWangLuListAdapter);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.back_img) {
                finish();
            } else if (v.getId() == R.id.right_txt) {
                Intent intent = new Intent();
                intent.setClass(ActivityBeiWangLuList.this, ActivityAddBeiWangLu.class);
                // Passes the same date on, so the new memo is created for the day this list shows.
                intent.putExtra("date_time", date_time);
                startActivity(intent);
            }
        }
    };


    private void getData() {
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> httpDataBeanCall = httpInterface.getBeiwangluByDay("App.Member.GetClientMemoList", CommonUtils.getGuanLiYuanUserID(ActivityBeiWangLuList.this), date_time);
        httpDataBeanCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is closed before the body is checked, so every reply dismisses it.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityBeiWangLuList.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // The TypeToken keeps the element type, so Gson yields BeiWangLuItemData
                    // objects instead of untyped maps.
                    Type type = new TypeToken<ArrayList<BeiWangLuItemData>>() {
                    }.getType();
                    ArrayList<BeiWangLuItemData> beiWangLuItemArrayList = new Gson().fromJson(response.body().data.items, type);
                    // Only a non-null, non-empty list is handed to the adapter. Otherwise the rows
                    // already shown are left as they are.
                    if (beiWangLuItemArrayList != null && beiWangLuItemArrayList.size() > 0) {
                        beiWangLuListAdapter.changeData(beiWangLuItemArrayList);
                    }
                } else {
                    CommonUtils.showToast(ActivityBeiWangLuList.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityBeiWangLuList.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered to the activity after it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * MAIN thread mode lets getData open the progress dialog and start the request from the UI
     * thread, even when the event was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.TYPE_UPDATE_RILI_BEIWANGLU) {
            getData();
        }
    }
}
