/*
 * Builds a screen with a category menu and, for the selected category, one of three two-column
 * grids: brands, coupons, or a paged goods list. onCreateView wires clicks and scroll paging in
 * initView, then getFenLei loads the categories and selects the first one through showContent.
 * showContent resets paging state, shows one grid according to the category's type and starts the
 * matching request. Each request builds its own Retrofit client, shows the progress dialog, and on
 * success creates or refreshes that grid's adapter. The fields mCurrentPosition, pageno and total
 * are shared between menu selection and goods paging.
 */
package com.alviria.kanjihui.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityGouWuChe;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.SearchActivity;
import com.alviria.kanjihui.adapter.FeiLeiMenuAdapter;
import com.alviria.kanjihui.adapter.PinPaiAdapter;
import com.alviria.kanjihui.adapter.ShangPinAdapter;
import com.alviria.kanjihui.adapter.YouHuiQuanGridAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MenuData;
import com.alviria.kanjihui.databean.PinPaiData;
import com.alviria.kanjihui.databean.ShangPinData;
import com.alviria.kanjihui.databean.ShangPinZhongLeiData;
import com.alviria.kanjihui.databean.YouHuiQuanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.listener.OnItemClickListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 交易中心
 */
public class TransactionFragment extends BaseMainFragment {

    private RecyclerView pinpai_listview;
    private RecyclerView youhuiquan_listview;

    private FeiLeiMenuAdapter feiLeiMenuAdapter;
    private ArrayList<MenuData> menuDatas = new ArrayList<>();
    /**
     * Index of the selected category in shangPinZhongLeiDatas; -1 means nothing is selected yet,
     * so the first showContent(0) is not ignored as a repeat.
     */
    private int mCurrentPosition = -1;
    private RecyclerView shangPinFeiLeiView;

    /**
     * Item count reported by the last goods response for the selected category; onLoadMore
     * compares the loaded count against it, and showContent resets it to 0.
     */
    private int total;
    private RecyclerView shangpin_listview;
    /**
     * Goods collected across pages for the selected category; the adapter is built on this same
     * list, pages are appended to it, and it is cleared only when a goods category is selected.
     */
    private ArrayList<ShangPinData> shangPinDataArrayList = new ArrayList<>();
    /**
     * Categories from the last getFenLei response, indexed by menu position.
     */
    private ArrayList<ShangPinZhongLeiData> shangPinZhongLeiDatas = new ArrayList<>();
    private ShangPinAdapter shangPinAdapter;

    /**
     * Last goods page requested, starting at 1; onLoadMore raises it, and a failed request for
     * that page lowers it again.
     */
    private int pageno = 1;

    private PinPaiAdapter pinPaiAdapter;
    private ArrayList<PinPaiData> pinPaiDataArrayList = new ArrayList<>();

    private YouHuiQuanGridAdapter youHuiQuanAdapter;
    private ArrayList<YouHuiQuanData> youHuiQuanDataArrayList = new ArrayList<>();

    private ImageView gouwuche_img;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static TransactionFragment newInstance() {
        Bundle args = new Bundle();

        TransactionFragment fragment = new TransactionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        // Views must be looked up before getFenLei runs, because its callback fills the menu and
        // grid views.
        initView(view);
        getFenLei();
        return view;
    }

