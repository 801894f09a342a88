/*
 * Lets the user pick a record from a selection dialog, a start and end date and one of three
 * period buttons, then fetches a report from a remote service and plots its eggs section as a line
 * chart with average and total texts. onCreateView inflates the layout once and opens the
 * selector. Its autoRetureData callback stores the choice, builds both date pickers and runs the
 * first query. chaxun validates the inputs and calls getData, whose reply is rendered by
 * setChanDanChart. select_jishe_data and the two pickers stay null until the selector answers, so
 * every reader checks them first.
 */
package com.alviria.kanjihui.baobiao;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean2;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoEggData;
import com.alviria.kanjihui.databean.ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.DateValueFormatter;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds its inflated view across view recreation, so widgets, pickers and the current selection
 * survive when the fragment is shown again.
 */
public class LeiJiChanDanLiangFragment extends BaseMainFragment {
    /**
     * Cached layout. It is created on the first onCreateView and reused afterwards, so initView
     * and the selector dialog run only once per fragment instance.
     */
    private View rootView;
    private RadioGroup zhouqi_radiogroup;
    private LineChart chandan_chart;
    private TextView chandanliang_pingjun_txt, leiji_chandan_txt;
    private TextView start_time, end_time, jishe_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Current selection from the selector callbacks. It stays null until one of them fires, and
     * chaxun refuses to query while it is null.
     */
    private JiSheData select_jishe_data;
    /**
     * Last parsed report. It is only written; the chart is drawn from its eggs part straight away.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;
    //我的时间控件
    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    /**
     * The arguments bundle is empty; the fragment needs no launch parameters.
     */
    public static LeiJiChanDanLiangFragment newInstance() {
        Bundle args = new Bundle();
        LeiJiChanDanLiangFragment fragment = new LeiJiChanDanLiangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse path: a view can have only one parent, so the cached view is detached from the old
        // container before it is returned for re-attachment.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_chandanliang_baobiao, null);
            initView(rootView);
            // Must run after initView, because the callbacks it installs write to jishe_txt and
            // initDatePicker writes start_time and end_time.
            initJiSheDataUtil();
            // Opens the selector on first creation with the flag true; the manual reopen in the
            // click listener passes false.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, true);

        }
        return rootView;
    }

    //鸡舍工具类
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        // Only autoRetureData updates the label, rebuilds the pickers and queries at once.
        // selectJiSheData only stores the choice, so after a manual pick the user must press the
        // query button.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                // Rebuilding the pickers here also resets both date texts to their defaults
                // whenever a selection is returned automatically.
                initDatePicker(jiSheData.nowdays);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    //初始化时间选择的控件
    private void initDatePicker(String nowdays) {
        // nowdays must be a numeric string, or Integer.valueOf throws NumberFormatException. The
        // two offsets always add up to 730: for nowdays 100, the range runs from getOldDate(100)
        // to getNextDate(630).
        String old_str = DateFormatUtils.getOldDate(Integer.valueOf(nowdays));
        String now_str = DateFormatUtils.getNextDate(730 - Integer.valueOf(nowdays));
        long beginTimestamp = DateFormatUtils.str2Long(old_str, false);
        long endTimestamp = DateFormatUtils.str2Long(now_str, false);
        // Default start text comes from preMonth with -1, and the end text is today. Each picker
        // opens on whatever its text view currently shows.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Both pickers are set to date only, with no wrap-around scrolling and no animation, and
        // share the same begin and end bounds.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Binds the widgets and routes all four clickable views to the single onClickListener. It
     * styles the chart before any data exists.
     */
    private void initView(View rootView) {
        zhouqi_radiogroup = rootView.findViewById(R.id.zhouqi_radiogroup);
        chandan_chart = rootView.findViewById(R.id.chandan_chart);
        chandanliang_pingjun_txt = rootView.findViewById(R.id.chandanliang_pingjun_txt);
        leiji_chandan_txt = rootView.findViewById(R.id.leiji_chandan_txt);
        initChartView(chandan_chart);
        start_time = rootView.findViewById(R.id.start_time);
        end_time = rootView.findViewById(R.id.end_time);
        jishe_txt = rootView.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = rootView.findViewById(R.id.xuanze_jishe_layout);
        chaxun = rootView.findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * Scaling and pinch zoom are off but dragging is on, so the horizontal zoom set later in
     * setChanDanChart is explored by dragging sideways.
     */
    private void initChartView(LineChart chart) {
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(true);
        chart.setDragEnabled(true);
        chart.setTouchEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(false);
        chart.animateY(2500);
        chart.animateX(1500);
        chart.setBorderWidth(0.5f);
        XAxis xAxis = chart.getXAxis();
        YAxis axisLeft = chart.getAxisLeft();
        YAxis axisRight = chart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        // Granularity 1 keeps one label per whole x value, which matches the integer indices used
        // as entry x values.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8f);
        axisLeft.setDrawGridLines(false);
        // Both axes start at 0, so empty values plotted as 0 sit on the baseline. The right axis
        // is hidden.
        axisLeft.setAxisMinimum(0);
        axisRight.setAxisMinimum(0);
        axisRight.setEnabled(false);
        axisRight.setDrawAxisLine(false);
    }

    //监听器
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.start_time:
                    if (mStartDatePicker != null) {
                        mStartDatePicker.show(start_time.getText().toString());
                    }
                    break;
                case R.id.end_time:
                    if (mEndDatePicker != null) {
                        mEndDatePicker.show(end_time.getText().toString());
                    }
                    break;
                case R.id.xuanze_jishe_layout:
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    /**
     * Checks the selection, start text, end text and period in that order. The first failure shows
     * a toast and stops, so no request is sent with incomplete input.
     */
    private void chaxun() {
        String time_start = start_time.getText().toString();
        String time_end = end_time.getText().toString();
        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(time_start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(time_end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (!(zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn ||
                zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn ||
                zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.yue_radiobtn)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi), Toast.LENGTH_SHORT);
            return;
        }
        // Maps the day, week and month buttons to the codes "1", "2" and "3". The final else can
        // only mean the month button, because the check above already rejected any other checked
        // id.
        String zhouqi = "";
        if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
            zhouqi = "1";
        } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
            zhouqi = "2";
        } else {
            zhouqi = "3";
        }
        getData(select_jishe_data.id, zhouqi, time_start, time_end);
    }


    /**
     * Shows the progress dialog, then builds a fresh Retrofit client and enqueues the request
     * asynchronously. zhouqi is final because the callback passes it on to setChanDanChart.
     */
    private void getData(String jissheid, final String zhouqi, String time_start, String time_end) {
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-reports.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface request = retrofit.create(HttpInterface.class);
        Call<HttpDataBean2> call = request.getChanDanHaoLiaoSiTao("App.Forms.GetList",
                CommonUtils.getYangZhiHuUserID(getActivity()),
                jissheid,
                zhouqi,
                time_start,
                time_end);
        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                // The dialog is stopped on every outcome before the attachment check, so it cannot
                // stay on screen after a late reply.
                stopProgressDialog();
                // The reply may arrive after the fragment has detached; returning avoids using a
                // null activity for toasts and colors.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body null for unsuccessful HTTP responses, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the body-level success code; any other value shows the server's msg.
                // data.items is parsed again with Gson, and only the eggs part is plotted.
                if (response.body().ret == 200) {
                    shengChanBaoBiaoData = new Gson().fromJson(response.body().data.items, ShengChanBaoBiaoData.class);
                    setChanDanChart(shengChanBaoBiaoData.eggs, zhouqi);
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Entry x values are list indices, and the formatter receives labels in the same order. For a
     * three-item list, x 0, 1 and 2 show the first, second and third label.
     */
    private void setChanDanChart(ShengChanBaoBiaoEggData eggs, String zhouqi) {
        // The unit suffix stays null for a code other than "1" to "3". chaxun never produces such
        // a code.
        String zhouqi_txt = null;
        if (zhouqi.equals("1")) {
            zhouqi_txt = "/日";
        } else if (zhouqi.equals("2")) {
            zhouqi_txt = "/周";
        } else if (zhouqi.equals("3")) {
            zhouqi_txt = "/月";
        }
        chandanliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), eggs.average, "枚", zhouqi_txt));
        leiji_chandan_txt.setText(String.format(getString(R.string.leijichandan), eggs.eggnums));
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> list = eggs.datas;
        ArrayList<String> xAxisValue = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData bean = list.get(i);
            // Week mode labels each point with its week number wrapped in fixed text; the other
            // modes use the item's date string as it comes.
            if (zhouqi.equals("2")) {
                xAxisValue.add("第" + bean.week + "周");
            } else {
                xAxisValue.add(bean.date);
            }
        }
        // Clears the previous report's data before the new formatter and data set are installed.
        chandan_chart.clear();
        chandan_chart.getXAxis().setValueFormatter(new DateValueFormatter(xAxisValue));
        // Day and week modes draw two series, eggdaynums and normeggnums; month mode draws only
        // eggdaynums.
        if (zhouqi.equals("2") || zhouqi.equals("1")) {
            ArrayList<Entry> line_list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData bean = list.get(i);
                // An empty value is plotted as 0. A non-empty value that is not numeric makes
                // Float.valueOf throw NumberFormatException.
                if (TextUtils.isEmpty(bean.eggdaynums)) {
                    line_list.add(new Entry(i, 0));
                } else {
                    line_list.add(new Entry(i, Float.valueOf(bean.eggdaynums)));
                }
            }
            ArrayList<Entry> zhexian_list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData bean = list.get(i);
                if (TextUtils.isEmpty(bean.normeggnums)) {
                    zhexian_list.add(new BarEntry(i, 0));
                } else {
                    zhexian_list.add(new BarEntry(i, Float.valueOf(bean.normeggnums)));
                }
            }
            LineDataSet lineDataSet = new LineDataSet(line_list, "你的累计产蛋量");
            initLineDataSet(lineDataSet, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet zhexian_dataset = new LineDataSet(zhexian_list, "标准累计产蛋量");
            initLineDataSet(zhexian_dataset, ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            LineData finalBarData = new LineData(lineDataSet, zhexian_dataset);
            // Zooms the x axis so that roughly six points fill the width. With 30 items the scale
            // is 30 / 6 = 5, and the rest is reached by dragging.
            float mScaleX = list.size() / 6.0f;
            Matrix m = new Matrix();
            m.postScale(mScaleX, 1f);
            // The viewport matrix is applied before setData, so the new data appears already
            // zoomed.
            chandan_chart.getViewPortHandler().refresh(m, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(finalBarData);
        } else {
            ArrayList<Entry> line_list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData bean = list.get(i);
                if (TextUtils.isEmpty(bean.eggdaynums)) {
                    line_list.add(new Entry(i, 0));
                } else {
                    line_list.add(new Entry(i, Float.valueOf(bean.eggdaynums)));
                }
            }
            LineDataSet lineDataSet = new LineDataSet(line_list, "累计产蛋量");
            initLineDataSet(lineDataSet, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData finalBarData = new LineData(lineDataSet);
            float mScaleX = list.size() / 6.0f;
            Matrix m = new Matrix();
            m.postScale(mScaleX, 1f);
            chandan_chart.getViewPortHandler().refresh(m, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(finalBarData);
        }
    }

    /**
     * Gives the line and its point markers the same color. A null mode falls back to cubic Bezier,
     * although every call in this class passes LINEAR.
     */
    private void initLineDataSet(LineDataSet dataSet, int color, LineDataSet.Mode mode) {
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(2f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(10f);
        if (mode == null) {
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            dataSet.setMode(mode);
        }
    }
}
