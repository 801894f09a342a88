/*
 * Shows the list of merchant records for one category fetched from the server, and offers a button
 * that opens the edit screen to add a new one. The "type" extra sets the category sent to the
 * server. When the "need" extra is false it also picks the title; when it is true a selection
 * title is shown and the flag goes to the adapter. onCreate reads the extras and wires the views.
 * onResume fetches the list each time the screen becomes visible. The first successful response
 * creates the adapter and layout manager, and later responses hand the new list to changeData.
 */
package com.pelrilia.zhushou;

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
import com.pelrilia.zhushou.adapter.GongYingShangAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGongYingShang extends BaseActivity {
    /**
     * Category key from the "type" extra. It filters the server query, picks the title and is
     * forwarded to the edit screen as "category".
     */
    private String type;

    private ImageView back_img;

    private TextView title_txt;

    private TextView right_txt;

    private RecyclerView gongyingshang_list;

    private ArrayList<GongYingShangData> gongYingShangDataArrayList = new ArrayList<GongYingShangData>();

    private GongYingShangAdapter gongYingShangAdapter;

    /**
     * From the "need" extra. When true, a generic selection title replaces the per-category one
     * and the flag is handed to the adapter.
     */
    private boolean need_returndata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_ying_shang);
        this.type = getIntent().getExtras().getString("type");
        this.need_returndata = getIntent().getExtras().getBoolean("need");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fetch runs in onResume rather than onCreate so the list reloads whenever the user
        // comes back, for example after the edit screen finishes adding a record.
        getData(type);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        gongyingshang_list = (RecyclerView) findViewById(R.id.gongyingshang_list);

        right_txt.setText(R.string.xinzeng_gongyingshang);

        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);

        // Only the six listed category keys set a title; any other key leaves whatever title the
        // layout defines.
        if(!need_returndata) {
            if(type.equals("egg")) {
                title_txt.setText(R.string.danshang);
            } else if(type.equals("corn")) {
                title_txt.setText(R.string.yumigongyingshang);
            } else if(type.equals("bean")) {
                title_txt.setText(R.string.doupogongyingshang);
            } else if(type.equals("shifen")) {
                title_txt.setText(R.string.shifengongyingshang);
            } else if(type.equals("fupi")) {
                title_txt.setText(R.string.fupigongyingshang);
            } else if(type.equals("vaccine")) {
                title_txt.setText(R.string.yimiaogongyingshang);
            }
        } else {
            title_txt.setText(R.string.xuanze_gongyingshang);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    Intent intent = new Intent();
                    intent.setClass(ActivityGongYingShang.this, ActivityGongYingShangXinXiEdit.class);
                    // Mode 1 tells the edit screen to start with empty fields and not to read a
                    // "gongyingshang_data" extra.
                    intent.putExtra("type", 1);
                    intent.putExtra("category", type);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void getData(final String type) {
        // The dialog stays up until onResponse or onFailure calls stopProgressDialog.
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sales-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface hi = retrofit.create(HttpInterface.class);
        String guanliyuan_id = CommonUtils.getGuanLiYuanUserID(this);
        Call<HttpDataBean> call = hi.getGongYingShang("App.Base.GetMerchList", guanliyuan_id, type);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Success needs both a body and ret == 200. Otherwise the toast shows the server's
                // msg, or the HTTP status message when there is no body.
                if(response.body() != null && response.body().ret == 200) {
                    Gson gson = new Gson();
                    Type jsontype = new TypeToken<ArrayList<GongYingShangData>>(){}.getType();
                    // data.items is parsed as a JSON array through the TypeToken, and the field is
                    // replaced with the new list rather than appended to.
                    gongYingShangDataArrayList = gson.fromJson(response.body().data.items, jsontype);

                    // The adapter is built only once; each reload in onResume after that goes
                    // through changeData.
                    if(gongYingShangAdapter == null) {
                        gongYingShangAdapter = new GongYingShangAdapter(ActivityGongYingShang.this, gongYingShangDataArrayList, need_returndata, type);
                        gongyingshang_list.setLayoutManager(new LinearLayoutManager(ActivityGongYingShang.this));
                        gongyingshang_list.setAdapter(gongYingShangAdapter);
                    } else {
                        gongYingShangAdapter.changeData(gongYingShangDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(ActivityGongYingShang.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGongYingShang.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
