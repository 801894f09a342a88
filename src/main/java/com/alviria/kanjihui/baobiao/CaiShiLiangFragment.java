/*
 * Builds a report screen that plots a period-grouped series for one chosen JiSheData item on a
 * line chart, together with an average and a cumulative total. onCreateView inflates the layout
 * once, caches it, and opens the selection dialog straight away. Its autoRetureData callback fills
 * in the name, builds both date pickers bounded by the item's nowdays, and runs chaxun at once.
 * chaxun checks the selection, the dates and the period choice, then maps the period to type "1",
 * "2" or "3". getCaishiData sends that request with Retrofit, and on a 200 reply Gson parses
 * data.items into CaiShiLiangData, which setCaiShiChart draws.
 */
package com.alviria.kanjihui.baobiao;

import android.graphics.Matrix;
import android.os.Bundle;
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.CaiShiLiangData;
import com.alviria.kanjihui.databean.CaiShiLiangItemData;
import com.alviria.kanjihui.databean.HttpDataBean2;
import com.alviria.kanjihui.databean.JiSheData;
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
 * Description:采食量报表
 */
public class CaiShiLiangFragment extends BaseMainFragment {
    /**
     * Kept across view recreation so onCreateView can hand back the same tree instead of inflating
     * and querying again.
     */
    private View rootView;
    private RadioGroup zhouqi_radiogroup;
    private LineChart caishi_chart;
    private TextView caishiliang_pingjun_txt, leiji_caishi_txt;
    /**
     * Both pickers stay null until initDatePicker runs from autoRetureData, which is why the click
     * listener checks them before calling show.
     */
    private CustomDatePicker mStartDatePicker, mEndDatePicker;
    private Button chaxun;
    private LinearLayout xuanze_jishe_layout;
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Set by either selection callback; chaxun refuses to query while it is still null.
     */
    private JiSheData select_jishe_data;
    private TextView jishe_txt, start_time, end_time;