    private void initView(View view) {
        shangPinFeiLeiView = (RecyclerView) view.findViewById(R.id.recy);
        shangpin_listview = (RecyclerView) view.findViewById(R.id.shangpin_listview);
        pinpai_listview = (RecyclerView) view.findViewById(R.id.pinpai_listview);
        youhuiquan_listview = (RecyclerView) view.findViewById(R.id.youhuiquan_listview);
        gouwuche_img = (ImageView) view.findViewById(R.id.gouwuche_img);
        gouwuche_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityGouWuChe.class);
                startActivity(intent);
            }
        });

        // Endless scroll on the goods grid: it requests the next page while fewer items are loaded
        // than total. With 10 per page and total 25, pages 2 and 3 are requested after 10 and then
        // 20 items; once 25 are loaded, the footer switches to LOADING_END.
        shangpin_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // load state 1: loading
                shangPinAdapter.setLoadState(shangPinAdapter.LOADING);
                if (shangPinDataArrayList.size() < total) {
                    // Advanced before the request, so the failure handler in getShangPinData can
                    // recognise this page as the latest one and roll it back.
                    pageno++;
                    ShangPinZhongLeiData data = shangPinZhongLeiDatas.get(mCurrentPosition);
                    getShangPinData(data, pageno);
                } else {
                    // load state 3: no more data
                    shangPinAdapter.setLoadState(shangPinAdapter.LOADING_END);
                }
            }
        });


        // The search box opens SearchActivity with no extras.
        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }


    //商品分类
    private void getFenLei() {
        // Cleared because the success path appends one MenuData per category instead of replacing
        // the list.
        menuDatas.clear();
        startProgressDialog(getActivity());
        // A fresh client with the Gson converter, so the JSON body is parsed into HttpDataBean.
        Retrofit gwmRequestRetrofit =
                new Retrofit.Builder()
                        .baseUrl("https://api.store.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        HttpInterface gwmRequest = gwmRequestRetrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = gwmRequest.getShangPinFenLei(
                "App.Goods.GetCateList",
                CommonUtils.getYangZhiHuUserID(getActivity()));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null for non-2xx HTTP responses, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the status inside the body; any value other than 200 shows the body's
                // msg.
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<ShangPinZhongLeiData>>() {
                    }.getType();
                    // Replaces the category list with one converted from data.items, then wraps
                    // each category in a MenuData of type TYPE_SHANGPIN_ZHONGLEI for the menu.
                    shangPinZhongLeiDatas = new Gson().fromJson(response.body().data
                            .items, listType);
                    for (int i = 0; i < shangPinZhongLeiDatas.size(); i++) {
                        MenuData data = new MenuData();
                        data.type = MenuData.TYPE_SHANGPIN_ZHONGLEI;
                        data.shangPinZhongLeiData = shangPinZhongLeiDatas.get(i);
                        menuDatas.add(data);
                    }
                    // The adapter and layout manager are created only once; later loads pass the
                    // list through setData.
                    if (feiLeiMenuAdapter == null) {
                        feiLeiMenuAdapter = new FeiLeiMenuAdapter(getActivity(), menuDatas);
                        shangPinFeiLeiView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        shangPinFeiLeiView.setAdapter(feiLeiMenuAdapter);
                    } else {
                        feiLeiMenuAdapter.setData(menuDatas);
                    }
                    // The listener is set again after each load; clicks go to showContent, which
                    // ignores a click on the item that is already selected.
                    feiLeiMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                            showContent(position);
                        }
                    });
                    // Selects the first category automatically; an empty list leaves the grids as
                    // they were.
                    if (!shangPinZhongLeiDatas.isEmpty()) {
                        showContent(0);
                    }

                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg,
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // The exception text itself is shown as the message.
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Switches to the category at position. A repeat of the current position is ignored; otherwise
     * paging state is reset before the grid for the category's type is shown and loaded.
     */
    private void showContent(int position) {
        if (position == mCurrentPosition) {
            return;
        }
        // Reset before branching, so a goods category always starts at page 1 with no known total.
        pageno = 1;
        total = 0;
        mCurrentPosition = position;
        // Marks the chosen row in the menu adapter.
        feiLeiMenuAdapter.setItemChecked(position);
        ShangPinZhongLeiData data = shangPinZhongLeiDatas.get(position);
        // type "1" shows the brand grid and "4" the coupon grid; any other value falls through to
        // the goods grid.
        if (data.type.equals("1")) {
            pinpai_listview.setVisibility(View.VISIBLE);
            shangpin_listview.setVisibility(View.GONE);
            youhuiquan_listview.setVisibility(View.GONE);
            getPinPaiData(data);
        } else if (data.type.equals("4")) {
            pinpai_listview.setVisibility(View.GONE);
            shangpin_listview.setVisibility(View.GONE);
            youhuiquan_listview.setVisibility(View.VISIBLE);
            // The coupon request takes no category data, so every category of this type loads the
            // same coupon list.
            getYouHuiQuanData();
        } else {
            pinpai_listview.setVisibility(View.GONE);
            shangpin_listview.setVisibility(View.VISIBLE);
            youhuiquan_listview.setVisibility(View.GONE);
            // Needed because getShangPinData only appends to this list.
            shangPinDataArrayList.clear();
            getShangPinData(data, pageno);
        }
    }

    /**
     * Loads coupons in a single request with fixed arguments and no paging, then replaces the list
     * shown in the coupon grid.
     */
    private void getYouHuiQuanData() {
        youHuiQuanDataArrayList.clear();
        startProgressDialog(getActivity());
        Retrofit gwmRequestRetrofit =
                new Retrofit.Builder()
                        .baseUrl("https://api.store.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        HttpInterface gwmRequest = gwmRequestRetrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = gwmRequest.getlingquanzhongxin(
                "App.Coupon.GetCouponList",
                "0",
                1,
                200
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<YouHuiQuanData>>() {
                    }.getType();
                    // Replaced rather than appended, because the whole list arrives in this one
                    // response.
                    youHuiQuanDataArrayList = new Gson().fromJson(response.body().data
                            .items, listType);
                    // The first success creates the adapter, a two-column grid and spacing of 10.
                    // Later responses only call setData, so the item decoration is added once.
                    if (youHuiQuanAdapter == null) {
                        youHuiQuanAdapter = new YouHuiQuanGridAdapter(getActivity(),
                                youHuiQuanDataArrayList);
                        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                        youhuiquan_listview.setLayoutManager(manager);
                        youhuiquan_listview.setAdapter(youHuiQuanAdapter);
                        youhuiquan_listview.addItemDecoration(new SpaceItemDecoration(10));
                    } else {
                        youHuiQuanAdapter.setData(youHuiQuanDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg,
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Requests one page of 10 goods for the category id and appends it to shangPinDataArrayList.
     * page is final so the failure callback can compare it with the current pageno.
     */
    private void getShangPinData(ShangPinZhongLeiData data, final int page) {
        startProgressDialog(getActivity());
        Retrofit gwmRequestRetrofit =
                new Retrofit.Builder()
                        .baseUrl("https://api.store.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        HttpInterface gwmRequest = gwmRequestRetrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = gwmRequest.getShangPinList(
                "App.Goods.GetGoodsList",
                CommonUtils.getYangZhiHuUserID(getActivity()),
                data.id,
                page,
                10
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<ShangPinData>>() {
                    }.getType();
                    ArrayList<ShangPinData> shangPinDatas = new Gson().fromJson(response.body().data
                            .items, listType);
                    // Appended, so page 1 needs an empty list first; showContent clears it before
                    // that request.
                    shangPinDataArrayList.addAll(shangPinDatas);
                    // Taken from each response, so the latest page decides when onLoadMore stops.
                    total = response.body().data.total;
                    // Built once on the shared list; afterwards setData refreshes it, which keeps
                    // the decoration from being added twice.
                    if (shangPinAdapter == null) {
                        shangPinAdapter = new ShangPinAdapter(getActivity(), shangPinDataArrayList);
                        GridLayoutManager mLayoutManager =
                                new GridLayoutManager(getActivity(), 2);
                        shangpin_listview.setLayoutManager(mLayoutManager);
                        shangpin_listview.setAdapter(shangPinAdapter);
                        shangpin_listview.addItemDecoration(new SpaceItemDecoration(10));
                    } else {
                        shangPinAdapter.setData(shangPinDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg,
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Rolls back only a failed load-more page that is still the latest request. For
                // example, if pageno is 3 and page 3 fails, pageno returns to 2 and the footer
                // leaves the loading state, so the next scroll asks for page 3 again. A failed
                // page 1 leaves pageno unchanged.
                if (page > 1 && page == pageno) {
                    pageno--;
                    if (shangPinAdapter != null) {
                        shangPinAdapter.setLoadState(shangPinAdapter.LOADING_COMPLETE);
                    }
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the brands for the category id. The category is final because the callback hands it to
     * the adapter together with the brands.
     */
    private void getPinPaiData(final ShangPinZhongLeiData shangPinZhongLeiData) {
        pinPaiDataArrayList.clear();
        startProgressDialog(getActivity());
        Retrofit gwmRequestRetrofit =
                new Retrofit.Builder()
                        .baseUrl("https://api.store.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        HttpInterface gwmRequest = gwmRequestRetrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = gwmRequest.getPinPaiList(
                "App.Goods.GetCompanyList",
                shangPinZhongLeiData.id
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<PinPaiData>>() {
                    }.getType();
                    // Replaced with the newly converted list instead of appending to the cleared
                    // one.
                    pinPaiDataArrayList = new Gson().fromJson(response.body().data
                            .items, listType);
                    if (pinPaiAdapter == null) {
                        pinPaiAdapter = new PinPaiAdapter(
                                getActivity(), pinPaiDataArrayList, shangPinZhongLeiData);
                        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                        pinpai_listview.setLayoutManager(manager);
                        pinpai_listview.setAdapter(pinPaiAdapter);
                        pinpai_listview.addItemDecoration(new SpaceItemDecoration(10));
                    } else {
                        // The current category is passed along with the new brands, so the reused
                        // adapter is not left holding the previous category.
                        pinPaiAdapter.setData(pinPaiDataArrayList, shangPinZhongLeiData);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg,
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

}
