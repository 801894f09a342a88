/*
 * Builds a report screen that, for a chosen JiSheData record, a start date, an end date and a day,
 * week or month period, requests data from a server and draws four line charts, each with an
 * average text and a cumulative text. onCreate wires the views, the two date pickers and the
 * GetJiSheDataUtil callbacks, then opens its selection dialog. A query runs either from the chaxun
 * button or when the util reports a selection through autoRetureData. chaxun validates the inputs
 * and starts two independent asynchronous requests: getData fills the chandan, haoliao and sitao
 * charts from one response, and getCaishiData fills caishi_chart from the other. The four
 * set*Chart methods share one pattern: unit suffix, x-axis labels, entries, then an initial zoom.
 */
package com.alviria.kanjihui;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.CaiShiLiangData;
import com.alviria.kanjihui.databean.CaiShiLiangItemData;
import com.alviria.kanjihui.databean.HttpDataBean2;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoEggData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoFeedData;
import com.alviria.kanjihui.databean.ShengChanBaoBiaoOutData;
import com.alviria.kanjihui.databean.ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.DateValueFormatter;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the form state (selected record, date texts, period radio group) between user actions. The
 * chart and text groups are written only by successful response callbacks, so they keep showing
 * the last good result until a new one arrives.
 */
public class ActivityShengChanBaoBiao2 extends BaseActivity {

    private ImageView back_img;
    private TextView right_txt, title_txt, jishe_txt;
    //产蛋量图表
    private LineChart chandan_chart;
    /**
     * Average and cumulative texts, written by setChanDanChart from the eggs part of the getData
     * response.
     */
    private TextView chandanliang_pingjun_txt, leiji_chandan_txt;
    //采食量图表
    private LineChart caishi_chart;
    /**
     * Average and cumulative texts, written by setCaiShiChart from the getCaishiData response.
     */
    private TextView caishiliang_pingjun_txt, leiji_caishi_txt;
    //耗料量图表
    private LineChart haoliao_chart;
    /**
     * Average and cumulative texts, written by setHaoLiaoChart from the feeds part of the getData
     * response.
     */
    private TextView haoliaoliang_pingjun_txt, leiji_haoliao_txt;
    //死淘量图表
    private LineChart sitao_chart;
    /**
     * Average and cumulative texts, written by setSiTaoChart from the outs part of the getData
     * response.
     */
    private TextView sitao_pingjun_txt, leiji_sitiao_txt;

    /**
     * Its checked button id decides the type code sent to the server: ri_radiobtn gives "1",
     * zhou_radiobtn "2" and yue_radiobtn "3". With none of these checked, chaxun refuses to query.
     */
    private RadioGroup zhouqi_radiogroup;
    /**
     * Both texts are the query's date values. chaxun sends their displayed strings unchanged, and
     * the pickers write back in the format DateFormatUtils.long2Str produces.
     */
    private TextView start_time, end_time;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;

    /**
     * Created in initDatePicker, which runs after initView because its callbacks and defaults
     * write into start_time and end_time.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    /**
     * Null until GetJiSheDataUtil reports a selection through either callback. chaxun refuses to
     * query while it is null and sends its id as the record parameter of both requests.
     */
    private JiSheData select_jishe_data;
    private GetJiSheDataUtil getJiSheDataUtil;

