/*
 * Lists the second kind of published entries, filtered by category. On view creation it loads the
 * categories into the grid, highlights the first and fills the RecyclerView with that category's
 * entries. Grid taps reload for the tapped category, and a TYPE_EDIT_GONGXU_FINISH event starts
 * over from the category request. It mirrors GongYingFragment except for the "2" passed when
 * listing entries. getFenLeiData must fill fenLeiDataArrayList before getData can index it, and
 * the adapters are created once and then fed new data.
 */
package com.alviria.kanjihui.publish.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.GongQiuAdapter;
import com.alviria.kanjihui.adapter.GongQiuFenLeiAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.GongQiuData;
import com.alviria.kanjihui.databean.GongQiuFenLeiData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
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

public class XuQiuFragment extends BaseMainFragment {
    public static XuQiuFragment newInstance() {
        Bundle args = new Bundle();
        XuQiuFragment fragment = new XuQiuFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gongqiu, container, false);
        initView(view);
        // initView runs first so gridview exists when the category response arrives. Bus
        // registration here pairs with unregister in onDetach.
        getFenLeiData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDetach() {
        // Unregistering means events posted after detach no longer reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Handled on the main thread, and only TYPE_EDIT_GONGXU_FINISH triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        int messageType = event.getMessageType();
        switch (messageType) {
            case MessageEvent.TYPE_EDIT_GONGXU_FINISH://刷新发布页面数据
                getFenLeiData();
                break;
        }
    }
    private RecyclerView gongqiu_listview;
    private ArrayList<GongQiuData> gongQiuDatas = new ArrayList<>();
    private GongQiuAdapter gongQiuAdapter;
    private GridView gridview;
    /**
     * Categories from the last successful response, indexed by grid position in getData.
     */
    private ArrayList<GongQiuFenLeiData> fenLeiDataArrayList = new ArrayList<>();
    private GongQiuFenLeiAdapter gongQiuFenLeiAdapter;

    /**
     * Requests the category list for the stored user id through a Retrofit client built per call.
     * The callbacks arrive on the main thread, so they can update the grid.
     */
    private void getFenLeiData() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.server.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析(记得加入依赖)
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String yangZhiHuUserID = CommonUtils.getYangZhiHuUserID(getActivity());
        Call<HttpDataBean> task = httpInterface.getGongQiuFenLei("App.Fabu.GetCateList",yangZhiHuUserID);
        task.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // A null body means a non-2xx reply or no content, so the HTTP status message is
                // shown.
                if(response.body() == null){
                    CommonUtils.showToast(getActivity(),response.message(),0);
                    return;
                }
                int ret = response.body().ret;
                // ret == 200 marks success. Otherwise the server's msg is shown and the current
                // data is kept.
                if(ret == 200){
                    Type listType = new TypeToken<ArrayList<GongQiuFenLeiData>>(){}.getType();
                    fenLeiDataArrayList = new Gson().fromJson(response.body().data.items, listType);
                    // The first success builds the grid adapter and highlights position 0. Later
                    // responses go through changeData.
                    if(gongQiuFenLeiAdapter == null){
                        gongQiuFenLeiAdapter = new GongQiuFenLeiAdapter(getContext(),fenLeiDataArrayList);
                        gridview.setAdapter(gongQiuFenLeiAdapter);
                        gongQiuFenLeiAdapter.changeState(0);
                    }else{
                        gongQiuFenLeiAdapter.changeData(fenLeiDataArrayList);
                    }
                    // The first category's entries are loaded after every refresh, which needs a
                    // non-empty category list.
                    getData(0);
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg,0);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean>call, Throwable t) {
                CommonUtils.showToast(getActivity(),t.toString(),0);
            }
        });
    }

    private void initView(View view) {
        gongqiu_listview = (RecyclerView) view.findViewById(R.id.gongqiu_listview);
        gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Field initializer, so the listener is ready before initView sets it on the grid.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GongQiuFenLeiAdapter adapter = (GongQiuFenLeiAdapter)adapterView.getAdapter();
            Object item = adapter.getItem(i);
            // Ignores a null item. Otherwise it highlights the cell and loads entries for the
            // category at that same position.
            if(item != null){
                adapter.changeState(i);
                getData(i);
            }
        }
    };
    /**
     * Requests entries for the category at index, using the user id and fixed arguments, and on
     * ret == 200 parses data.items.
     */
    private void getData(int index) {
        GongQiuFenLeiData gongQiuFenLeiData = fenLeiDataArrayList.get(index);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.server.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析(记得加入依赖)
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String yangZhiHuUserID = CommonUtils.getYangZhiHuUserID(getActivity());
        Call<HttpDataBean> task;
        // "2" here is the only argument that differs from GongYingFragment's call.
        task = httpInterface.getGongQiuData("App.Fabu.GetFabuList",gongQiuFenLeiData.id,yangZhiHuUserID,"2",1,200);

        task.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if(response.body() == null){
                    CommonUtils.showToast(getActivity(),response.message(),0);
                    return;
                }
                int ret = response.body().ret;
                if(ret == 200){
                    Type listType = new TypeToken<ArrayList<GongQiuData>>(){}.getType();
                    gongQiuDatas = new Gson().fromJson(response.body().data.items, listType);
                    if(gongQiuAdapter == null){
                        gongQiuAdapter = new GongQiuAdapter(false,getActivity(),gongQiuDatas);
                        // A RecyclerView needs a layout manager to show items, so it is set once
                        // together with the adapter.
                        gongqiu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        gongqiu_listview.setAdapter(gongQiuAdapter);
                    }else{
                        // After the first load, new entries replace the data in the existing
                        // adapter.
                        gongQiuAdapter.setData(gongQiuDatas);
                    }
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg,0);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean>call, Throwable t) {
                CommonUtils.showToast(getActivity(),t.toString(),0);
            }
        });
    }
}
