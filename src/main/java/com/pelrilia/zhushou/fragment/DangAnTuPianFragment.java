/*
 * Lists documents fetched with type argument "1" page by page, with a button that opens the add
 * screen for this kind of document. onCreateView sets up the views, requests the page in pageno
 * and registers with EventBus. When the user scrolls to the end, onLoadMore calls getData for the
 * next page while fewer than total items are held. Each successful reply cuts the shared list back
 * to where the returned page begins, appends the page, and passes the list to the adapter. A
 * TYPE_UPDATE_TUPIAN_DANGAN event reloads the current page.
 */
package com.pelrilia.zhushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.ActivityAddTuPianWenDang;
import com.pelrilia.zhushou.adapter.WenDangTuPianNeiRongAndapter;
import com.pelrilia.zhushou.base.BaseMainFragment;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.WenDangData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.listener.EndlessRecyclerOnScrollListener;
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

public class DangAnTuPianFragment extends BaseMainFragment {

    private RecyclerView recycler_list;
    private LinearLayout add_tupian_layout;
    private ImageView add_img;
    private WenDangTuPianNeiRongAndapter tuPianDangAnAdapter;
    /**
     * Total item count from the most recent successful reply; it bounds how far onLoadMore keeps
     * requesting pages.
     */
    private int total;

    public static DangAnTuPianFragment newInstance() {
        Bundle args = new Bundle();
        DangAnTuPianFragment fragment = new DangAnTuPianFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One list instance shared with the adapter for the fragment's lifetime; every reply rewrites
     * it in place.
     */
    private ArrayList<WenDangData> tuPianDangAnDataArrayList = new ArrayList<>();
    /**
     * Holds the page number the server returned, starting at 1 so the first request asks for page
     * 1.
     */
    private int pageno = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tupian_wendang, container, false);
        initView(view);
        // Loading happens before registration, so no refresh event can start a request ahead of
        // the first one.
        getData(pageno);
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        recycler_list = (RecyclerView) view.findViewById(R.id.recycler_list);
        add_tupian_layout = (LinearLayout) view.findViewById(R.id.add_tupian_layout);
        add_img = (ImageView) view.findViewById(R.id.add_img);
        add_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.base_chengse));
        add_tupian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityAddTuPianWenDang.class);
                startActivity(intent);
            }
        });

        recycler_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //加载中
                tuPianDangAnAdapter.setLoadState(tuPianDangAnAdapter.LOADING);
                // Example: total 31 and 30 items held requests page pageno + 1; 31 held shows
                // LOADING_END.
                if (tuPianDangAnDataArrayList.size() < total) {
                    getData(pageno + 1);
                } else {
                    //没有更多数据
                    tuPianDangAnAdapter.setLoadState(tuPianDangAnAdapter.LOADING_END);
                }
            }
        });
    }

    private void getData(int p) {
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface apiService = retrofit.create(HttpInterface.class);
        // Requests 10 items per page; the 10 in the keep calculation below depends on this value.
        Call<HttpDataBean> call = apiService.getWenDang("App.Member.GetDocuments", CommonUtils.getGuanLiYuanUserID(getActivity()), "1", p, 10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Without a body only the HTTP status message is available for the toast.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // Updated from the reply, so pageno only changes after a successful load.
                    pageno = response.body().data.page;
                    total = response.body().data.total;
                    Type listType = new TypeToken<ArrayList<WenDangData>>() {
                    }.getType();
                    ArrayList<WenDangData> pageItems = new Gson().fromJson(response.body().data.items, listType);
                    // Items belonging to earlier pages are kept: page 2 with 14 items held gives
                    // min(10, 14) = 10, so items 10 to 13 give way to the new page 2; page 1 gives
                    // 0 and empties the list, and a page of 0 or less is treated the same way.
                    int keep = Math.min(Math.max(pageno - 1, 0) * 10, tuPianDangAnDataArrayList.size());
                    tuPianDangAnDataArrayList.subList(keep, tuPianDangAnDataArrayList.size()).clear();
                    // A null items payload still removes the current page, leaving only the
                    // earlier pages.
                    if (pageItems != null) {
                        tuPianDangAnDataArrayList.addAll(pageItems);
                    }
                    // The adapter is created only on the first successful load, and onLoadMore
                    // calls it without a null check.
                    if (tuPianDangAnAdapter == null) {
                        tuPianDangAnAdapter = new WenDangTuPianNeiRongAndapter(getActivity(), tuPianDangAnDataArrayList);
                        recycler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recycler_list.setAdapter(tuPianDangAnAdapter);
                    } else {
                        tuPianDangAnAdapter.changeData(tuPianDangAnDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreateView so this fragment receives no more events
        // after it is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.TYPE_UPDATE_TUPIAN_DANGAN) {
            // Reloads only the last confirmed page, keeping the earlier pages already shown.
            getData(pageno);
        }
    }
}