    /**
     * The Bundle is empty, so the fragment reads no arguments and everything comes from the
     * selection dialog.
     */
    public static CaiShiLiangFragment newInstance() {

        Bundle args = new Bundle();

        CaiShiLiangFragment fragment = new CaiShiLiangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached tree is detached from its old container
        // before being returned; otherwise adding it again would throw IllegalStateException.
        if (rootView != null) {//如果rootView不为空，说明已经初始过，这里就不需要初始化
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_caishiliang_baobiao, null);
            initView(rootView);
            initJiSheDataUtil();
            // Opens the selection dialog on first creation only; a reused rootView skips this, so
            // returning to the fragment does not prompt again.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, true);
        }
        return rootView;
    }

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        // selectJiSheData only stores the choice and the user must press chaxun, whereas
        // autoRetureData also updates the label, rebuilds the pickers and queries immediately.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {

            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                // nowdays is parsed with Integer.valueOf inside initDatePicker, so a non-numeric
                // value throws NumberFormatException here and chaxun is not reached.
                initDatePicker(jiSheData.nowdays);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);

    }

    //初始化时间
    private void initDatePicker(String createDays) {
        //设置日期范围
        String beforeWhileStr = DateFormatUtils.getOldDate(Integer.valueOf(createDays));
        // The two offsets always sum to 2 * 365 = 730 days; for example nowdays "100" passes 100
        // to getOldDate and 630 to getNextDate, and both pickers share the resulting bounds.
        String afterWhileStr = DateFormatUtils.getNextDate(2 * 365 - Integer.valueOf(createDays));
        long beforeWhileLong = DateFormatUtils.str2Long(beforeWhileStr, false);
        long afterWhileLong = DateFormatUtils.str2Long(afterWhileStr, false);
        // The start label gets preMonth(now, -1) and the end label gets today's date; chaxun sends
        // these label texts unchanged as beginTime and endTime.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        // The picker only writes the chosen day back into the label, so the label text is the
        // single source for the query dates.
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beforeWhileLong, afterWhileLong);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beforeWhileLong, afterWhileLong);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * The chart is styled as soon as it is found, before any data arrives. The onClickListener
     * field is already assigned by its initializer, so every listener set here is non-null.
     */
    private void initView(View rootView) {
        zhouqi_radiogroup = (RadioGroup) rootView.findViewById(R.id.zhouqi_radiogroup);
        caishi_chart = (LineChart) rootView.findViewById(R.id.caishi_chart);
        caishiliang_pingjun_txt = (TextView) rootView.findViewById(R.id.caishiliang_pingjun_txt);
        leiji_caishi_txt = (TextView) rootView.findViewById(R.id.leiji_caishi_txt);
        initChartView(caishi_chart);
        start_time = (TextView) rootView.findViewById(R.id.start_time);
        end_time = (TextView) rootView.findViewById(R.id.end_time);
        jishe_txt = (TextView) rootView.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = (LinearLayout) rootView.findViewById(R.id.xuanze_jishe_layout);
        chaxun = (Button) rootView.findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * 初始化图形样式
     *
     * @param mBarChart 图形
     */
    private void initChartView(LineChart mBarChart) {
        // setDrawGridBackground is called twice with the same value; the second call has no
        // further effect.
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(true);
        mBarChart.setDragEnabled(true);//设置是否可以通过拖动来改变图表展示的范围，默认为true
        mBarChart.setTouchEnabled(true);//启用/禁用图表上的所有类型的手势是否可以触摸
        Description description = new Description();
        description.setEnabled(false);
        mBarChart.setDescription(description);
        mBarChart.setScaleEnabled(false);//缩放比例
        mBarChart.setDrawGridBackground(false);
        mBarChart.setHighlightPerDragEnabled(true);//能否拖拽高亮线(数据点与坐标的提示线)，默认是true
        mBarChart.setPinchZoom(false);//若设置为true，则可以同时在x轴和y轴方向上进行缩放，默认是false
        // These entry animations play on the empty chart at setup; each query later replays a 1000
        // ms X animation of its own.
        mBarChart.animateY(2500);
        mBarChart.animateX(1500);
        mBarChart.setBorderWidth(0.5f);

        XAxis xAxis = mBarChart.getXAxis();//获取X轴
        YAxis yAxis = mBarChart.getAxisLeft();//获取Y轴(左）
        YAxis yAxisRight = mBarChart.getAxisRight();//获取Y轴(右)
        /**X轴设置显示位置在底部*/
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        // Granularity 1 keeps x labels on whole indices, which matches the entries' x values being
        // list positions that DateValueFormatter maps back to labels.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8f);
        yAxis.setDrawGridLines(false);
        // Both y axes start at 0, so a series with only positive values is not offset from the
        // baseline; the right axis is then hidden.
        yAxis.setAxisMinimum(0f);
        yAxisRight.setAxisMinimum(0f);
        yAxisRight.setEnabled(false);
        yAxisRight.setDrawAxisLine(false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: selection, start
     * text, end text, then period.
     */
    private void chaxun() {
        String beginTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(beginTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, which this test catches
        // along with any other button id.
        if (zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.ri_radiobtn && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.zhou_radiobtn && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.yue_radiobtn) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi), Toast.LENGTH_SHORT);
            return;
        }
        String type;
        // Day maps to "1", week to "2" and month to "3"; setCaiShiChart branches on these same
        // strings.
        if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
            type = "1";
        } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
            type = "2";
        } else {
            type = "3";
        }
        getCaishiData(select_jishe_data.id, type, beginTime, endTime);
    }

    /**
     * 获取采食量数据
     */
    private void getCaishiData(String jsId, final String type, String beginTime, String endTime) {
        // The progress dialog opened here is closed at the start of both onResponse and onFailure.
        startProgressDialog(getActivity());
        // A new Retrofit instance and HttpInterface proxy are built for every query.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farmreport.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean2> httpDataBeanCall = httpInterface.getCaiShiLiang("App.Forms.GetFeedList", CommonUtils.getYangZhiHuUserID(getActivity()), jsId, type, beginTime, endTime);
        httpDataBeanCall.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                // The reply may arrive after the fragment has left its activity; returning here
                // avoids toasts and string lookups with no context.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for non-2xx replies, so the HTTP status message is
                // shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Gson gson = new Gson();
                    // data.items is parsed a second time by Gson into CaiShiLiangData; type was
                    // made final so this callback can pass it on.
                    CaiShiLiangData caiShiLiangData = gson.fromJson(response.body().data.items, CaiShiLiangData.class);
                    setCaiShiChart(caiShiLiangData, type);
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
     * 设置采食量图形
     */
    private void setCaiShiChart(CaiShiLiangData caiShiLiangData, String type) {
        // chaxun only produces "1", "2" or "3", so timeUnitStr is always set on that path.
        String timeUnitStr = null;
        if (type.equals("1")) {
            timeUnitStr = "/日";
        } else if (type.equals("2")) {
            timeUnitStr = "/周";
        } else if (type.equals("3")) {
            timeUnitStr = "/月";
        }
        // The pingjunzhi format receives the average, the unit "kg" and the period suffix, in that
        // order.
        caishiliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), caiShiLiangData.average, "kg", timeUnitStr));
        leiji_caishi_txt.setText(String.format(getString(R.string.leijicaishi), caiShiLiangData.feedsnums));

        ArrayList<CaiShiLiangItemData> caiShiLiangItemDatas = caiShiLiangData.datas;
        ArrayList<String> xValues = new ArrayList<>();//设置x轴坐标
        // Labels are built in list order so label i matches entry x = i; week mode shows 第N周 and
        // the other modes show the item's date.
        for (int i = 0; i < caiShiLiangItemDatas.size(); i++) {
            CaiShiLiangItemData itemData = caiShiLiangItemDatas.get(i);
            String x;
            if (type.equals("2")) {
                x = "第" + itemData.week + "周";
            } else {
                x = itemData.date;
            }
            xValues.add(x);
        }
        //初始化X轴显示
        caishi_chart.clear();
        IAxisValueFormatter iAxisValueFormatter = new DateValueFormatter(xValues);
        caishi_chart.getXAxis().setValueFormatter(iAxisValueFormatter);

        //设置数据
        if (type.equals("2") || type.equals("1")) {//日、周周期，双线图（含标准采食量）
            ArrayList<Entry> values1 = new ArrayList<>();//定义表
            for (int i = 0; i < caiShiLiangItemDatas.size(); i++) {
                CaiShiLiangItemData item = caiShiLiangItemDatas.get(i);
                // An empty feedstotal plots as 0; a non-numeric one makes Float.valueOf throw
                // NumberFormatException.
                if (TextUtils.isEmpty(item.feedstotal)) {
                    values1.add(new Entry(i, 0));
                } else {
                    values1.add(new Entry(i, Float.valueOf(item.feedstotal)));
                }
            }
            ArrayList<Entry> values2 = new ArrayList<>();//定义表
            for (int i = 0; i < caiShiLiangItemDatas.size(); i++) {
                CaiShiLiangItemData item = caiShiLiangItemDatas.get(i);
                // An empty norm also plots as 0 so both series keep the same number of points at
                // the same x positions.
                if (TextUtils.isEmpty(item.norm)) {
                    values2.add(new BarEntry(i, 0));
                } else {
                    values2.add(new BarEntry(i, Float.valueOf(item.norm)));
                }
            }
            LineDataSet set1 = new LineDataSet(values1, "我的采食量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet set2 = new LineDataSet(values2, "标准采食量");
            initLineDataSet(set2, ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            // create a data object with the data sets
            LineData data = new LineData(set1, set2);

            // Zoom is the item count over 6, so about six points fit on screen; for example 30
            // items give scale 5, so the visible window holds 30 / 5 = 6 points and the rest is
            // reached by dragging.
            float scale = caiShiLiangItemDatas.size() / 6f;
            Matrix m = new Matrix();
            m.postScale(scale, 1f);//两个参数分别是x,y轴的缩放比例
            caishi_chart.getViewPortHandler().refresh(m, caishi_chart, false);//将图表动画显示之前进行缩放
            caishi_chart.animateX(1000);//X轴动画
            caishi_chart.setData(data);
        } else {
            // The month period draws only the feedstotal series, with the same zero rule for empty
            // values.
            ArrayList<Entry> values1 = new ArrayList<>();//定义表
            for (int i = 0; i < caiShiLiangItemDatas.size(); i++) {
                CaiShiLiangItemData item = caiShiLiangItemDatas.get(i);
                if (TextUtils.isEmpty(item.feedstotal)) {
                    values1.add(new Entry(i, 0));
                } else {
                    values1.add(new Entry(i, Float.valueOf(item.feedstotal)));
                }
            }
            LineDataSet set1 = new LineDataSet(values1, "采食量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            // create a data object with the data sets
            LineData data = new LineData(set1);
            // Uses the same count / 6 zoom rule as the day and week branch.
            float scale = caiShiLiangItemDatas.size() / 6f;
            Matrix m = new Matrix();
            m.postScale(scale, 1f);//两个参数分别是x,y轴的缩放比例
            caishi_chart.getViewPortHandler().refresh(m, caishi_chart, false);//将图表动画显示之前进行缩放
            caishi_chart.animateX(1000);//X轴动画
            caishi_chart.setData(data);
        }

    }

    //初始化数据线
    private void initLineDataSet(LineDataSet lineDataSet, int color, final LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        if (mode == null) {
            //设置曲线展示为圆滑曲线
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }


    /**
     * All four clickable views share this one listener and are told apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                    // Reopens the selection dialog on demand; here the last argument is false,
                    // while the first automatic display passes true.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }

        }
    };
}
