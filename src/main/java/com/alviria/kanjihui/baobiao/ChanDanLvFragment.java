/*
 * Shows a line chart of egg-laying rates ("产蛋率") for a chosen jishe over a start/end date range,
 * grouped by day, week or month. On first view creation the fragment inflates its layout, wires
 * its controls and opens the jishe dialog. When that dialog's autoRetureData callback fires, the
 * date pickers are built and a query runs at once. chaxun validates the jishe, both dates and the
 * period, maps the period to a type code "1", "2" or "3", and getData posts it through Retrofit. A
 * ret of 200 is parsed with Gson, and its eggrates feed setChanDanLvChart, which redraws
 * chandan_chart.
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
import com.google.gson.Gson;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean2;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoEggRateData;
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
 * 产单率
 */

public class ChanDanLvFragment extends BaseMainFragment {

    /**
     * The inflated view is cached across onCreateView calls, so views, listeners and pickers are
     * set up only once per fragment instance.
     */
    private View rootView;
    private RadioGroup zhouqi_radiogroup;
    private LineChart chandan_chart;
    private TextView start_time, end_time,jishe_txt;
    private CustomDatePicker mStartDatePicker, mEndDatePicker;
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Set by either jishe callback and null until one fires; chaxun refuses to query while it is
     * null.
     */
    private JiSheData select_jishe_data;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    /**
     * Holds the last successfully parsed report and is overwritten by every query that returns ret
     * 200.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;
    public static ChanDanLvFragment newInstance() {
        Bundle bundle = new Bundle();
        ChanDanLvFragment fragment = new ChanDanLvFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the cached view is first detached from its old parent, because a View may have
        // only one parent and the container would otherwise reject it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Setup runs only on this branch, so a recreated fragment view keeps its current
            // selection, pickers and chart.
            rootView = inflater.inflate(R.layout.fragment_chandanlv_baobiao, null);
            initView(rootView);
            initJiSheDataUtil();
            // The first load passes true where the manual click passes false. The pickers do not
            // exist until autoRetureData runs, so date clicks before then do nothing.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null,true);

        }
        return rootView;
    }

    /**
     * 鸡舍相关
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        // selectJiSheData only stores the choice. autoRetureData also shows the name, rebuilds
        // both date pickers around the jishe's nowdays, and queries immediately.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                //更新时间选择器时间，限制大小
                initDatePicker(jiSheData.nowdays);
                //自动查询
               chaxun();

            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);

    }


    /**
     * nowdays must be an integer string, or Integer.valueOf throws NumberFormatException. The two
     * day offsets always add up to 730; for example "100" gives 100 and 730 - 100 = 630. Both
     * pickers share the resulting bounds.
     */
    private void initDatePicker(String nowdays) {
        String beforeTwoYear = DateFormatUtils.getOldDate(Integer.valueOf(nowdays));
        String after2Year = DateFormatUtils.getNextDate(730 - Integer.valueOf(nowdays));
        long beforeTwoYearDl = DateFormatUtils.str2Long(beforeTwoYear, false);
        long after2YearDl = DateFormatUtils.str2Long(after2Year, false);

        // Every rebuild resets the start text to preMonth(now, -1) and the end text to today,
        // discarding any dates the user picked earlier.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        // The picker callbacks write the chosen date back into the TextViews, and chaxun reads the
        // query range only from that text.
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beforeTwoYearDl, after2YearDl);
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beforeTwoYearDl, after2YearDl);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }


    private void initView(View rootView) {

        zhouqi_radiogroup = rootView.findViewById(R.id.zhouqi_radiogroup);
        chandan_chart = rootView.findViewById(R.id.chandan_chart);
        // The chart is configured before any data exists, so later setData calls only replace data
        // and viewport.
        initChartView(chandan_chart);
        start_time = rootView.findViewById(R.id.start_time);
        end_time = rootView.findViewById(R.id.end_time);
        jishe_txt = rootView.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = rootView.findViewById(R.id.xuanze_jishe_layout);
        chaxun = rootView.findViewById(R.id.chaxun);
        // All four controls share one listener that dispatches on view id.
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);


    }

    /**
     * Dragging stays on while scaling is off, because setChanDanLvChart stretches the viewport
     * horizontally and the user must drag to reach the hidden points.
     */
    private void initChartView(LineChart lineLinear_chart) {
        lineLinear_chart.setDrawGridBackground(false);
        lineLinear_chart.setDrawBorders(true);

        //可拖动
        lineLinear_chart.setDragEnabled(true);
        //可触摸
        lineLinear_chart.setTouchEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        lineLinear_chart.setDescription(description);
        //不可缩放
        lineLinear_chart.setScaleEnabled(false);
        //设置Chart的背景
        lineLinear_chart.setDrawGridBackground(false);
        //拖动时高亮
        lineLinear_chart.setHighlightPerDragEnabled(true);
        //X、Y轴不可同时缩放
        lineLinear_chart.setPinchZoom(false);
        //设置动画效果
        lineLinear_chart.animateY(2500);
        lineLinear_chart.animateX(1500);

        //设置边框宽度
        lineLinear_chart.setBorderWidth(0.5f);
        XAxis xAxis = lineLinear_chart.getXAxis();
        YAxis axisLeft = lineLinear_chart.getAxisLeft();
        YAxis axisRight = lineLinear_chart.getAxisRight();

        // A granularity of 1 keeps x steps on whole entry indexes, which are the positions the
        // xValue labels are built for.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);

        xAxis.setTextSize(8f);//显示文字大小
        axisLeft.setDrawGridLines(false);//不绘制网格线
        // Both y axes start at zero, so rates are never drawn from a raised baseline.
        axisLeft.setAxisMinimum(0f);

        axisRight.setAxisMinimum(0f);
        axisRight.setEnabled(false);
        axisRight.setDrawAxisLine(false);


    }


    /**
     * The checks run in this order and stop at the first failure with a toast: jishe, start date,
     * end date, period.
     */
    private void chaxun() {
        String start_date = start_time.getText().toString();
        String end_date = end_time.getText().toString();
        if (select_jishe_data==null){
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);

            return;
        }

        if (TextUtils.isEmpty(start_date)){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);

            return;
        }
        if (TextUtils.isEmpty(end_date)){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);

            return;
        }
        // A checked id outside the three period buttons, including none checked, counts as no
        // period selected.
        if (zhouqi_radiogroup.getCheckedRadioButtonId()!=R.id.ri_radiobtn&&zhouqi_radiogroup.getCheckedRadioButtonId()!=R.id.zhou_radiobtn&&zhouqi_radiogroup.getCheckedRadioButtonId()!=R.id.yue_radiobtn){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi), Toast.LENGTH_SHORT);
            return;
        }
        String TYPE = "";
        // The check above guarantees one of the three buttons, so the final else means the month
        // button and yields "3".
        if (zhouqi_radiogroup.getCheckedRadioButtonId()==R.id.ri_radiobtn)
            TYPE = "1";
        else if (zhouqi_radiogroup.getCheckedRadioButtonId()==R.id.zhou_radiobtn)
            TYPE = "2";
        else
            TYPE = "3";

        getData(select_jishe_data.id,TYPE,start_date,end_date);

    }

    /**
     * Every call builds a new Retrofit instance and starts a progress dialog.
     */
    private void getData(String id,String type,String start_date,String end_date) {
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean2> call = httpInterface.getChanDanHaoLiaoSiTao("App.Forms.GetList", CommonUtils.getYangZhiHuUserID(getActivity()),id,type,start_date,end_date);

        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                // The dialog is stopped before the activity check, so it is dismissed even when
                // the fragment has been detached.
                stopProgressDialog();
                // A null activity means the fragment is detached, so no toast or chart update is
                // attempted.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body() null for non-2xx HTTP responses, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the server's own status code. Only 200 is parsed, with data.items going
                // through a second Gson pass into the report type.
                if (response.body().ret == 200) {
                    shengChanBaoBiaoData = new Gson().fromJson(response.body().data.items, ShengChanBaoBiaoData.class);
                    // The same type code that was sent in the request picks the chart layout, so
                    // labels and series match the query.
                    setChanDanLvChart(shengChanBaoBiaoData.eggrates,type);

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
                // Network or conversion errors are shown as the raw throwable text.
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);


            }
        });


    }

    private void setChanDanLvChart(ShengChanBaoBiaoEggRateData eggrates, String type) {
        if (type.equals("1")){
            //日

        }else if (type.equals("2")){
            //周

        }else if (type.equals("3")){
            //月

        }

        //赋值
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> dayList = eggrates.datas;
        // There is one x label per item, in the same order as the entries. Type "2" builds "第N周"
        // from week, and every other type uses the date string.
        ArrayList<String> xValue = new ArrayList<>();
        for (int i = 0; i < dayList.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = dayList.get(i);
            if (type.equals("2"))
            xValue.add("第" + data.week + "周");
            else
                xValue.add(data.date);
        }
        // Clearing first removes the previous query's datasets before the new data is set.
        chandan_chart.clear();
        chandan_chart.getXAxis().setValueFormatter(new DateValueFormatter(xValue));


        //按月显示时，只显示产蛋率
        if (!type.equals("2")&&!type.equals("1")){
            ArrayList<Entry> yValue = new ArrayList<>();
            for (int i = 0; i < dayList.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = dayList.get(i);
                // An empty rate is plotted as 0, so missing days appear as drops to zero. A
                // non-numeric rate makes Float.valueOf throw.
                if (TextUtils.isEmpty(data.rate))
                    yValue.add(new Entry(i, 0));
                else
                    yValue.add(new Entry(i, Float.valueOf(data.rate)));
            }

            LineDataSet lineDataSet1 = new LineDataSet(yValue, "产蛋率");
            initLineDataSet(lineDataSet1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);

            LineData lineData = new LineData(lineDataSet1);

            // The x scale is entries divided by six, leaving about six points per screen width.
            // For example, 30 entries give a scale of 5.0, and 12 entries give 2.0.
            float pingyi = dayList.size() / 6.0f;
            Matrix matrix = new Matrix();
            matrix.postScale(pingyi, 1.0f);//设置整个图表的横向拉伸
            chandan_chart.getViewPortHandler().refresh(matrix, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(lineData);


        }else {
            // For day and week the rate series is built the same way as for month, with empty
            // values treated as 0.
            ArrayList<Entry> yValue = new ArrayList<>();
            for (int i = 0; i < dayList.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = dayList.get(i);
                if (TextUtils.isEmpty(data.rate))
                    yValue.add(new Entry(i, 0));
                else
                    yValue.add(new Entry(i, Float.valueOf(data.rate)));
            }

            // The norm series uses BarEntry, which extends Entry, so it fits the Entry list and is
            // drawn as ordinary line points.
            ArrayList<Entry> yValue1 = new ArrayList<>();
            for (int i = 0; i < dayList.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = dayList.get(i);
                if (TextUtils.isEmpty(data.norm))
                    yValue1.add(new BarEntry(i, 0));
                else
                    yValue1.add(new BarEntry(i, Float.valueOf(data.norm)));
            }

            // The two datasets get distinct colors so the user's rate and the norm can be told
            // apart on one chart.
            LineDataSet lineDataSet1 = new LineDataSet(yValue, "你的产蛋率");
            initLineDataSet(lineDataSet1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet lineDataSet2 = new LineDataSet(yValue1, "标准产蛋率");
            initLineDataSet(lineDataSet2, ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);


            LineData lineData = new LineData(lineDataSet1,lineDataSet2);

            // The same stretch as the month branch applies, based on the shared entry count.
            float pingyi = dayList.size() / 6.0f;
            Matrix matrix = new Matrix();
            matrix.postScale(pingyi, 1.0f);//设置整个图表的横向拉伸
            chandan_chart.getViewPortHandler().refresh(matrix, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(lineData);

        }

    }


    /**
     * A null mode falls back to cubic Bézier smoothing; every call here passes LINEAR.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);

        if (mode == null) {
            //设置曲线展示为贝塞尔曲线
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {


                case R.id.start_time:
                    //开始时间
                    if (mStartDatePicker != null)
                        mStartDatePicker.show(start_time.getText().toString());
                    break;

                case R.id.end_time:
                    //结束时间
                    if (mEndDatePicker != null)
                        mEndDatePicker.show(end_time.getText().toString());
                    break;

                case R.id.xuanze_jishe_layout:
                    //选择鸡舍
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null,false);

                    break;
                case R.id.chaxun:
                    //查询
                    chaxun();
                    break;
            }
        }
    };
}