    /**
     * Last successfully parsed getData result. Only the response callback writes it, and the three
     * charts are filled from it at that same moment.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchanbaobiao2);
        // Order matters. initView must find the text views before initDatePicker fills them. The
        // callback must be registered before ShowJiSheDialog, so that a selection arriving through
        // autoRetureData can reach chaxun, which itself reads the views, the radio group and the
        // date texts.
        initView();
        initDatePicker();
        initJiSheDataUtil();
        // Opened once at start with the last argument true, whereas the xuanze_jishe_layout click
        // passes false.
        getJiSheDataUtil.ShowJiSheDialog(this, jishe_txt, null, true);
    }

    /**
     * Registers the two selection callbacks. selectJiSheData only remembers the record, so a
     * manual pick shows no new data until chaxun is pressed. autoRetureData also shows the name
     * and queries immediately.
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
                jishe_txt.setText(jiSheData.name);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * Both pickers receive the same range: a fixed earliest date parsed from a literal, and the
     * current time as the latest.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start text defaults to preMonth(now, -1) and the end text to today's date, so a
        // query started automatically from autoRetureData already has two non-empty dates.
        String preMonth = DateFormatUtils.preMonth(endTimestamp, -1);
        start_time.setText(preMonth);
        // 通过时间戳初始化日期，毫秒级别
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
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

        // Formatted with the same long2Str call as the picker callback, so the default and a
        // picked value have the same shape when sent to the server.
        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Same display options as the start picker, so both open as plain, non-looping,
        // non-animated date wheels.
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);

    }

    /**
     * Looks up every view and applies the shared chart setup once. Chart data is only added later
     * by the set*Chart methods.
     */
    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.shengchan_baobiao);
        right_txt.setVisibility(View.GONE);

        zhouqi_radiogroup = findViewById(R.id.zhouqi_radiogroup);
        chandan_chart = findViewById(R.id.chandan_chart);
        chandanliang_pingjun_txt = findViewById(R.id.chandanliang_pingjun_txt);
        leiji_chandan_txt = findViewById(R.id.leiji_chandan_txt);
        caishi_chart = findViewById(R.id.caishi_chart);
        caishiliang_pingjun_txt = findViewById(R.id.caishiliang_pingjun_txt);
        leiji_caishi_txt = findViewById(R.id.leiji_caishi_txt);
        haoliao_chart = findViewById(R.id.haoliao_chart);
        haoliaoliang_pingjun_txt = findViewById(R.id.haoliaoliang_pingjun_txt);
        leiji_haoliao_txt = findViewById(R.id.leiji_haoliao_txt);
        sitao_chart = findViewById(R.id.sitao_chart);
        sitao_pingjun_txt = findViewById(R.id.sitao_pingjun_txt);
        leiji_sitiao_txt = findViewById(R.id.leiji_sitiao_txt);

        // Axis, touch and animation settings are applied only here. Later refills call clear() and
        // setData, which replace the data but keep these settings.
        initChartView(chandan_chart);
        initChartView(caishi_chart);
        initChartView(haoliao_chart);
        initChartView(sitao_chart);

        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        jishe_txt = findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = findViewById(R.id.xuanze_jishe_layout);
        chaxun = findViewById(R.id.chaxun);

        // onClickListener is a field initialized at construction, so it already exists when
        // onCreate calls initView.
        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all five clickable views, dispatching on the view id. Ids not listed
     * fall through and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.start_time:
                    // The picker opens at the date currently shown, so either the default or the
                    // last choice is the starting position.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.xuanze_jishe_layout:
                    // Reopens the selection dialog. The callbacks registered in initJiSheDataUtil
                    // receive the result, so nothing else needs setting up here.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityShengChanBaoBiao2.this, jishe_txt, null, false);
                    break;
                case R.id.chaxun:
                    // Same entry point as autoRetureData, so validation happens in one place.
                    chaxun();
                    break;
            }
        }
    };

    /**
     * Shared look for all four charts. Drag and highlight-on-drag are enabled but pinch and scale
     * gestures are not, so the horizontal zoom set by each set*Chart method can be panned but not
     * changed by the user.
     */
    private void initChartView(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);
        //设置是否绘制图表边框的线
        lineChart.setDrawBorders(true);
        lineChart.setDragEnabled(true);//拖动启用
        lineChart.setTouchEnabled(true);//手动触摸启用
        Description description = new Description();
        // A disabled Description keeps the library's default description label from being drawn in
        // the chart corner.
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.setScaleEnabled(false); //缩放禁用
        lineChart.setDrawGridBackground(false);//不绘制网格背景
        lineChart.setHighlightPerDragEnabled(true);
        //不允许X轴Y轴同时缩放
        lineChart.setPinchZoom(false);
        //Y轴的动画
        lineChart.animateY(2500);
        //X轴的动画
        lineChart.animateX(1500);
        //边框宽度
        lineChart.setBorderWidth(0.5f);
        //设置x轴和y轴
        XAxis xAxis = lineChart.getXAxis();
        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴网格线不绘制
        xAxis.setDrawGridLines(false);
        //设置X轴轴线不绘制
        xAxis.setDrawAxisLine(false);
        //设置是否绘制X轴上的对应值(标签)
        xAxis.setDrawLabels(true);
        // Granularity 1 keeps labels on whole x values. These are exactly the list indices used as
        // entry x, so each label lines up with one data point.
        xAxis.setGranularity(1f);//设置x轴间隔为1
        xAxis.setTextSize(8f);

        //不显示Y轴网格线
        leftAxis.setDrawGridLines(false);
        // Both minimums pin the value axis at 0, so small series are drawn relative to zero rather
        // than to their own lowest value.
        leftAxis.setAxisMinimum(0f);//Y轴最小值
        rightAxis.setAxisMinimum(0f);

        // Only the left axis is shown. The right one is disabled but still got a minimum of 0
        // above.
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);

    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: record chosen, start
     * text non-empty, end text non-empty, one of the three period buttons checked, and a span of
     * at most 62 days. Only then are both requests started with the same four arguments.
     */
    private void chaxun() {
        String startTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (select_jishe_data == null) {
            CommonUtils.showToast(ActivityShengChanBaoBiao2.this, getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            CommonUtils.showToast(ActivityShengChanBaoBiao2.this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, which also fails this test.
        if (zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.ri_radiobtn &&
                zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.zhou_radiobtn &&
                zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.yue_radiobtn) {
            CommonUtils.showToast(ActivityShengChanBaoBiao2.this, getString(R.string.xuanze_zhouqi), Toast.LENGTH_SHORT);
            return;
        }
        try {
            // The day count comes from CommonUtils. If either text cannot be parsed, a
            // ParseException lands in the catch below, which only logs it, so the user sees no
            // toast and no request is made.
            int i = CommonUtils.differentDaysByMillisecond(startTime, endTime);
            // Boundary: a span of 62 days passes, and 63 is rejected.
            if (i > 62) {
                CommonUtils.showToast(ActivityShengChanBaoBiao2.this, getString(R.string.days_morethan_60), Toast.LENGTH_SHORT);
                return;
            } else {
                // The else branch means yue_radiobtn, since the check above has already excluded
                // every other id.
                String type = null;
                if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
                    type = "1";
                } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
                    type = "2";
                } else {
                    type = "3";
                }
                // The two calls are not chained. Each request runs on its own and hides the
                // progress dialog when it finishes, and either may fill its charts first.
                getData(select_jishe_data.id, type, startTime, endTime);
                getCaishiData(select_jishe_data.id, type, startTime, endTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs asynchronously: this method returns right after enqueue, and the charts are filled
     * later in onResponse. caifang_id is the selected record's id, and type is the period code
     * from chaxun.
     */
    private void getData(String caifang_id, String type, String starttime, String endtime) {
        startProgressDialog(ActivityShengChanBaoBiao2.this);

        // A new Retrofit client and service proxy are built on every call, with Gson converting
        // the reply into HttpDataBean2.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The first argument is a fixed service name literal; getCaishiData sends a different one
        // to the same base address.
        Call<HttpDataBean2> call = httpInterface.getChanDanHaoLiaoSiTao(
                "App.Forms.GetList",
                CommonUtils.getYangZhiHuUserID(this),
                caifang_id,
                type,
                starttime,
                endtime);
        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                // A null body means the HTTP call produced no parsed body, as with an error
                // status. The toast then shows the HTTP reason phrase.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShengChanBaoBiao2.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the server's success code inside the body. Any other value shows the
                // body's msg instead.
                if (response.body().ret == 200) {
                    // The items object is turned back into text and parsed into the
                    // report object.
                    String items = String.valueOf(response.body().data.items);
                    Gson gson = new Gson();
                    // The field keeps this parsed object. Its three parts, eggs, feeds and outs,
                    // are each handed to their own chart method with the same type code.
                    shengChanBaoBiaoData = gson.fromJson(items, ShengChanBaoBiaoData.class);
                    //设置数据
                    setChanDanChart(shengChanBaoBiaoData.eggs, type);
                    setHaoLiaoChart(shengChanBaoBiaoData.feeds, type);
                    setSiTaoChart(shengChanBaoBiaoData.outs, type);
                } else {
                    CommonUtils.showToast(ActivityShengChanBaoBiao2.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                stopProgressDialog();
                // onFailure covers network and conversion errors. The toast shows the throwable's
                // toString, which includes its class name and message.
                CommonUtils.showToast(ActivityShengChanBaoBiao2.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same request pattern as getData, against a second service name. The parsed CaiShiLiangData
     * is not stored in a field; it goes straight into setCaiShiChart.
     */
    private void getCaishiData(String id, String type, String startTime, String endTime) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean2> call = httpInterface.getCaiShiLiang(
                "App.Forms.GetFeedList",
                CommonUtils.getYangZhiHuUserID(this),
                id,
                type,
                startTime,
                endTime);
        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShengChanBaoBiao2.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    String items = String.valueOf(response.body().data.items);
                    Gson gson = new Gson();
                    CaiShiLiangData caiShiLiangData = gson.fromJson(items, CaiShiLiangData.class);
                    //填充数据
                    setCaiShiChart(caiShiLiangData, type);
                } else {
                    CommonUtils.showToast(ActivityShengChanBaoBiao2.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShengChanBaoBiao2.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fills the average and cumulative texts and builds one x label per item. It then draws either
     * two series (week period, type "2") or one series (day or month). Item index i is the x value
     * in every series and the position in xMarkerDate, so points, labels and both series align by
     * list order.
     */
    private void setChanDanChart(ShengChanBaoBiaoEggData chandanData, String type) {
        // Unit suffix appended to the average text. type comes from chaxun and is always one of
        // "1", "2" or "3", so one branch always matches.
        String danwei = null;
        if (type.equals("1")) {
            danwei = "/日";
        } else if (type.equals("2")) {
            danwei = "/周";
        } else if (type.equals("3")) {
            danwei = "/月";
        }
        // The pingjunzhi format string is filled with three arguments: the average, the unit (here
        // 枚) and the period suffix, for example /日 for the day type.
        chandanliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), chandanData.average, "枚", danwei));
        leiji_chandan_txt.setText(String.format(getString(R.string.leijichandan), chandanData.eggnums));
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> eggsDatas = chandanData.datas;
        ArrayList<String> xMarkerDate = new ArrayList<>();
        for (int i = 0; i < eggsDatas.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = eggsDatas.get(i);
            // Week items are labelled from data.week as 第N周, so week 3 becomes 第3周. Day and month
            // items use data.date as sent.
            if (type.equals("2")) {
                xMarkerDate.add("第" + data.week + "周");
            } else {
                xMarkerDate.add(data.date);
            }
        }

        //清除所有数据
        chandan_chart.clear();
        // clear() drops the previous query's data before the new formatter and entries are
        // attached, so series from two queries never mix.
        XAxis xAxis = chandan_chart.getXAxis();//获取X轴
        // The label list is handed to the formatter in the same order as the entries' x values.
        DateValueFormatter formatter = new DateValueFormatter(xMarkerDate);
        xAxis.setValueFormatter(formatter);


        if (type.equals("2")) {
            //一周数据
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < eggsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = eggsDatas.get(i);
                // Blank or null totals are plotted as 0 rather than skipped, which keeps the x
                // indices continuous. A non-numeric string would make Float.valueOf throw
                // NumberFormatException.
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<Entry> normValue = new ArrayList<>();
            for (int i = 0; i < eggsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = eggsDatas.get(i);
                if (TextUtils.isEmpty(data.norm)) {
                    // BarEntry is a subclass of Entry, so it can sit in this Entry list and is
                    // drawn as a plain point in a LineDataSet.
                    normValue.add(new BarEntry(i, 0f));
                } else {
                    normValue.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "你的产蛋量");
            // bg_app colours the user's series and base_lvse1 the standard series. The same pair
            // is used in all four charts.
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet lineDataSet_norm = new LineDataSet(normValue, "标准产蛋量");
            initLineDataSet(lineDataSet_norm, ContextCompat.getColor(this, R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total, lineDataSet_norm);
            //设置图表的缩放比例
            float ratio = eggsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            // refresh replaces the viewport matrix with this scale. This is how the zoom is
            // applied even though user scaling is disabled in initChartView; false skips an
            // immediate redraw.
            chandan_chart.getViewPortHandler().refresh(m, chandan_chart, false);
            chandan_chart.animateX(1000);
            // setData comes after the zoom and animation are set, so the new series are drawn with
            // both.
            chandan_chart.setData(lineData);
        } else {
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < eggsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = eggsDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }
            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "产蛋量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total);
            //设置图表的缩放比例
            float ratio = eggsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            chandan_chart.getViewPortHandler().refresh(m, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(lineData);
        }
    }

    /**
     * Same steps as setChanDanChart, using CaiShiLiangItemData items, kg as the unit and feedsnums
     * as the cumulative value. It is fed by getCaishiData rather than getData.
     */
    private void setCaiShiChart(CaiShiLiangData caiShiLiangData, String type) {
        String danwei = null;
        if (type.equals("1")) {
            danwei = "/日";
        } else if (type.equals("2")) {
            danwei = "/周";
        } else if (type.equals("3")) {
            danwei = "/月";
        }
        caishiliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), caiShiLiangData.average, "kg", danwei));
        leiji_caishi_txt.setText(String.format(getString(R.string.leijicaishi), caiShiLiangData.feedsnums));
        ArrayList<CaiShiLiangItemData> feedsDatas = caiShiLiangData.datas;
        ArrayList<String> xMarkerDate = new ArrayList<>();
        for (int i = 0; i < feedsDatas.size(); i++) {
            CaiShiLiangItemData data = feedsDatas.get(i);
            if (type.equals("2")) {
                xMarkerDate.add("第" + data.week + "周");
            } else {
                xMarkerDate.add(data.date);
            }
        }

        //清除所有数据
        caishi_chart.clear();
        XAxis xAxis = caishi_chart.getXAxis();//获取X轴
        DateValueFormatter formatter = new DateValueFormatter(xMarkerDate);
        xAxis.setValueFormatter(formatter);

        if (type.equals("2")) {
            //一周数据
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                CaiShiLiangItemData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<Entry> normValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                CaiShiLiangItemData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.norm)) {
                    normValue.add(new BarEntry(i, 0f));
                } else {
                    normValue.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "我的采食量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet lineDataSet_norm = new LineDataSet(normValue, "标准采食量");
            initLineDataSet(lineDataSet_norm, ContextCompat.getColor(this, R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total, lineDataSet_norm);
            //设置图表的缩放比例
            float ratio = feedsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            caishi_chart.getViewPortHandler().refresh(m, caishi_chart, false);
            caishi_chart.animateX(1000);
            caishi_chart.setData(lineData);
        } else {
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                CaiShiLiangItemData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "采食量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total);
            //设置图表的缩放比例
            float ratio = feedsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            caishi_chart.getViewPortHandler().refresh(m, caishi_chart, false);
            caishi_chart.animateX(1000);
            caishi_chart.setData(lineData);
        }
    }

    /**
     * Same pattern for the feeds part of the getData response, with kg as the unit and feedsnums
     * as the cumulative value. It shares the item type ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData
     * with the chandan and sitao charts.
     */
    private void setHaoLiaoChart(ShengChanBaoBiaoFeedData feedData, String type) {
        String danwei = null;
        if (type.equals("1")) {
            danwei = "/日";
        } else if (type.equals("2")) {
            danwei = "/周";
        } else if (type.equals("3")) {
            danwei = "/月";
        }
        haoliaoliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), feedData.average, "kg", danwei));
        leiji_haoliao_txt.setText(String.format(getString(R.string.leijihaoliang), feedData.feedsnums));
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> feedsDatas = feedData.datas;
        ArrayList<String> xMarkerDate = new ArrayList<>();
        for (int i = 0; i < feedsDatas.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = feedsDatas.get(i);
            if (type.equals("2")) {
                xMarkerDate.add("第" + data.week + "周");
            } else {
                xMarkerDate.add(data.date);
            }
        }

        //清除所有数据
        haoliao_chart.clear();
        XAxis xAxis = haoliao_chart.getXAxis();//获取X轴
        DateValueFormatter formatter = new DateValueFormatter(xMarkerDate);
        xAxis.setValueFormatter(formatter);

        if (type.equals("2")) {
            //一周数据
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<Entry> normValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.norm)) {
                    normValue.add(new BarEntry(i, 0f));
                } else {
                    normValue.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "我的耗料量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet lineDataSet_norm = new LineDataSet(normValue, "标准耗料量");
            initLineDataSet(lineDataSet_norm, ContextCompat.getColor(this, R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total, lineDataSet_norm);
            //设置图表的缩放比例
            float ratio = feedsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            haoliao_chart.getViewPortHandler().refresh(m, haoliao_chart, false);
            haoliao_chart.animateX(1000);
            haoliao_chart.setData(lineData);
        } else {
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < feedsDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = feedsDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "耗料量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total);
            //设置图表的缩放比例
            float ratio = feedsDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            haoliao_chart.getViewPortHandler().refresh(m, haoliao_chart, false);
            haoliao_chart.animateX(1000);
            haoliao_chart.setData(lineData);
        }
    }

    /**
     * Same pattern for the outs part of the getData response; the unit is 只 and the cumulative
     * value comes from outsnums.
     */
    private void setSiTaoChart(ShengChanBaoBiaoOutData outData, String type) {
        String danwei = null;
        if (type.equals("1")) {
            danwei = "/日";
        } else if (type.equals("2")) {
            danwei = "/周";
        } else if (type.equals("3")) {
            danwei = "/月";
        }
        sitao_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), outData.average, "只", danwei));
        leiji_sitiao_txt.setText(String.format(getString(R.string.leijisitao), outData.outsnums));
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> sitaoDatas = outData.datas;
        ArrayList<String> xMarkerDate = new ArrayList<>();
        for (int i = 0; i < sitaoDatas.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = sitaoDatas.get(i);
            if (type.equals("2")) {
                xMarkerDate.add("第" + data.week + "周");
            } else {
                xMarkerDate.add(data.date);
            }
        }

        //清除所有数据
        sitao_chart.clear();
        XAxis xAxis = sitao_chart.getXAxis();//获取X轴
        DateValueFormatter formatter = new DateValueFormatter(xMarkerDate);
        xAxis.setValueFormatter(formatter);

        if (type.equals("2")) {
            //一周数据
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < sitaoDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = sitaoDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<Entry> normValue = new ArrayList<>();
            for (int i = 0; i < sitaoDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = sitaoDatas.get(i);
                if (TextUtils.isEmpty(data.norm)) {
                    // Missing norm values become 0, as totals do, so the standard line drops to
                    // the axis at those points.
                    normValue.add(new BarEntry(i, 0f));
                } else {
                    normValue.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "我的死淘量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet lineDataSet_norm = new LineDataSet(normValue, "标准死淘量");
            initLineDataSet(lineDataSet_norm, ContextCompat.getColor(this, R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total, lineDataSet_norm);
            //设置图表的缩放比例
            float ratio = sitaoDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            sitao_chart.getViewPortHandler().refresh(m, sitao_chart, false);
            sitao_chart.animateX(1000);
            sitao_chart.setData(lineData);
        } else {
            ArrayList<Entry> totalValue = new ArrayList<>();
            for (int i = 0; i < sitaoDatas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data = sitaoDatas.get(i);
                if (TextUtils.isEmpty(data.total)) {
                    totalValue.add(new Entry(i, 0f));
                } else {
                    totalValue.add(new Entry(i, Float.valueOf(data.total)));
                }
            }

            LineDataSet lineDataSet_total = new LineDataSet(totalValue, "死淘量");
            initLineDataSet(lineDataSet_total, ContextCompat.getColor(this, R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(lineDataSet_total);
            //设置图表的缩放比例
            float ratio = sitaoDatas.size() / (float) 6;
            Matrix m = new Matrix();
            m.postScale(ratio, 1);
            sitao_chart.getViewPortHandler().refresh(m, sitao_chart, false);
            sitao_chart.animateX(1000);
            sitao_chart.setData(lineData);
        }
    }

    /**
     * Styles one series with a single colour for both line and dots: 1f line width, 2f solid dots
     * with no hole, and 10f value text. A null mode falls back to CUBIC_BEZIER. Every call in this
     * class passes LINEAR, which draws straight segments between points.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        if (mode == null) {
            //默认曲线效果
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }
}
