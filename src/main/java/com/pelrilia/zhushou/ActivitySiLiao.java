/*
 * Shows feed brands in an expandable list and opens the upload screen from the title bar's right
 * text. getSiLiaoData runs once from onCreate and calls the GetFodderBrand service. It parses
 * data.items with Gson into SiLiaoData, then either creates the adapter or hands it the new list.
 * Finally it expands every group so all entries are visible.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.SiLiaoAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 饲料
 */
public class ActivitySiLiao extends BaseActivity {
    private ExpandableListView expand_list;
    /**
     * Replaced by each successful response, and left as it was when parsing yields null.
     */
    ArrayList<SiLiaoData> siLiaoDataArrayList;
    private SiLiaoAdapter siLiaoAdapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao);
        initView();
        getSiLiaoData();

    }

    private void getSiLiaoData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Reuses the getjimiao endpoint, with the service name chosen by the first argument and
        // the current admin user id.
        Call<HttpDataBean> call = httpInterface.getjimiao("App.Base.GetFodderBrand", CommonUtils.getGuanLiYuanUserID(this), "0");
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // With no body, the HTTP code and message are shown together, for example "500
                // Internal Server Error".
                if (response.body() == null) {
                    CommonUtils.showToast(ActivitySiLiao.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<SiLiaoData>>() {
                    }.getType();
                    // The TypeToken keeps the generic element type, so Gson builds SiLiaoData
                    // objects rather than generic maps.
                    siLiaoDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    if (siLiaoDataArrayList != null) {
                        // The adapter is created on the first response and reused on later ones.
                        if (siLiaoAdapter == null) {
                            siLiaoAdapter = new SiLiaoAdapter(ActivitySiLiao.this, siLiaoDataArrayList);
                            expand_list.setAdapter(siLiaoAdapter);
                        } else {
                            siLiaoAdapter.changeData(siLiaoDataArrayList);
                        }
                        //ExpandableListView展开
                        for (int i = 0; i < siLiaoDataArrayList.size(); i++) {
                            expand_list.expandGroup(i);
                        }
                    }
                } else {
                    CommonUtils.showToast(ActivitySiLiao.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivitySiLiao.this, t.toString(), Toast.LENGTH_SHORT);

            }
        });

    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySiLiao.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.siliao);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.shangchuan_siliao);
        findViewById(R.id.right_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传饲料
                Intent goIntent = new Intent();
                // The upload screen is opened as a plain start, and no result is expected back
                // from it.
                goIntent.setClass(ActivitySiLiao.this, ActivityShangChuanSiLiao.class);
                startActivity(goIntent);

            }
        });
        expand_list = (ExpandableListView) findViewById(R.id.expand_list);
    }
}
