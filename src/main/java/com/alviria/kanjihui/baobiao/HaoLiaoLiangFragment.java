/*
 * Shows a feed-consumption report as a line chart for one selected jishe, a date range and a
 * reporting cycle. When the view is first built, the jishe dialog opens in automatic mode. Its
 * autoRetureData callback stores the jishe, builds both date pickers from that jishe's nowdays and
 * runs a first query at once. The query button, or that automatic callback, checks the inputs
 * through chaxun, and getData then fetches the report over Retrofit. On a successful reply the
 * parsed report is kept in shengChanBaoBiaoData, and setHaoLiaoChart reads it to fill the summary
 * texts and redraw the chart.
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
import com.alviria.kanjihui.databean.ShengChanBaoBiaoFeedData;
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
 * 耗料量
 */
public class HaoLiaoLiangFragment extends BaseMainFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only once for the
     * fragment's lifetime.
     */
    private View rootView;
    private RadioGroup zhouqi_radiogroup;
    private LineChart haoliao_chart;
    private TextView start_time, end_time, jishe_txt;
    /**
     * Both pickers stay null until autoRetureData runs initDatePicker, which is why the click
     * handler checks them before showing.
     */
    private CustomDatePicker mStartDatePicker, mEndDatePicker;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Stays null until a jishe is picked or auto-returned, and chaxun refuses to query while it is
     * null.
     */
    private JiSheData select_jishe_data;
    private TextView haoliaoliang_pingjun_txt, leiji_haoliao_txt;
    /**
     * Holds the last successful reply; setHaoLiaoChart reads its point list directly, not only
     * through its own argument.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;

    /**
     * The arguments bundle is empty, so the fragment carries no creation parameters.
     */
    public static HaoLiaoLiangFragment newInstance() {
        Bundle bundle = new Bundle();
        HaoLiaoLiangFragment fragment = new HaoLiaoLiangFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to the container of a previous onCreateView, and a
        // View can have only one parent, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_haoliaoliang_baobiao, null);
            initView(rootView);
            initJiSheDataUtil();
            // The true flag is the only place the dialog opens in automatic mode, so the first
            // query is driven by the autoRetureData callback, not by a click.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, true);
        }
        return rootView;
    }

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
                jishe_txt.setText(jiSheData.name);
                // nowdays is passed to Integer.valueOf, so it must be a decimal integer string.
                initDatePicker(jiSheData.nowdays);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * The selectable window always spans 730 days: with minday "100", min comes from
     * getOldDate(100), dis is 730 - 100 = 630, and max comes from getNextDate(630).
     */
    private void initDatePicker(String minday) {

        String min = DateFormatUtils.getOldDate(Integer.valueOf(minday));
        int dis = 730 - Integer.valueOf(minday);
        String max = DateFormatUtils.getNextDate(dis);
        long min_mills = DateFormatUtils.str2Long(min, false);
        long max_mills = DateFormatUtils.str2Long(max, false);
        // Default range: the start text comes from preMonth with -1 and the end text is today,
        // both written as date-only strings that the pickers later reopen at.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, min_mills, max_mills);
        // Date-only selection without looping wheels or animation; the end picker below is set up
        // the same way.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, min_mills, max_mills);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    private void initView(View view) {
        zhouqi_radiogroup = view.findViewById(R.id.zhouqi_radiogroup);
        haoliao_chart = view.findViewById(R.id.haoliao_chart);
        haoliaoliang_pingjun_txt = view.findViewById(R.id.haoliaoliang_pingjun_txt);
        leiji_haoliao_txt = view.findViewById(R.id.leiji_haoliao_txt);
        // The chart is configured before any data exists, so later data loads only swap data sets
        // and adjust the zoom.
        initChartView(haoliao_chart);
        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);
        jishe_txt = view.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = view.findViewById(R.id.xuanze_jishe_layout);
        chaxun = view.findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    private void initChartView(LineChart chart) {
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(true);
        chart.setDragEnabled(true);
        chart.setTouchEnabled(true);
        //no description text
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        // User pinch and scale gestures are off while dragging stays on; the horizontal zoom is
        // applied from code in setHaoLiaoChart so the user can pan through long series.
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(false);
        chart.animateY(2500);
        chart.animateX(1500);
        chart.setBorderWidth(0.5f);
        XAxis xAxis = chart.getXAxis();
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);//设置最小间隔，防止当放大时，出现重复标签。
        xAxis.setTextSize(8f);

        // Both axes start at zero, so empty points, which are plotted as 0, sit on the baseline;
        // the right axis is hidden and only the left axis labels values.
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }

    /**
     * One listener serves all four clickable views and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    if (mStartDatePicker != null) {
                        // The picker opens at the date currently shown in the text, so picking and
                        // showing stay in sync.
                        mStartDatePicker.show(start_time.getText().toString());
                    }
                    break;
                case R.id.end_time:
                    if (mEndDatePicker != null) {
                        mEndDatePicker.show(end_time.getText().toString());
                    }
                    break;
                case R.id.xuanze_jishe_layout:
                    // false opens the dialog for a manual pick, which reports through
                    // selectJiSheData.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast: jishe, start
     * date, end date, then cycle.
     */
    private void chaxun() {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), 0);
        } else if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), 0);
        } else if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), 0);
        } else if (zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.ri_radiobtn && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.zhou_radiobtn && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.yue_radiobtn) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi), 0);
        } else {
            String index;
            // Cycle codes sent to the server and reused by setHaoLiaoChart: day is "1", week is
            // "2", month is "3".
            if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
                index = "1";
            } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
                index = "2";
            } else {
                index = "3";
            }
            getData(select_jishe_data.id, index, start, end);
        }
    }

    private void getData(String jishe, String zhouqi, String start, String end) {
        // The progress dialog is stopped in both callbacks before the activity check, so it is
        // dismissed even if the fragment has been detached meanwhile.
        startProgressDialog(getActivity());
        // A new Retrofit client is built for every query; the request carries the user id from
        // CommonUtils plus the jishe id, cycle code and both date strings.
        new Retrofit.Builder()
                .baseUrl("https://api.farmreport.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpInterface.class)
                .getChanDanHaoLiaoSiTao("App.Forms.GetList", CommonUtils.getYangZhiHuUserID(getActivity()), jishe, zhouqi, start, end)
                .enqueue(new Callback<HttpDataBean2>() {
                    @Override
                    public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                        stopProgressDialog();
                        // The callback can arrive after the fragment has left its activity, and
                        // showing toasts or touching views would then need a missing context.
                        if (getActivity() == null) {
                            return;
                        }
                        // A null body means a non-success HTTP reply, so the HTTP status message
                        // is shown.
                        if (response.body() == null) {
                            CommonUtils.showToast(getActivity(), response.message(), 0);
                        } else if (response.body().ret == 200) {
                            shengChanBaoBiaoData = new Gson().fromJson(response.body().data.items, ShengChanBaoBiaoData.class);
                            setHaoLiaoChart(shengChanBaoBiaoData.feeds, zhouqi);
                        } else {
                            CommonUtils.showToast(getActivity(), response.body().msg, 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                        stopProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        CommonUtils.showToast(getActivity(), t.toString(), 0);
                    }
                });
    }

    /**
     * data is shengChanBaoBiaoData.feeds from getData, so the label loop over data.datas and the
     * entry loops over the field walk the same list, keeping label index and entry x equal.
     */
    private void setHaoLiaoChart(ShengChanBaoBiaoFeedData data, String zhouqi) {
        String string = null;
        // The suffix names the cycle in the average text, for example "/周" for cycle "2".
        if (zhouqi.equals("1"))
            string = "/日";
        if (zhouqi.equals("2"))
            string = "/周";
        if (zhouqi.equals("3"))
            string = "/月";

        haoliaoliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), data.average, "kg", string));
        leiji_haoliao_txt.setText(String.format(getString(R.string.leijihaoliang), data.feedsnums));
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> shengChanBaoBiao_chanDan_haoLiao_siTaoDatas = data.datas;
        ArrayList<String> xvalues = new ArrayList<>();
        for (int i = 0; i < shengChanBaoBiao_chanDan_haoLiao_siTaoDatas.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData siTaoData = shengChanBaoBiao_chanDan_haoLiao_siTaoDatas.get(i);
            if (zhouqi.equals("2")) {
                // Weekly points are labelled by week number, and day and month points by their
                // date string; label i belongs to the entry with x = i.
                xvalues.add("第" + siTaoData.week + "周");
            } else {
                xvalues.add(siTaoData.date);
            }

        }

        // Clearing drops the previous data sets before a new LineData is attached below.
        haoliao_chart.clear();
        haoliao_chart.getXAxis().setValueFormatter(new DateValueFormatter(xvalues));
        //标准耗料量与我的耗料量
        //我的耗料量
        if ((zhouqi.equals("2") || zhouqi.equals("1"))) {
            ArrayList<Entry> total_yAvalues = new ArrayList<>();//Y轴的数值对象
            for (int i = 0; i < shengChanBaoBiaoData.feeds.datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData siTaoData = shengChanBaoBiaoData.feeds.datas.get(i);
                // An empty value becomes a 0 point, so the series keeps one entry per label; any
                // other text is parsed with Float.valueOf.
                if (TextUtils.isEmpty(siTaoData.total)) {
                    total_yAvalues.add(new Entry(i, 0));
                } else {
                    total_yAvalues.add(new Entry(i, Float.valueOf(siTaoData.total)));//数值
                }

            }
            LineDataSet mySet = new LineDataSet(total_yAvalues, "我的耗料量");
            initLineDataSet(mySet, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            //标准耗料量数据
            ArrayList<Entry> norm_yAvalues = new ArrayList<>();//Y轴的数值对象
            for (int i = 0; i < shengChanBaoBiaoData.feeds.datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData siTaoData = shengChanBaoBiaoData.feeds.datas.get(i);
                if (TextUtils.isEmpty(siTaoData.norm)) {
                    norm_yAvalues.add(new BarEntry(i, 0));
                } else {
                    norm_yAvalues.add(new BarEntry(i, Float.valueOf(siTaoData.norm)));//数值
                }
            }

            LineDataSet normSet = new LineDataSet(norm_yAvalues, "标准耗料量");
            initLineDataSet(normSet, ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);

            LineData chartData = new LineData(mySet, normSet);
            Matrix matrix = new Matrix();
            //这里设置X轴的缩放比例
            float primaryCount = shengChanBaoBiaoData.feeds.datas.size() / 6f;
            //你需要放大的比例
            float scale = primaryCount;
            //最后把上面缩放比例赋值给Matirx对象
            matrix.postScale(scale, 1f);
            //生成matrix对象后，调用ViewPortHandler的refresh方法实现缩放。
            haoliao_chart.getViewPortHandler().refresh(matrix, haoliao_chart, false);
            haoliao_chart.animateX(1000); //数据显示动画，从左到右依次显示
            haoliao_chart.setData(chartData);
        } else {
            //单独耗料量
            ArrayList<Entry> total_yAvalues = new ArrayList<>();//Y轴的数值对象
            // Same conversion as the day and week branch, but only the total series is drawn for
            // months.
            for (int i = 0; i < shengChanBaoBiaoData.feeds.datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData siTaoData = shengChanBaoBiaoData.feeds.datas.get(i);
                if (TextUtils.isEmpty(siTaoData.total)) {
                    total_yAvalues.add(new Entry(i, 0));
                } else {
                    total_yAvalues.add(new Entry(i, Float.valueOf(siTaoData.total)));//数值
                }

            }

            LineDataSet totalSet = new LineDataSet(total_yAvalues, "耗料量");
            initLineDataSet(totalSet, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData chartData = new LineData(totalSet);
            Matrix matrix = new Matrix();
            //这里设置X轴的缩放比例
            float primaryCount = shengChanBaoBiaoData.feeds.datas.size() / 6f;
            //你需要放大的比例
            float scale = primaryCount;
            //最后把上面缩放比例赋值给Matirx对象
            matrix.postScale(scale, 1f);
            //生成matrix对象后，调用ViewPortHandler的refresh方法实现缩放。
            haoliao_chart.getViewPortHandler().refresh(matrix, haoliao_chart, false);
            haoliao_chart.animateX(1000); //数据显示动画，从左到右依次显示
            haoliao_chart.setData(chartData);
        }

    }

    /**
     * Points are drawn as small filled dots in the same colour as the line.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        // A null mode falls back to cubic Bezier smoothing; the callers here always pass LINEAR.
        if (mode == null) {
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }
}
