/*
 * Shows business statistics for clients, chicken coops and a stock index, plus a paged client
 * list, filtered by area, vaccine and feed selections. getData builds filter strings from the
 * three selection lists and requests one page. Its callback appends the items to
 * tongJiDataArrayList, stores the totals and fills the count labels, progress bars and percentage
 * labels. Each filter change, the clear control and the list-update event empty the list and
 * request page 1 again. Scrolling to the end asks for the next page until the list holds total
 * items. Selections come back through onActivityResult under request codes 100, 101 and 102.
 */
package com.pelrilia.zhushou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.ActivityDiQuXuanZe;
import com.pelrilia.zhushou.ActivityJiMiaoXuanZe;
import com.pelrilia.zhushou.ActivityShuJuFenXi;
import com.pelrilia.zhushou.ActivitySiLiaoXuanZe;
import com.pelrilia.zhushou.adapter.TongJiAdapter;
import com.pelrilia.zhushou.base.BaseMainFragment;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.TongJiData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.listener.EndlessRecyclerOnScrollListener;
import com.pelrilia.zhushou.utils.TiaoJianUtils;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 业务统计Fragment
 */
public class YeWuTongJiFragment extends BaseMainFragment {
    private RecyclerView kehu_xinxi_listview;
    /**
     * Each metric (clients, coops, stock index) has a count label plus a visited and an unvisited
     * label, and getData fills them with percentages of that metric's total.
     */
    private TextView kehu_shuliang_txt,kehushuliang_yibaifang_txt,kehushuliang_weibaifang_txt,
                     jishe_shuliang_txt,jishe_shuliang_yibaifang_txt,jishe_shuliang_weibaifang_txt,
                     cunlan_shuliang_txt,cunlan_shuliang_yibaifang_txt,cunlan_shuliang_weibaifang_txt;
    /**
     * Each bar's maximum is the metric's total and its progress is the visited part, so the filled
     * share matches the visited percentage text.
     */
    private ProgressBar kehushuliang_progress,jishe_shuliang_progress,cunlan_shuliang_progress;
    /**
     * 数据分析
     */
    private TextView shuju_fenxi_txt;

    /**
     * 统计结果列表数据
     */
    private ArrayList<TongJiData> tongJiDataArrayList = new ArrayList<>();
    /**
     * Null until the first successful response for the current view; onCreateView resets it so
     * that a new view gets a new adapter.
     */
    private TongJiAdapter tongJiAdapter;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static YeWuTongJiFragment newInstance() {
        Bundle args = new Bundle();
        YeWuTongJiFragment fragment = new YeWuTongJiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yewutongji, container, false);
        initView(view);
        // The first page is requested every time the view is created, into a fresh list and
        // adapter for the new view, before the fragment registers for events.
        tongJiDataArrayList.clear();
        tongJiAdapter = null;
        pageno = 1;
        getData(pageno);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Control that clears all three filters and reloads the first page.
     */
    private TextView qingkong_tiaojian;

