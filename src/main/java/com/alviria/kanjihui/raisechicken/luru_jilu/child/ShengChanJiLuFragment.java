/*
 * Shows four paged lists of records (chandan, siliao, yimiao, taotaiji), one per radio button, for
 * a selected JiSheData and a start/end date range; each list has its own data list, lazily created
 * adapter, page counter and server total. onCreateView builds the views, installs the
 * GetJiSheDataUtil callbacks and opens its dialog; autoRetureData then stores the selection,
 * builds both date pickers from its nowdays value and loads chandan page 1. The query button and
 * edit-finished EventBus events reset the checked tab to page 1 before fetching, and scrolling to
 * the end fetches the next page while loaded rows are fewer than the total. Two Retrofit endpoints
 * serve the four lists, chosen by a "1"/"2" flag; responses are parsed with Gson into typed items,
 * wrapped in JiLuShengChanData and appended.
 */
package com.alviria.kanjihui.raisechicken.luru_jilu.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.JiLuShengChanAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiLuChanDanData;
import com.alviria.kanjihui.databean.JiLuShengChanData;
import com.alviria.kanjihui.databean.JiLuSiLiaoData;
import com.alviria.kanjihui.databean.JiLuTaoTaiJiData;
import com.alviria.kanjihui.databean.JiLuYiMiaoData;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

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

/**
 * 生产记录
 */
public class ShengChanJiLuFragment extends BaseMainFragment {
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Set by both GetJiSheDataUtil callbacks; every query method refuses to send a request while
     * this is null and otherwise sends its id.
     */
    private JiSheData select_jishe_data;
    private TextView jishe_mingzi_txt;
    private LinearLayout xuanze_jishe_layout;
    private TextView start_time;
    private TextView end_time;
    private Button chaxun;
    private RadioGroup luru_radiogroup;
    private RecyclerView dan_jilu_listview;
    private RecyclerView siliao_jilu_listview;
    private RecyclerView yimiao_jilu_listview;
    private RecyclerView taotaiji_jilu_listview;

    /**
     * Built only in initDatePicker, so both stay null until autoRetureData has run; onDestroyView
     * null-checks them for that reason.
     */
    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    /**
     * Each adapter stays null until the first successful response for its tab, which creates it
     * and attaches a layout manager.
     */
    private JiLuShengChanAdapter danJiLuAdater, siliaoJiLuAdater, yimiaoJiLuAdater, taotaijiJiLuAdater;
    /**
     * Rows for each tab accumulate here across pages; response handlers only append, so a fresh
     * query must clear the matching list first.
     */
    private ArrayList<JiLuShengChanData> danjiluDatas = new ArrayList<>();
    private ArrayList<JiLuShengChanData> siliaojiluDatas = new ArrayList<>();
    private ArrayList<JiLuShengChanData> yimiaojiluDatas = new ArrayList<>();
    private ArrayList<JiLuShengChanData> taotaijijiluDatas = new ArrayList<>();
    /**
     * Page counters start at 1, are incremented before a load-more request, overwritten with the
     * server's page on success and rolled back on a failed later page.
     */
    private int chandan_pageno = 1, siliao_pageno = 1, yimiao_pageno = 1, taotaiji_pageno = 1;
    /**
     * Totals come from the server's total field and are compared with the list size to decide
     * whether another page exists.
     */
    private int chandan_total, siliao_total, yimiao_total, taotaiji_total;

    /**
     * Attaches an empty Bundle, so the fragment reads no arguments.
     */
    public static ShengChanJiLuFragment newInstance() {
        Bundle args = new Bundle();
        ShengChanJiLuFragment fragment = new ShengChanJiLuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shengchan_jilu, container, false);
        // initView must run first: it assigns jishe_mingzi_txt, which is handed to the dialog
        // below and written by autoRetureData.
        initView(contentView);

        initJiSheDataUtil();

