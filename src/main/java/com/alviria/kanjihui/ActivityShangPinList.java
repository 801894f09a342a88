/*
 * Shows a company's goods in a three-column grid that grows page by page as the user scrolls.
 * onCreate reads shangpinid, companyid and companyname from the intent extras, sets up the header
 * and scroll listener in initView, then requests page 1. Each successful response appends its
 * items to shangPinDataArrayList and records total and pageno. The scroll listener compares the
 * list size with total to choose between requesting pageno + 1 and showing the end state. The
 * adapter is created on the first successful response and refreshed through setData after that.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.ShangPinAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ShangPinData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityShangPinList extends BaseActivity {

    private ArrayList<ShangPinData> shangPinDataArrayList = new ArrayList<>();
    /**
     * Last page that loaded successfully; it only advances in onResponse, so a failed request
     * leaves it unchanged and the next scroll asks for the same page again.
     */
    private int pageno = 1;

    private RecyclerView shangpin_listview;
    private ShangPinAdapter shangPinAdapter;
    private String companyname;

    /**
     * Item count reported by the server in data.total; it stays 0 until the first successful
     * response.
     */
    private int total;
    private String shangpinid, companyid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpin_list);
        shangpinid = getIntent().getExtras().getString("shangpinid");
        companyid = getIntent().getExtras().getString("companyid");
        companyname = getIntent().getExtras().getString("companyname");
        initView();
        getShangPinData(shangpinid,companyid,pageno);
    }

    private void initView(){
        shangpin_listview = findViewById(R.id.shangpin_listview);
        TextView title_txt = findViewById(R.id.title_txt);
        title_txt.setText(companyname);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShangPinList.this.finish();
            }
        });
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        //加载更多
        shangpin_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The loading state is shown first and replaced by LOADING_END when nothing is
                // left. With total 25 and 10 items per response, sizes 10 and 20 request pages 2
                // and 3, and at size 25 no request is sent.
                shangPinAdapter.setLoadState(shangPinAdapter.LOADING);
                if (shangPinDataArrayList.size() < total) {
                    getShangPinData(shangpinid,companyid,pageno + 1);
                }else {
                    shangPinAdapter.setLoadState(shangPinAdapter.LOADING_END);
                }
            }
        });
    }

    /**
     * Fetches one page for the given ids. Page 1 empties the list first so the result starts
     * fresh, and later pages add to what is held. Each callback path stops the progress dialog.
     */
    private void getShangPinData(String shangpinid,String companyid,final int page){
        if (page == 1) {
            shangPinDataArrayList.clear();
        }
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getShangPinListByCompanyid("App.Goods.GetGoodsByCompanyId",
                CommonUtils.getYangZhiHuUserID(this),shangpinid,companyid,page,10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means there is no parsed payload, so the HTTP status message is
                // shown and no state changes.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShangPinList.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret ==200){
                    pageno = page;
                    total = response.body().data.total;
                    Type listType = new TypeToken<ArrayList<ShangPinData>>(){}.getType();
                    ArrayList<ShangPinData> pageItems = new Gson().fromJson(response.body().data.items,listType);
                    // A new list is built from the items already held plus this page (a null page
                    // adds nothing) and then becomes the field, so the adapter is handed the whole
                    // combined list.
                    ArrayList<ShangPinData> allItems = new ArrayList<>(shangPinDataArrayList);
                    if (pageItems != null) {
                        allItems.addAll(pageItems);
                    }
                    shangPinDataArrayList = allItems;
                    // The layout manager, adapter and spacing decoration of 10 are attached only
                    // on the first success; calling addItemDecoration again would stack extra
                    // spacing.
                    if (shangPinAdapter==null){
                        shangPinAdapter = new ShangPinAdapter(ActivityShangPinList.this,shangPinDataArrayList);
                        shangpin_listview.setLayoutManager(new GridLayoutManager(ActivityShangPinList.this,3));
                        shangpin_listview.setAdapter(shangPinAdapter);
                        shangpin_listview.addItemDecoration(new SpaceItemDecoration(10));
                    }else {
                        shangPinAdapter.setData(shangPinDataArrayList);
                    }
                    // Replaces the LOADING state set by onLoadMore once the page is in place.
                    shangPinAdapter.setLoadState(shangPinAdapter.LOADING_COMPLETE);
                }else {
                    CommonUtils.showToast(ActivityShangPinList.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShangPinList.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