    /**
     * Only looks up views and attaches the click and scroll listeners; no data is requested here.
     */
    private void initView(View view) {
        kehu_xinxi_listview = (RecyclerView) view.findViewById(R.id.kehu_xinxi_listview);
        kehu_shuliang_txt = (TextView) view.findViewById(R.id.kehu_shuliang_txt);
        jishe_shuliang_txt = (TextView) view.findViewById(R.id.jishe_shuliang_txt);
        cunlan_shuliang_txt = (TextView) view.findViewById(R.id.cunlan_shuliang_txt);
        kehushuliang_progress = (ProgressBar) view.findViewById(R.id.kehushuliang_progress);
        jishe_shuliang_progress = (ProgressBar) view.findViewById(R.id.jishe_shuliang_progress);
        cunlan_shuliang_progress = (ProgressBar) view.findViewById(R.id.cunlan_shuliang_progress);
        qingkong_tiaojian = (TextView) view.findViewById(R.id.qingkong_tiaojian);
        shuju_fenxi_txt = (TextView) view.findViewById(R.id.shuju_fenxi_txt);

        diqu_shaixuan_txt = (TextView) view.findViewById(R.id.diqu_shaixuan_txt);
        siliao_shaixuan_txt = (TextView) view.findViewById(R.id.siliao_shaixuan_txt);
        jimiao_shaixuan_txt = (TextView) view.findViewById(R.id.jimiao_shaixuan_txt);

        diqu_shaixuan_tiaojian_txt = (TextView) view.findViewById(R.id.diqu_shaixuan_tiaojian_txt);
        siliao_shaixuan_tiaojian_txt = (TextView) view.findViewById(R.id.siliao_shaixuan_tiaojian_txt);
        jimiao_shaixuan_tiaojian_txt = (TextView) view.findViewById(R.id.jimiao_shaixuan_tiaojian_txt);

        qingkong_tiaojian.setOnClickListener(onClickListener);
        shuju_fenxi_txt.setOnClickListener(onClickListener);

        diqu_shaixuan_txt.setOnClickListener(onClickListener);
        siliao_shaixuan_txt.setOnClickListener(onClickListener);
        jimiao_shaixuan_txt.setOnClickListener(onClickListener);

        // When the list scrolls to its end, the next page is requested only while fewer items are
        // held than the server's total.
        kehu_xinxi_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                tongJiAdapter.setLoadState(tongJiAdapter.LOADING);
                // Example with a page size of 10 and total 25: after 10 or 20 items another page
                // is requested, but at 25 the test fails and the footer switches to LOADING_END.
                if (tongJiDataArrayList.size()<total) {
                    getData(pageno + 1);
                } else {
                    tongJiAdapter.setLoadState(tongJiAdapter.LOADING_END);
                }
            }
        });

        kehushuliang_yibaifang_txt = (TextView) view.findViewById(R.id.kehushuliang_yibaifang_txt);
        kehushuliang_weibaifang_txt = (TextView) view.findViewById(R.id.kehushuliang_weibaifang_txt);

        jishe_shuliang_yibaifang_txt = (TextView) view.findViewById(R.id.jishe_shuliang_yibaifang_txt);
        jishe_shuliang_weibaifang_txt = (TextView) view.findViewById(R.id.jishe_shuliang_weibaifang_txt);

        cunlan_shuliang_yibaifang_txt = (TextView) view.findViewById(R.id.cunlan_shuliang_yibaifang_txt);
        cunlan_shuliang_weibaifang_txt = (TextView) view.findViewById(R.id.cunlan_shuliang_weibaifang_txt);
    }

    /**
     * Totals from the latest successful response, kept so that the data-analysis screen can be
     * given them.
     */
    private int total;//总数
    private int coopnum;//总鸡舍数
    private int amount;//总存栏场
    /**
     * After a response this holds the page number the server reported, so the next scroll load
     * asks for that page plus one.
     */
    private int pageno = 1;
    /**
     * The parameter shadows the field; the field is only updated from the response's page value.
     */
    private void getData(int pageno) {
        //拼接地区条件

        String diqu_tiaojian = null;
        // A filter string is built only for a non-empty selection; otherwise null is sent for that
        // filter.
        if (quYuDataArrayList!=null && quYuDataArrayList.size()>0) {
            diqu_tiaojian = TiaoJianUtils.getQuYuTiaoJian(quYuDataArrayList);
        }

        //拼接疾苗条件
        String jimiao_tiaojian = null;
        if (jiMiaoDataArrayList!=null && jiMiaoDataArrayList.size()>0) {
            jimiao_tiaojian = TiaoJianUtils.getJiMiaoTiaoJian(jiMiaoDataArrayList);
        }

        //拼接饲料条件
        String siliao_tiaojian = null;
        if (siLiaoDataArrayList!=null && siLiaoDataArrayList.size()>0) {
            siliao_tiaojian = TiaoJianUtils.getSiLiaoTiaoJian(siLiaoDataArrayList);
        }

        // Every exit of the callback stops this dialog first, so it closes even when the fragment
        // is no longer attached.
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        // Requests the given page with 10 items per page, passing only the vaccine, feed and area
        // filter strings plus the admin user ID; the other filter slots are null.
        retrofit.create(HttpInterface.class).getTongJiData("App.Member.GetClientList", CommonUtils.getGuanLiYuanUserID(getActivity()),
                null,jimiao_tiaojian,null,null,null,null,null,siliao_tiaojian,null,null,null,null,diqu_tiaojian,pageno,10).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Views and getString are used below, so a response that arrives after the
                // fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A missing body (for example an error status that did not parse) shows the HTTP
                // status message instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(),response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the server's status inside the body; anything other than 200 falls
                // through to the toast with the server's msg.
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<TongJiData>>(){}.getType();
                    ArrayList<TongJiData> sublist = new ArrayList<TongJiData>();
                    // items is parsed with Gson as a list of TongJiData; the empty list created on
                    // the previous line is discarded.
                    sublist = new Gson().fromJson(response.body().data.items, type);

                    // Pages are appended, so callers that want a fresh list must clear it before
                    // calling getData.
                    tongJiDataArrayList.addAll(sublist);

                    // The outer field is written here because the method parameter of the same
                    // name hides it.
                    YeWuTongJiFragment.this.pageno = response.body().data.page;
                    total = response.body().data.total;
                    coopnum = response.body().data.coopnum;
                    amount = response.body().data.amount;

                    //客户数量
                    kehu_shuliang_txt.setText(String.format(getString(R.string.kehushuliang), total));
                    //鸡舍数量
                    jishe_shuliang_txt.setText(String.format(getString(R.string.jisheshuliang), response.body().data.coopnum));
                    //存栏指数
                    cunlan_shuliang_txt.setText(String.format(getString(R.string.cunlanzhishu), response.body().data.amount));

                    //客户数量以及百分比计算
                    kehushuliang_progress.setMax(response.body().data.total);
                    kehushuliang_progress.setProgress(response.body().data.visitclient);
                    // Percent format with at least two decimals: visitclient 3 of total 8 gives
                    // 0.375, shown as 37.50%.
                    NumberFormat numberFormat2 = NumberFormat.getPercentInstance();
                    numberFormat2.setMinimumFractionDigits(2);
                    double yibaifang = (double) response.body().data.visitclient / (double) response.body().data.total;

                    kehushuliang_yibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.yibaifang) + "\n(" + numberFormat2.format(yibaifang) + ")");
                    // The unvisited share is the remainder of the total: 5 of 8 gives 62.50%, so
                    // the two labels add up to 100%.
                    double weibaifang = (double) (response.body().data.total-response.body().data.visitclient) / (double) response.body().data.total;
                    kehushuliang_weibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.weibaifang) + "\n(" + numberFormat2.format(weibaifang) + ")");

                    //鸡舍数量以及百分比计算
                    jishe_shuliang_progress.setMax(response.body().data.coopnum);
                    jishe_shuliang_progress.setProgress(response.body().data.visitcoopnum);
                    // Same calculation for coops: visitcoopnum 6 of coopnum 24 gives 25.00%
                    // visited and 75.00% unvisited.
                    double jishe_yibaifang = (double) response.body().data.visitcoopnum / (double) response.body().data.coopnum;
                    jishe_shuliang_yibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.yibaifang) + "\n(" + numberFormat2.format(jishe_yibaifang) + ")");
                    double jishe_weibaifang = (double) (response.body().data.coopnum-response.body().data.visitcoopnum) / (double) response.body().data.coopnum;
                    jishe_shuliang_weibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.weibaifang) + "\n(" + numberFormat2.format(jishe_weibaifang) + ")");

                    //存栏指数以及百分比计算
                    cunlan_shuliang_progress.setMax(response.body().data.amount);
                    cunlan_shuliang_progress.setProgress(response.body().data.visitamount);

                    // Same calculation for the stock index, using visitamount against amount.
                    double cunlan_yibaifang = (double) response.body().data.visitamount / (double) response.body().data.amount;
                    cunlan_shuliang_yibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.yibaifang) + "\n(" + numberFormat2.format(cunlan_yibaifang) + ")");
                    double cunlan_weibaifang = (double) (response.body().data.amount-response.body().data.visitamount) / (double) response.body().data.amount;
                    cunlan_shuliang_weibaifang_txt.setText(YeWuTongJiFragment.this.getString(R.string.weibaifang) + "\n(" + numberFormat2.format(cunlan_weibaifang) + ")");

                    // The first success creates the adapter and layout manager; later ones pass
                    // the same list to setData so the existing adapter refreshes.
                    if (tongJiAdapter == null){
                        tongJiAdapter = new TongJiAdapter(getActivity(),tongJiDataArrayList);
                        kehu_xinxi_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        kehu_xinxi_listview.setAdapter(tongJiAdapter);
                    } else {
                        tongJiAdapter.setData(tongJiDataArrayList);
                    }

                    // Sets the footer back to complete after the page is added, ending the loading
                    // state set in onLoadMore.
                    tongJiAdapter.setLoadState(tongJiAdapter.LOADING_COMPLETE);
                } else {
                    // The list, page and labels are left unchanged when the server reports a
                    // non-200 result.
                    CommonUtils.showToast(getActivity(),response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A network or parsing failure shows the throwable's text; the list and page are
                // left unchanged.
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(),t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view is registered only
        // once and events stop after the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == MessageEvent.TYPE_UPDATE_LOCATION_CLIENT){
            // A message of type 1 reloads the list from page 1 with the current filters.
            tongJiDataArrayList.clear();
            pageno = 1;
            getData(pageno);
        }
    }

    /**
     * 地区筛选 疾苗筛选 饲料筛选
     */
    private TextView diqu_shaixuan_txt,siliao_shaixuan_txt,jimiao_shaixuan_txt;

    /**
     * 地区筛选
     * 疾苗筛选
     * 饲料筛选
     * 条件内容
     */
    private TextView diqu_shaixuan_tiaojian_txt,siliao_shaixuan_tiaojian_txt,jimiao_shaixuan_tiaojian_txt;
    /**
     * 地区 疾苗 饲料的筛选条件
     */
    private ArrayList<ShaiXuanQuYuData> quYuDataArrayList = new ArrayList<>();
    /**
     * onActivityResult replaces these list references with the lists returned by the selection
     * screens; they are also sent to those screens so they open with the current choice.
     */
    private ArrayList<ShaiXuanJiMiaoData> jiMiaoDataArrayList = new ArrayList<>();
    private ArrayList<ShaiXuanSiLiaoData> siLiaoDataArrayList = new ArrayList<>();

    /**
     * All five tappable views share this listener and are told apart by view ID.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.diqu_shaixuan_txt:
                    // The area picker opens only when the application's load_address_state equals
                    // 2; otherwise the tap does nothing.
                    if (((MainApplication) getActivity().getApplication()).load_address_state == 2) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ActivityDiQuXuanZe.class);
                        intent.putParcelableArrayListExtra("diqu_list",quYuDataArrayList);
                        startActivityForResult(intent,100);
                    }
                    break;
                case R.id.siliao_shaixuan_txt:
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ActivitySiLiaoXuanZe.class);
                    intent1.putParcelableArrayListExtra("siliao_list",siLiaoDataArrayList);
                    startActivityForResult(intent1,102);
                    break;
                case R.id.jimiao_shaixuan_txt:
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), ActivityJiMiaoXuanZe.class);
                    intent2.putParcelableArrayListExtra("jimiao_list",jiMiaoDataArrayList);
                    startActivityForResult(intent2,101);
                    break;
                case R.id.qingkong_tiaojian:
                    // Resets the page, all three filters, the list and the condition labels before
                    // reloading, so the request is made with no filter strings.
                    pageno = 1;
                    quYuDataArrayList.clear();
                    siLiaoDataArrayList.clear();
                    jiMiaoDataArrayList.clear();
                    tongJiDataArrayList.clear();

                    diqu_shaixuan_tiaojian_txt.setText("");
                    siliao_shaixuan_tiaojian_txt.setText("");
                    jimiao_shaixuan_tiaojian_txt.setText("");

                    getData(pageno);
                    break;
                // Gives the analysis screen the current filters and the totals from the latest
                // response; it is started without a result.
                case R.id.shuju_fenxi_txt:
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), ActivityShuJuFenXi.class);
                    intent3.putParcelableArrayListExtra("quyu_data",quYuDataArrayList);
                    intent3.putParcelableArrayListExtra("siliao_data",siLiaoDataArrayList);
                    intent3.putParcelableArrayListExtra("jimiao_data",jiMiaoDataArrayList);
                    intent3.putExtra("total",total);
                    intent3.putExtra("coopnum",coopnum);
                    intent3.putExtra("amount",amount);
                    startActivity(intent3);
                    break;
            }
        }
    };

    /**
     * Request codes match those in onClickListener: 100 for area, 101 for vaccine, 102 for feed;
     * cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the held one, then the label is rebuilt and the list
            // reloads from page 1 with the new filter.
            quYuDataArrayList = data.getParcelableArrayListExtra("select_quyu_datas");
            updateQuYuTiaoJianContent();
            tongJiDataArrayList.clear();
            pageno = 1;
            getData(pageno);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            jiMiaoDataArrayList = data.getParcelableArrayListExtra("select_jimiao_datas");
            updateJiMiaoTiaoJianContent();
            tongJiDataArrayList.clear();
            pageno = 1;
            getData(pageno);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            siLiaoDataArrayList = data.getParcelableArrayListExtra("select_siliao_datas");
            updateSiLiaoTiaoJianContent();
            tongJiDataArrayList.clear();
            pageno = 1;
            getData(pageno);
        }
    }

    /**
     * Lists each selected area as city followed by town, one per line; with no selection the label
     * is left as it was.
     */
    private void updateQuYuTiaoJianContent() {
        if (quYuDataArrayList!=null && quYuDataArrayList.size()>0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<quYuDataArrayList.size(); i++) {
                ShaiXuanQuYuData shaiXuanQuYuData = quYuDataArrayList.get(i);

                // city and town are joined with no separator, so "A" and "B" give "AB"; a second
                // entry "C" and "D" gives "AB\nCD".
                stringBuilder.append(shaiXuanQuYuData.city+shaiXuanQuYuData.town);
                if (i!=quYuDataArrayList.size()-1) {
                    stringBuilder.append("\n");
                }
            }
            diqu_shaixuan_tiaojian_txt.setText(stringBuilder.toString());
        }
    }

    /**
     * Lists the selected vaccines one per line; with no selection the label is left as it was.
     */
    private void updateJiMiaoTiaoJianContent() {
        if (jiMiaoDataArrayList!=null && jiMiaoDataArrayList.size()>0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<jiMiaoDataArrayList.size(); i++) {
                ShaiXuanJiMiaoData shaiXuanJiMiaoData = jiMiaoDataArrayList.get(i);
                // An empty ccompanyid shows only brandname; otherwise the text is brandname, "+"
                // and companyname.
                stringBuilder.append(TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid)?shaiXuanJiMiaoData.brandname:(shaiXuanJiMiaoData.brandname+"+"+shaiXuanJiMiaoData.companyname));
                if (i != jiMiaoDataArrayList.size()-1) {
                    stringBuilder.append("\n");
                }
            }
            jimiao_shaixuan_tiaojian_txt.setText(stringBuilder.toString());
        }
    }

    /**
     * Unlike the other two labels, this one joins entries on a single line; with no selection the
     * label is left as it was.
     */
    public void updateSiLiaoTiaoJianContent() {
        if (siLiaoDataArrayList!=null && siLiaoDataArrayList.size()>0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<siLiaoDataArrayList.size(); i++) {
                ShaiXuanSiLiaoData shaiXuanSiLiaoData = siLiaoDataArrayList.get(i);
                // An empty fodderid shows only companyname; otherwise the text is companyname, "+"
                // and foddername.
                stringBuilder.append(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)?shaiXuanSiLiaoData.companyname:(shaiXuanSiLiaoData.companyname+"+"+shaiXuanSiLiaoData.foddername));
                if (i!=siLiaoDataArrayList.size()-1) {
                    // Entries are separated by "、" with none after the last, so two entries give
                    // "A、B".
                    stringBuilder.append("、");
                }
            }
            siliao_shaixuan_tiaojian_txt.setText(stringBuilder.toString());
        }
    }
}
