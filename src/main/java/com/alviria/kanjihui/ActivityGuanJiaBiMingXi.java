/*
 * Lists the user's credit records in a RecyclerView, ten per request, loading further pages as the
 * user scrolls. getData fetches one page, appends its items to the shared guanJiaBiMingXiData list
 * and records the page number and total reported by the server. The scroll listener set in
 * initView compares the list size with that total to decide whether to request pageno + 1 or mark
 * the list as fully loaded. The adapter is created on the first successful response and afterwards
 * receives the same growing list through setData.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.GuanJiaBiMingXiAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.GuanJiaBiMingXiData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGuanJiaBiMingXi extends BaseActivity{
    private ImageView back_img;
    private TextView title_txt,right_txt;
    private RecyclerView guanjiabi_mingxi_listview;
    private GuanJiaBiMingXiAdapter guanJiaBiMingXiAdapter;
    /**
     * Accumulates every page received and is never cleared, so its size can be compared with total
     * to detect the end.
     */
    private ArrayList<GuanJiaBiMingXiData> guanJiaBiMingXiData = new ArrayList<>();
    /**
     * pageno is the last page the server reported, starting at 1; total is the server's item count
     * and stays 0 until the first successful response.
     */
    private int pageno = 1,total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanjiabi_mingxi);
        initView();
        getData(pageno);
    }

    private void getData(int pageno) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()//实例化Retrofit
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String mid = CommonUtils.getYangZhiHuUserID(this);
        // Page size is fixed at 10; only the page number varies between calls.
        Call<HttpDataBean> call = httpInterface.getGuanJiBiMingXi("App.Member.CreditRecord",mid,pageno,10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body() == null) {
                    CommonUtils.showToast(ActivityGuanJiaBiMingXi.this,response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret == 200) {

                    Type type = new TypeToken<ArrayList<GuanJiaBiMingXiData>>(){}.getType();
                    ArrayList<GuanJiaBiMingXiData> dataList = new ArrayList<GuanJiaBiMingXiData>();
                    dataList = new Gson().fromJson(response.body().data.items,type);

                    // Items are appended, not replaced, so earlier pages stay visible; for
                    // example, after pages 1 and 2 with total 25 the list holds 20 items, and
                    // since 20 < 25 the next end-of-list scroll asks for page 3.
                    guanJiaBiMingXiData.addAll(dataList);
                    // The page number is taken from the server reply rather than from the request,
                    // so the next pageno + 1 follows the page that actually arrived.
                    ActivityGuanJiaBiMingXi.this.pageno = response.body().data.page;
                    total = response.body().data.total;
                    // Adapter and layout manager are set up once, on the first successful page;
                    // later pages pass the list to setData.
                    if(guanJiaBiMingXiAdapter == null){
                        guanJiaBiMingXiAdapter = new GuanJiaBiMingXiAdapter(ActivityGuanJiaBiMingXi.this,guanJiaBiMingXiData);
                        guanjiabi_mingxi_listview.setLayoutManager(new LinearLayoutManager(ActivityGuanJiaBiMingXi.this));
                        guanjiabi_mingxi_listview.setAdapter(guanJiaBiMingXiAdapter);
                    }else{
                        guanJiaBiMingXiAdapter.setData(guanJiaBiMingXiData);
                    }
                    // Resets the footer from the loading state that onLoadMore set.
                    guanJiaBiMingXiAdapter.setLoadState(guanJiaBiMingXiAdapter.LOADING_COMPLETE);
                }else{
                    CommonUtils.showToast(ActivityGuanJiaBiMingXi.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGuanJiaBiMingXi.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.guanjiabi_mingxi);
        right_txt.setVisibility(View.GONE);
        guanjiabi_mingxi_listview = findViewById(R.id.guanjiabi_mingxi_listview);
        back_img.setOnClickListener(onClickListener);
        // Called when the list reaches its end: it shows the loading state first, then either
        // requests the next page or switches to the end state once all total items are held.
        guanjiabi_mingxi_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                guanJiaBiMingXiAdapter.setLoadState(guanJiaBiMingXiAdapter.LOADING);
                if (guanJiaBiMingXiData.size() < total){
                    getData(pageno + 1);
                } else{
                    guanJiaBiMingXiAdapter.setLoadState(guanJiaBiMingXiAdapter.LOADING_END);
                }
            }
        });
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    ActivityGuanJiaBiMingXi.this.finish();
                    break;
            }
        }
    };
}