        // Passes true here, while getJiShe passes false; the first chandan query is started only
        // from autoRetureData, so the initial list depends on the util calling that callback.
        getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_mingzi_txt, "1", true);

        // Registration is paired with unregister in onDetach, so handleEvent keeps receiving
        // events for as long as the fragment is attached.
        EventBus.getDefault().register(this);

        return contentView;
    }

    /**
     * Both callbacks store the selection, but only autoRetureData also shows the name, rebuilds
     * the date pickers and reloads chandan page 1; a selection delivered through selectJiSheData
     * loads nothing until the query button is pressed.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_mingzi_txt.setText(jiSheData.name);

                // Resetting the page and clearing the list before querying makes the response
                // replace the old rows, since the response handler only appends.
                chandan_pageno = 1;
                danjiluDatas.clear();

                // Pickers are rebuilt on every auto-return, so their allowed range always follows
                // the latest nowdays value.
                initDatePicker(jiSheData.nowdays);

                chaxunchandan(chandan_pageno);
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * nowdays must parse as an integer or Integer.valueOf throws NumberFormatException. The picker
     * range starts nowdays days back and ends 730 - nowdays days ahead, so it always spans 730
     * days; for example, nowdays 100 gives 100 days back to 630 days ahead.
     */
    private void initDatePicker(String nowdays) {
        String beginTime = DateFormatUtils.getOldDate(Integer.valueOf(nowdays));
        String endTime = DateFormatUtils.getNextDate(730 - Integer.valueOf(nowdays));
        long beginTimestamp = DateFormatUtils.str2Long(beginTime, false);
        long endTimestamp = DateFormatUtils.str2Long(endTime, false);
        // The two text fields are the only store for the range: the query methods read these
        // texts, so the first query after auto-return uses these defaults.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        // 通过时间戳初始化日期，毫秒级别
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picked timestamp is formatted back into the field text, which the next query
                // reads.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        // 通过时间戳初始化日期，毫秒级别
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Binds the views, wires tab switching, clicks and per-list load-more; no data is loaded here.
     */
    private void initView(View contentView) {
        start_time = (TextView) contentView.findViewById(R.id.start_time);
        end_time = (TextView) contentView.findViewById(R.id.end_time);
        chaxun = (Button) contentView.findViewById(R.id.chaxun);
        luru_radiogroup = (RadioGroup) contentView.findViewById(R.id.luru_radiogroup);
        dan_jilu_listview = (RecyclerView) contentView.findViewById(R.id.dan_jilu_listview);
        siliao_jilu_listview = (RecyclerView) contentView.findViewById(R.id.siliao_jilu_listview);
        yimiao_jilu_listview = (RecyclerView) contentView.findViewById(R.id.yimiao_jilu_listview);
        taotaiji_jilu_listview = (RecyclerView) contentView.findViewById(R.id.taotaiji_jilu_listview);

        // Tab switching only changes which list is visible; it never fetches data, so a newly
        // chosen tab stays as it was until the query button is pressed.
        luru_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.chandan_radiobtn) {
                    dan_jilu_listview.setVisibility(View.VISIBLE);
                    siliao_jilu_listview.setVisibility(View.GONE);
                    yimiao_jilu_listview.setVisibility(View.GONE);
                    taotaiji_jilu_listview.setVisibility(View.GONE);
                } else if (checkedId == R.id.siliao_radiobtn) {
                    dan_jilu_listview.setVisibility(View.GONE);
                    siliao_jilu_listview.setVisibility(View.VISIBLE);
                    yimiao_jilu_listview.setVisibility(View.GONE);
                    taotaiji_jilu_listview.setVisibility(View.GONE);
                } else if (checkedId == R.id.yimiao_radiobtn) {
                    dan_jilu_listview.setVisibility(View.GONE);
                    siliao_jilu_listview.setVisibility(View.GONE);
                    yimiao_jilu_listview.setVisibility(View.VISIBLE);
                    taotaiji_jilu_listview.setVisibility(View.GONE);
                } else if (checkedId == R.id.taotaiji_radiobtn) {
                    dan_jilu_listview.setVisibility(View.GONE);
                    siliao_jilu_listview.setVisibility(View.GONE);
                    yimiao_jilu_listview.setVisibility(View.GONE);
                    taotaiji_jilu_listview.setVisibility(View.VISIBLE);
                }
            }
        });

        jishe_mingzi_txt = (TextView) contentView.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = (LinearLayout) contentView.findViewById(R.id.xuanze_jishe_layout);

        // Checking after the listener is installed makes the listener fire, so the chandan list
        // starts visible and the other three hidden.
        luru_radiogroup.check(R.id.chandan_radiobtn);

        // One shared listener handles all four clickable views by id.
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        // load states: 1 loading, 2 complete, 3 nothing more
        dan_jilu_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer is set to LOADING before the check and replaced with LOADING_END
                // right away when nothing is left.
                danJiLuAdater.setLoadState(danJiLuAdater.LOADING);

                // For example, with total 25 and page size 10, the list holds 20 rows after pages
                // 1 and 2, so page 3 is requested; afterwards it holds 25, which is not below 25,
                // so the footer shows the end state.
                if (danjiluDatas.size() < chandan_total) {
                    // Incremented before the request; onFailure rolls it back, and a success
                    // overwrites it with the server's page.
                    chandan_pageno++;
                    chaxunchandan(chandan_pageno);
                } else {
                    danJiLuAdater.setLoadState(danJiLuAdater.LOADING_END);
                }
            }
        });

        // Same load-more rule as the chandan list, using the siliao list, counter and total.
        siliao_jilu_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                siliaoJiLuAdater.setLoadState(siliaoJiLuAdater.LOADING);

                if (siliaojiluDatas.size() < siliao_total) {
                    siliao_pageno++;
                    chaxunsiliao(siliao_pageno);
                } else {
                    siliaoJiLuAdater.setLoadState(siliaoJiLuAdater.LOADING_END);
                }
            }
        });

        // Same load-more rule, using the yimiao list, counter and total.
        yimiao_jilu_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                yimiaoJiLuAdater.setLoadState(yimiaoJiLuAdater.LOADING);

                if (yimiaojiluDatas.size() < yimiao_total) {
                    yimiao_pageno++;
                    chaxunyimiao(yimiao_pageno);
                } else {
                    yimiaoJiLuAdater.setLoadState(yimiaoJiLuAdater.LOADING_END);
                }
            }
        });

        // Same load-more rule, using the taotaiji list, counter and total.
        taotaiji_jilu_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                taotaijiJiLuAdater.setLoadState(taotaijiJiLuAdater.LOADING);

                if (taotaijijiluDatas.size() < taotaiji_total) {
                    taotaiji_pageno++;
                    chaxuntaotaiji(taotaiji_pageno);
                } else {
                    taotaijiJiLuAdater.setLoadState(taotaijiJiLuAdater.LOADING_END);
                }
            }
        });
    }

    /**
     * Initialised with the instance, so it already exists when initView attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    // Each picker opens at the date currently shown in its field.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.xuanze_jishe_layout:
                    getJiShe();
                    break;
                case R.id.chaxun:
                    // Only the checked tab is reset and reloaded; the other tabs keep their rows
                    // and page counters.
                    switch (luru_radiogroup.getCheckedRadioButtonId()) {
                        case R.id.chandan_radiobtn:
                            chandan_pageno = 1;
                            danjiluDatas.clear();

                            chaxunchandan(chandan_pageno);
                            break;
                        case R.id.siliao_radiobtn:
                            siliao_pageno = 1;
                            siliaojiluDatas.clear();

                            chaxunsiliao(siliao_pageno);
                            break;
                        case R.id.yimiao_radiobtn:
                            yimiao_pageno = 1;
                            yimiaojiluDatas.clear();

                            chaxunyimiao(yimiao_pageno);
                            break;
                        case R.id.taotaiji_radiobtn:
                            taotaiji_pageno = 1;
                            taotaijijiluDatas.clear();

                            chaxuntaotaiji(taotaiji_pageno);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in order (selection, start text, end text); the first one that fails shows its
     * toast and returns with no request. Flag "1" selects the chandan branch of the shared
     * endpoint.
     */
    private void chaxunchandan(int page_no) {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        getDanOrJiJiLuData(select_jishe_data.id, start, end, page_no, "1");
    }

    /**
     * Same checks as chaxunchandan; flag "1" selects the siliao branch of the second endpoint.
     */
    private void chaxunsiliao(int page_no) {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        getSiLiaoOrYiMiaoJiLuData(select_jishe_data.id, start, end, page_no, "1");
    }

    /**
     * Same checks; flag "2" selects the yimiao branch of the second endpoint.
     */
    private void chaxunyimiao(int page_no) {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        getSiLiaoOrYiMiaoJiLuData(select_jishe_data.id, start, end, page_no, "2");
    }

    /**
     * Same checks; flag "2" selects the taotaiji branch of the same endpoint as chandan.
     */
    private void chaxuntaotaiji(int page_no) {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        getDanOrJiJiLuData(select_jishe_data.id, start, end, page_no, "2");
    }

    /**
     * Requests one page (size 10) of chandan or taotaiji records for the user, selection and date
     * range. The progress dialog started here is stopped in both callbacks, and all list and
     * counter updates happen inside the callbacks.
     */
    private void getDanOrJiJiLuData(String jisheID, String start, String end, final int page_no, final String isChanDan) {
        startProgressDialog(getActivity());

        HttpInterface service = new Retrofit.Builder()
                .baseUrl("https://api.farmrecords.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpInterface.class);

        // The first argument names the server method; the user id comes from CommonUtils, and the
        // fixed 10 is the page size behind the load-more arithmetic.
        Call<HttpDataBean> call = service.getDanOrJiJiLu("App.Logs.GetLogList", CommonUtils.getYangZhiHuUserID(getActivity()), jisheID, start, end, isChanDan, page_no, 10);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();

                // Retrofit gives a null body for unsuccessful HTTP responses, so the HTTP message
                // is shown; a body whose ret is not 200 shows the server's msg instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                } else if (response.body().ret == 200) {
                    // Flag "1" fills the chandan list; any other value fills the taotaiji list.
                    if (isChanDan.equals("1")) {
                        Type type = new TypeToken<ArrayList<JiLuChanDanData>>() {
                        }.getType();
                        ArrayList<JiLuChanDanData> chanDan = new ArrayList<>();

                        // Items are parsed into the typed list, and each one is wrapped with a
                        // type tag so the shared adapter class can tell the record kinds apart.
                        chanDan = new Gson().fromJson(response.body().data.items, type);

                        for (int i = 0; i < chanDan.size(); i++) {
                            JiLuShengChanData shengChanData = new JiLuShengChanData();
                            shengChanData.type = JiLuShengChanData.TYPE_JILU_CHANDAN;
                            shengChanData.chanDanData = chanDan.get(i);

                            danjiluDatas.add(shengChanData);
                        }

                        // The first success creates the adapter and layout manager; later pages
                        // pass the same list reference back through setData.
                        if (danJiLuAdater == null) {
                            danJiLuAdater = new JiLuShengChanAdapter(getActivity(), danjiluDatas);

                            dan_jilu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            dan_jilu_listview.setAdapter(danJiLuAdater);
                        } else {
                            danJiLuAdater.setData(danjiluDatas);
                        }

                        danJiLuAdater.setLoadState(danJiLuAdater.LOADING_COMPLETE);

                        // The server's page and total overwrite the local counters, and the total
                        // gates the next load-more.
                        chandan_pageno = response.body().data.page;
                        chandan_total = response.body().data.total;
                    } else {
                        // Mirrors the chandan branch for taotaiji records, with its own type tag,
                        // list, adapter and counters.
                        Type type = new TypeToken<ArrayList<JiLuTaoTaiJiData>>() {
                        }.getType();
                        ArrayList<JiLuTaoTaiJiData> taotaiji = new ArrayList<>();

                        taotaiji = new Gson().fromJson(response.body().data.items, type);

                        for (int i = 0; i < taotaiji.size(); i++) {
                            JiLuShengChanData shengChanData = new JiLuShengChanData();
                            shengChanData.type = JiLuShengChanData.TYPE_JILU_TAOTAIJI;
                            shengChanData.taoTaiJiData = taotaiji.get(i);

                            taotaijijiluDatas.add(shengChanData);
                        }

                        if (taotaijiJiLuAdater == null) {
                            taotaijiJiLuAdater = new JiLuShengChanAdapter(getActivity(), taotaijijiluDatas);

                            taotaiji_jilu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            taotaiji_jilu_listview.setAdapter(taotaijiJiLuAdater);
                        } else {
                            taotaijiJiLuAdater.setData(taotaijijiluDatas);
                        }

                        taotaijiJiLuAdater.setLoadState(taotaijiJiLuAdater.LOADING_COMPLETE);

                        taotaiji_pageno = response.body().data.page;
                        taotaiji_total = response.body().data.total;
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();

                // Only later pages are rolled back: the counter goes back to the last loaded page
                // and the footer is reset, so the next scroll can retry. A failed first page
                // leaves the counter at 1.
                if (page_no > 1) {
                    if (isChanDan.equals("1")) {
                        chandan_pageno = page_no - 1;
                        danJiLuAdater.setLoadState(danJiLuAdater.LOADING_COMPLETE);
                    } else {
                        taotaiji_pageno = page_no - 1;
                        taotaijiJiLuAdater.setLoadState(taotaijiJiLuAdater.LOADING_COMPLETE);
                    }
                }

                // The throwable's string form is shown to the user.
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same request and response flow as getDanOrJiJiLuData on the second endpoint: flag "1" fills
     * the siliao list, any other value the yimiao list.
     */
    private void getSiLiaoOrYiMiaoJiLuData(String jisheID, String start, String end, final int page_no, final String isSiLiao) {
        startProgressDialog(getActivity());

        HttpInterface service = new Retrofit.Builder()
                .baseUrl("https://api.farmrecords.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpInterface.class);

        Call<HttpDataBean> call = service.getSiLiaoOrYiMiaoJiLu("App.Logs.GetFVLogList", CommonUtils.getYangZhiHuUserID(getActivity()), jisheID, start, end, isSiLiao, page_no, 10);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();

                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                } else if (response.body().ret == 200) {
                    // Parses siliao items, appends them with their type tag, creates or updates
                    // the adapter, then stores page and total.
                    if (isSiLiao.equals("1")) {
                        Type type = new TypeToken<ArrayList<JiLuSiLiaoData>>() {
                        }.getType();
                        ArrayList<JiLuSiLiaoData> siliao = new ArrayList<>();

                        siliao = new Gson().fromJson(response.body().data.items, type);

                        for (int i = 0; i < siliao.size(); i++) {
                            JiLuShengChanData shengChanData = new JiLuShengChanData();
                            shengChanData.type = JiLuShengChanData.TYPE_JILU_SILIAO;
                            shengChanData.siLiaoData = siliao.get(i);

                            siliaojiluDatas.add(shengChanData);
                        }

                        if (siliaoJiLuAdater == null) {
                            siliaoJiLuAdater = new JiLuShengChanAdapter(getActivity(), siliaojiluDatas);

                            siliao_jilu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            siliao_jilu_listview.setAdapter(siliaoJiLuAdater);
                        } else {
                            siliaoJiLuAdater.setData(siliaojiluDatas);
                        }

                        siliaoJiLuAdater.setLoadState(siliaoJiLuAdater.LOADING_COMPLETE);

                        siliao_pageno = response.body().data.page;
                        siliao_total = response.body().data.total;
                    } else {
                        // yimiao branch, mirroring the siliao handling with its own list, adapter
                        // and counters.
                        Type type = new TypeToken<ArrayList<JiLuYiMiaoData>>() {
                        }.getType();
                        ArrayList<JiLuYiMiaoData> yimiao = new ArrayList<>();

                        yimiao = new Gson().fromJson(response.body().data.items, type);

                        for (int i = 0; i < yimiao.size(); i++) {
                            JiLuShengChanData shengChanData = new JiLuShengChanData();
                            shengChanData.type = JiLuShengChanData.TYPE_JILU_YIMIAO;
                            shengChanData.yiMiaoData = yimiao.get(i);

                            yimiaojiluDatas.add(shengChanData);
                        }

                        if (yimiaoJiLuAdater == null) {
                            yimiaoJiLuAdater = new JiLuShengChanAdapter(getActivity(), yimiaojiluDatas);

                            yimiao_jilu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            yimiao_jilu_listview.setAdapter(yimiaoJiLuAdater);
                        } else {
                            yimiaoJiLuAdater.setData(yimiaojiluDatas);
                        }

                        yimiaoJiLuAdater.setLoadState(yimiaoJiLuAdater.LOADING_COMPLETE);

                        yimiao_pageno = response.body().data.page;
                        yimiao_total = response.body().data.total;
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();

                // Same rollback rule as the other endpoint, applied to the siliao or yimiao
                // counter and adapter.
                if (page_no > 1) {
                    if (isSiLiao.equals("1")) {
                        siliao_pageno = page_no - 1;
                        siliaoJiLuAdater.setLoadState(siliaoJiLuAdater.LOADING_COMPLETE);
                    } else {
                        yimiao_pageno = page_no - 1;
                        yimiaoJiLuAdater.setLoadState(yimiaoJiLuAdater.LOADING_COMPLETE);
                    }
                }

                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reopens the selection dialog with false, unlike the true passed at startup.
     */
    private void getJiShe() {
        getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_mingzi_txt, "1", false);
    }

    /**
     * Releases both pickers when the view goes away; they may still be null if autoRetureData
     * never ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mStartDatePicker != null) {
            mStartDatePicker.onDestroy();
        }

        if (mEndDatePicker != null) {
            mEndDatePicker.onDestroy();
        }
    }

    /**
     * Unregisters here to balance the registration made in onCreateView.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    /**
     * Delivered on the main thread. Each edit-finished event reloads its own list from page 1, but
     * only when that list's tab is checked; otherwise the event is ignored and the tab keeps its
     * old rows until the next query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == MessageEvent.TYPE_EDIT_CHANDAN_JILU_FINISH) {
            switch (luru_radiogroup.getCheckedRadioButtonId()) {
                case R.id.chandan_radiobtn:
                    chandan_pageno = 1;
                    danjiluDatas.clear();

                    chaxunchandan(chandan_pageno);
                    break;
            }
        } else if (messageEvent.getMessageType() == MessageEvent.TYPE_EDIT_SILIAO_JILU_FINISH) {
            switch (luru_radiogroup.getCheckedRadioButtonId()) {
                case R.id.siliao_radiobtn:
                    siliao_pageno = 1;
                    siliaojiluDatas.clear();

                    chaxunsiliao(siliao_pageno);
                    break;
            }
        } else if (messageEvent.getMessageType() == MessageEvent.TYPE_EDIT_YIMIAO_JILU_FINISH) {
            switch (luru_radiogroup.getCheckedRadioButtonId()) {
                case R.id.yimiao_radiobtn:
                    yimiao_pageno = 1;
                    yimiaojiluDatas.clear();

                    chaxunyimiao(yimiao_pageno);
                    break;
            }
        } else if (messageEvent.getMessageType() == MessageEvent.TYPE_EDIT_TAOTAIJI_JILU_FINISH) {
            switch (luru_radiogroup.getCheckedRadioButtonId()) {
                case R.id.taotaiji_radiobtn:
                    taotaiji_pageno = 1;
                    taotaijijiluDatas.clear();

                    chaxuntaotaiji(taotaiji_pageno);
                    break;
            }
        }
    }
}
