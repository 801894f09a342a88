/*
 * Lets the user pick a JiSheData entry and a date range, then fetches the matching records over
 * Retrofit and lists them in a RecyclerView. onCreateView sets up the views, the two date pickers
 * and the GetJiSheDataUtil callbacks in that order, then opens the selection dialog at once. The
 * fields select_jishe_data, start_time and end_time carry state between the dialog, the pickers
 * and chaxun, which checks them before getData sends the request. A successful response fills the
 * header labels and either creates the adapter once or hands it the new list.
 */
package com.alviria.kanjihui.raisechicken.shengchanxingneng;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.SiLiaoHaoYongAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.SiLiaoHaoYongData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//饲料耗用
public class SiLiaoHaoYongFragment extends BaseMainFragment {
    /**
     * start_time and end_time hold the date text shown to the user, and that same text is sent as
     * the query parameters.
     */
    private TextView start_time, end_time, jishe_txt, pinzhong_txt, rushezhishu_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    private GetJiSheDataUtil getJiSheDataUtil;
    private CustomDatePicker mStartDatePicker, mEndDatePicker;
    /**
     * Stays null until a GetJiSheDataUtil callback sets it, and chaxun refuses to query while it
     * is null.
     */
    private JiSheData select_jishe_data;
    private RecyclerView siliaohaoyong_listview;
    /**
     * Replaced by a new list on each successful response rather than cleared and refilled.
     */
    private ArrayList<SiLiaoHaoYongData> siLiaoHaoYongDataArrayList = new ArrayList<>();
    /**
     * Created on the first successful response, so the RecyclerView has no adapter or layout
     * manager before then.
     */
    private SiLiaoHaoYongAdapter siLiaoHaoYongAdapter;

    /**
     * Passes an empty Bundle, and nothing shown here reads the arguments.
     */
    public static SiLiaoHaoYongFragment newInstance() {
        Bundle args = new Bundle();
        SiLiaoHaoYongFragment fragment = new SiLiaoHaoYongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_siliao_haoyong, container, false);
        // initView must run before initDatePicker, because initDatePicker writes default dates
        // into start_time and end_time.
        initView(view);
        initDatePicker();
        // The callbacks have to be registered before the dialog below is opened, since the dialog
        // reports its choice through them; this first open passes true, while a later tap on the
        // layout passes false.
        initJiSheDataUtil();
        //弹出鸡舍选择对话框
        getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, true);
        return view;
    }

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        //获取用户选择鸡舍
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData selectjishedata) {
                // Only stores the choice; this callback neither sets jishe_txt nor starts a query.
                select_jishe_data = selectjishedata;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                // Sets the label and queries at once, using the default dates, so the list loads
                // without a button press whenever the util calls this.
                select_jishe_data = jiSheData;
                jishe_txt.setText(select_jishe_data.name);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initDatePicker() {
        // Both pickers share these bounds; the upper bound is the current time, so future dates
        // can't be picked.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        // The default start is one month before now.
        start_time.setText(DateFormatUtils.preMonth(endTimestamp, -1));//显示一个月前的日期
        // 通过时间戳初始化日期，毫秒级别
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);
        // The default end is today, so the default span stays within the day limit checked in
        // chaxun.
        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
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

    private void initView(View view) {
        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);
        jishe_txt = view.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = view.findViewById(R.id.xuanze_jishe_layout);
        chaxun = view.findViewById(R.id.chaxun);
        pinzhong_txt = view.findViewById(R.id.pinzhong_txt);
        rushezhishu_txt = view.findViewById(R.id.rushezhishu_txt);
        siliaohaoyong_listview = view.findViewById(R.id.siliaohaoyong_listview);

        // All four views share one listener, which dispatches on the view id.
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * The checks run in order (selection, start date, end date, span), and only the first failing
     * one shows a toast.
     */
    private void chaxun() {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();
        if (null == select_jishe_data) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
        } else {
            try {
                // For example, a span of 31 days is queried while 32 is rejected; if either string
                // fails to parse, nothing is requested and no toast appears.
                if (CommonUtils.differentDaysByMillisecond(start, end) > 31) {
                    CommonUtils.showToast(getActivity(), getString(R.string.days_morethan_30), Toast.LENGTH_SHORT);
                } else {
                    getData(select_jishe_data.id, start, end);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(String jisheid, String starttime, String endtime) {
        // The dialog is stopped first thing in both callbacks, so it closes on every outcome.
        startProgressDialog(getActivity());
        // A new Retrofit instance and service proxy are built for each query.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface biz = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = biz.getSiLiaoHaoYong("App.Forms.GetFeedPerfor", CommonUtils.getYangZhiHuUserID(getActivity()), jisheid, null, starttime, endtime);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // The callback can arrive after the fragment is detached, so it returns before
                // touching views or getString.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves the body null for non-success HTTP statuses, and then the HTTP
                // status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the service's own status code, separate from the HTTP status; any other
                // value shows the service's msg.
                if (response.body().ret == 200) {
                    Type listType1 = new TypeToken<ArrayList<SiLiaoHaoYongData>>() {
                    }.getType();
                    // A TypeToken is needed because the generic list type is erased at runtime,
                    // and Gson must know the element type to build SiLiaoHaoYongData objects.
                    siLiaoHaoYongDataArrayList = new Gson().fromJson(response.body().data.items, listType1);
                    pinzhong_txt.setText(String.format(getString(R.string.pingzhong), response.body().data.brandname));
                    rushezhishu_txt.setText(String.format(getString(R.string.rushezhishu), response.body().data.starttotal));
                    // The first result sets up the layout manager and adapter; later results only
                    // swap the adapter's data.
                    if (siLiaoHaoYongAdapter == null) {
                        siLiaoHaoYongAdapter = new SiLiaoHaoYongAdapter(getActivity(), siLiaoHaoYongDataArrayList);
                        siliaohaoyong_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        siliaohaoyong_listview.setAdapter(siLiaoHaoYongAdapter);
                    } else {
                        siLiaoHaoYongAdapter.setData(siLiaoHaoYongDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    // The picker opens at the date currently shown, so repeated edits start from
                    // the last choice.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
                case R.id.xuanze_jishe_layout:
                    // Reopens the selection dialog with false, unlike the true passed on the first
                    // open in onCreateView.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, false);
                    break;
                default:
                    break;
            }
        }
    };
}
