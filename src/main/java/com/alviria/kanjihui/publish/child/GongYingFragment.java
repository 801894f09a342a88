/*
 * Shows published entries filtered by category. Creating the view fetches the category list, fills
 * the grid, highlights the first cell and loads that category's entries into the RecyclerView.
 * Tapping a grid cell highlights it and reloads the list for the category at that position. A
 * TYPE_EDIT_GONGXU_FINISH event reruns the whole chain. fenLeiDataArrayList is shared by the two
 * requests: getData looks up a category by position in it, so it must be filled by getFenLeiData
 * first. Both adapters are built on the first successful response and only given new data after
 * that.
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

public class GongYingFragment extends BaseMainFragment {
    public static GongYingFragment newInstance() {
        Bundle args = new Bundle();
        GongYingFragment fragment = new GongYingFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gongqiu, container, false);
        initView(view);
        // The fetch is started only after initView, because its callback writes into gridview.
        // Registration with the bus is matched by unregister in onDetach.
        getFenLeiData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDetach() {
        // Unregistering stops the bus from delivering events to this fragment once it is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Runs on the main thread, and every message type other than TYPE_EDIT_GONGXU_FINISH is
     * ignored.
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
     * Holds the categories from the last successful response, and grid positions index straight
     * into this list.
     */
    private ArrayList<GongQiuFenLeiData> fenLeiDataArrayList = new ArrayList<>();
    private GongQiuFenLeiAdapter gongQiuFenLeiAdapter;

    /**
     * Builds a fresh Retrofit client for each call and requests the category list for the stored
     * user id. Retrofit on Android delivers the callbacks on the main thread, which lets them
     * touch the grid directly.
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
                // Retrofit leaves body() null for non-2xx replies, so the HTTP status message is
                // shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(),response.message(),0);
                    return;
                }
                int ret = response.body().ret;
                // The server signals success with ret == 200. Any other code shows its msg, and
                // the lists stay as they were.
                if(ret == 200){
                    Type listType = new TypeToken<ArrayList<GongQiuFenLeiData>>(){}.getType();
                    fenLeiDataArrayList = new Gson().fromJson(response.body().data.items, listType);
                    // The first success creates the adapter and highlights cell 0. Later refreshes
                    // only swap in the new list.
                    if(gongQiuFenLeiAdapter == null){
                        gongQiuFenLeiAdapter = new GongQiuFenLeiAdapter(getContext(),fenLeiDataArrayList);
                        gridview.setAdapter(gongQiuFenLeiAdapter);
                        gongQiuFenLeiAdapter.changeState(0);
                    }else{
                        gongQiuFenLeiAdapter.changeData(fenLeiDataArrayList);
                    }
                    // Always reloads entries for the first category, which requires the list to
                    // hold at least one item.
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
     * Built when the fragment is constructed, so it already exists when initView attaches it.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GongQiuFenLeiAdapter adapter = (GongQiuFenLeiAdapter)adapterView.getAdapter();
            Object item = adapter.getItem(i);
            // Only a non-null item highlights that cell and loads its entries, reusing position i
            // as the index into fenLeiDataArrayList.
            if(item != null){
                adapter.changeState(i);
                getData(i);
            }
        }
    };
    /**
     * Looks up the category at index and requests its entries with the user id and fixed extra
     * arguments. On ret == 200 it parses data.items into the entry list.
     */
    private void getData(int index) {
        GongQiuFenLeiData gongQiuFenLeiData = fenLeiDataArrayList.get(index);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.server.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析(记得加入依赖)
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String yangZhiHuUserID = CommonUtils.getYangZhiHuUserID(getActivity());
        Call<HttpDataBean> task;
        // This fragment sends "1" in this argument, while XuQiuFragment sends "2"; everything else
        // matches.
        task = httpInterface.getGongQiuData("App.Fabu.GetFabuList",gongQiuFenLeiData.id,yangZhiHuUserID,"1",1,200);

        task.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(),response.message(),0);
                    return;
                }
                int ret = response.body().ret;
                if(ret == 200){
                    Type listType = new TypeToken<ArrayList<GongQiuData>>(){}.getType();
                    gongQiuDatas = new Gson().fromJson(response.body().data.items, listType);
                    if(gongQiuAdapter == null){
                        gongQiuAdapter = new GongQiuAdapter(false,getActivity(),gongQiuDatas);
                        // The layout manager is set together with the first adapter, since a
                        // RecyclerView lays out nothing without one.
                        gongqiu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        gongqiu_listview.setAdapter(gongQiuAdapter);
                    }else{
                        // Later responses replace the adapter's data, keeping the existing layout
                        // manager and adapter.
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
