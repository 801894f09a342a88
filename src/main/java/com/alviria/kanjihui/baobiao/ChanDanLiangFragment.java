/*
 * Shows an egg-count report for one selected JiSheData as a line chart, together with an average
 * and a cumulative total. On first creation it inflates and wires the views, then registers a
 * GetJiSheDataUtil callback and opens its selection dialog. When autoRetureData delivers a
 * JiSheData, the callback sets the label, builds both date pickers and runs the first query. Each
 * query reads the dates shown in the two TextViews and a period type from the radio group, then
 * calls the service through Retrofit. A successful reply is decoded into ShengChanBaoBiaoData and
 * its eggs part is drawn by setChanDanChart.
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
 * Selection, dates and period live in fields and TextView text, so every query uses whatever the
 * views show at that moment.
 */
public class ChanDanLiangFragment extends BaseMainFragment{
    /**
     * Cached across onCreateView calls, so the views, pickers and chart state survive when the
     * fragment's view is recreated.
     */
    private  View rootView;
    private RadioGroup zhouqi_radiogroup;
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Stays null until a GetJiSheDataUtil callback fires; chaxun refuses to query while it is
     * null.
     */
    private JiSheData select_jishe_data;
    private LineChart chandan_chart;
    private TextView start_time,end_time,jishe_txt,chandanliang_pingjun_txt,leiji_chandan_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    /**
     * Both pickers stay null until initDatePicker runs from autoRetureData, which is why the click
     * handler checks them before showing.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;
    /**
     * Replaced by each successful reply; only its eggs part is used for drawing.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;

    /**
     * The arguments Bundle is empty; the fragment reads nothing from it.
     */
    public static ChanDanLiangFragment newInstance(){
        Bundle args = new Bundle();
        ChanDanLiangFragment fragment = new ChanDanLiangFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // On a cached view only the detach step runs, so initView and the dialog are not repeated.
       if (rootView != null) {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // initView must run before the util is set up and the dialog shown, because
            // autoRetureData writes to jishe_txt, start_time and end_time.
            rootView = inflater.inflate(R.layout.fragment_chandanliang_baobiao, null);
            initView(rootView);
            initJiSheDataUtil();
            // The last argument is true here and false in the click handler; this first call is
            // the one made when the view is created.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,true);
        }

        return rootView;
    }
    private void initJiSheDataUtil(){
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiShe) {
                // This callback only stores the choice; it rebuilds no pickers and starts no
                // query, so the user must press the query button.
                select_jishe_data = jiShe;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                // Unlike selectJiSheData, this path also sets the label, rebuilds both pickers
                // from nowdays and queries at once.
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                initDatePicker(jiSheData.nowdays);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }
    private void initDatePicker(String days) {
        // nowdays is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException; the two offsets always sum to 730, e.g. "100" gives 100 for
        // getOldDate and 630 for getNextDate.
        String beginTime = DateFormatUtils.getOldDate(Integer.valueOf(days));
        String endTime = DateFormatUtils.getNextDate(730-Integer.valueOf(days));
        long beginTimestamp = DateFormatUtils.str2Long(beginTime, false);
        long endTimestamp = DateFormatUtils.str2Long(endTime, false);
        // Default texts are set here so chaxun can run immediately after autoRetureData, before
        // the user opens either picker.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
        // The callback writes only into the TextView; that text is the sole record of the chosen
        // date.
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        // The end date defaults to the current time, formatted the same way the picker callback
        // formats its choices.
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(),false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }
    /**
     * initChartView is applied right after the chart is found, so chart settings are in place
     * before any data arrives.
     */
    private void initView(View view){
        zhouqi_radiogroup = view.findViewById(R.id.zhouqi_radiogroup);
        chandan_chart = view.findViewById(R.id.chandan_chart);
        chandanliang_pingjun_txt = view.findViewById(R.id.chandanliang_pingjun_txt);
        leiji_chandan_txt = view.findViewById(R.id.leiji_chandan_txt);
        initChartView(chandan_chart);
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
    /**
     * Scaling and pinch zoom are disabled, so the matrix built in setChanDanChart is the only
     * thing that stretches the x range; dragging stays on so the stretched chart can be scrolled.
     */
    private void initChartView(LineChart mChart){
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(true);
        // enable dragging
        mChart.setDragEnabled(true);
        mChart.setTouchEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        mChart.animateY(2500);
        mChart.animateX(1500);
        mChart.setBorderWidth(0.5f);
        XAxis xAxis = mChart.getXAxis();
        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        //为x轴坐标轴设置一些属性
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //画点的网格线
        xAxis.setDrawGridLines(false);
        //轴线
        xAxis.setDrawAxisLine(false);
        //标签
        xAxis.setDrawLabels(true);
        //设置x轴上坐标点的间隔
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8f);

        leftAxis.setDrawGridLines(false);
        // Both y axes start at zero, so an empty total, which becomes 0, still sits on the visible
        // range.
        leftAxis.setAxisMinimum(0f);

        rightAxis.setAxisMinimum(0f);
        // Only the left axis is shown; the right axis is disabled but still given a minimum of
        // zero.
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);
    }
    /**
     * 点击事件*/
    private View.OnClickListener onClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch is by view id; all four clickable views share this one listener.
                    switch (v.getId()) {
                        case R.id.xuanze_jishe_layout:
                            //选择鸡舍
                            getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,false);
                            break;
                        case R.id.start_time://选择开始时间
                            // Before the first autoRetureData the pickers do not exist, and the
                            // tap does nothing.
                            if (mStartDatePicker != null) {
                                // The current text is passed so the picker opens on the date
                                // already shown.
                                mStartDatePicker.show(start_time.getText().toString());
                            }

                        break;
                        case R.id.end_time://选择结束时间
                            if (mEndDatePicker != null) {
                                // Same guard as the start picker; both are created together in
                                // initDatePicker.
                                mEndDatePicker.show(end_time.getText().toString());
                            }
                            break;
                        case R.id.chaxun://查询
                            chaxun();
                            break;
                    }
                }
            };
    /**
     * Checks run in order, JiSheData first, then start date, end date and period, and only the
     * first failure is toasted before returning.
     */
    private  void  chaxun(){
        String Str_start_time = start_time.getText().toString();
        String Str_end_time = end_time.getText().toString();
        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
            return;
        }else if (TextUtils.isEmpty(Str_start_time)){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }else if (TextUtils.isEmpty(Str_end_time)){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }else if (zhouqi_radiogroup.getCheckedRadioButtonId() !=R.id.ri_radiobtn
                &&  zhouqi_radiogroup.getCheckedRadioButtonId() !=R.id.zhou_radiobtn
                &&  zhouqi_radiogroup.getCheckedRadioButtonId() !=R.id.yue_radiobtn){
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi),Toast.LENGTH_SHORT);
            return;
        }
        // The earlier check guarantees one of the three buttons is checked, so the else branch
        // always means the month button and yields "3".
        String type;
        if (zhouqi_radiogroup.getCheckedRadioButtonId() ==R.id.ri_radiobtn){
            type ="1";
        }else if (zhouqi_radiogroup.getCheckedRadioButtonId() ==R.id.zhou_radiobtn){
            type ="2";
        }else{
            type = "3";
        }
        getData(select_jishe_data.id,type,Str_start_time,Str_end_time);
    }
    /**
     * type is final because the response callback passes it on to setChanDanChart to choose labels
     * and series.
     */
    private void getData(String jishe_id,final String type,String begindate,String overdate ){
        // Both Retrofit callbacks stop this dialog before checking anything else, so it never
        // stays open after a reply or failure.
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.yangzhi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The service receives a fixed method string, the user id from CommonUtils, the JiSheData
        // id, the period type and the two date strings as shown in the TextViews.
        Call<HttpDataBean2> call =httpInterface.getChanDanHaoLiaoSiTao("App.Forms.GetList",CommonUtils.getYangZhiHuUserID(getActivity()),jishe_id,type,begindate,overdate);
        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                // The reply can arrive after the fragment is detached; getActivity is then null
                // and nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body null for an unsuccessful HTTP response, so the HTTP status
                // message is toasted instead.
                if (response.body() ==null){
                    CommonUtils.showToast(getActivity(),response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // Only ret 200 counts as success; data.items is decoded a second time with Gson
                // into the report type.
                if (response.body().ret ==200){
                    Gson gson = new Gson();
                    shengChanBaoBiaoData = gson.fromJson(response.body().data.items,ShengChanBaoBiaoData.class);
                    setChanDanChart(shengChanBaoBiaoData.eggs,type);
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(),t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * type selects the unit suffix, the x labels and whether a second standard series is drawn.
     */
    private void setChanDanChart(ShengChanBaoBiaoEggData data,String type){
        // For a type other than "1", "2" or "3" the suffix stays null and is passed as such to
        // String.format.
        String typeStr = null;
        if (type.equals("1")){
            typeStr = "/日";
        }else if (type.equals("2")){
            typeStr = "/周";
        }else if (type.equals("3")){
            typeStr = "/月";
        }
        // The average is formatted with a fixed unit string and the period suffix; the total uses
        // only eggnums.
        chandanliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi),data.average,"枚",typeStr));
        leiji_chandan_txt.setText(String.format(getString(R.string.leijichandan),data.eggnums));
        //显示图形
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> result_data = data.datas;
        ArrayList<String> dateList = new ArrayList<String>();
        // One label is built per data point, in the same order as the entries below, so label
        // index matches entry x value.
        for (int i = 0; i < result_data.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData model = result_data.get(i);
            // Weekly reports label points by week number; daily and monthly reports use the date
            // string.
            if (type.equals("2")){
                dateList.add("第" + model.week + "周");
            }else {
                dateList.add(model.date);
            }
        }
        // Old data is cleared first so a shorter new result leaves no stale points.
        chandan_chart.clear();
        // 设置X轴的日期的分类显示处理
        chandan_chart.getXAxis().setValueFormatter(new DateValueFormatter(dateList));
        // Only the month type draws a single series; day and week types also draw the norm series
        // for comparison.
        if (!type.equals("2") && !type.equals("1")){
            ArrayList<Entry> entries_one = new ArrayList<Entry>();
            for (int i = 0; i < result_data.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData model = result_data.get(i);
                // An empty total is drawn as 0; a non-empty value that is not a number throws
                // NumberFormatException.
                if (TextUtils.isEmpty(model.total)) {
                    entries_one.add(new Entry(i, 0));
                } else {
                    entries_one.add(new Entry(i, Float.valueOf(model.total)));
                }
            }
            LineDataSet set1 = new LineDataSet(entries_one, "产蛋量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData dataline = new LineData(set1);
            // The x scale makes about six points fill the width, e.g. 30 points gives 5.0; with
            // fewer than six points the factor drops below 1.
            float x = result_data.size() / 6f;
            Matrix matrix = new Matrix();
            matrix.postScale(x, 1f);
            // The viewport is refreshed with the new matrix before setData, so the stretch takes
            // effect when the new data is drawn.
            chandan_chart.getViewPortHandler().refresh(matrix, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(dataline);
        }else {
            ArrayList<Entry> entries_one = new ArrayList<Entry>();
            for (int i = 0; i < result_data.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData model = result_data.get(i);
                // Same zero-for-empty rule as the monthly branch.
                if (TextUtils.isEmpty(model.total)) {
                    entries_one.add(new Entry(i, 0));
                } else {
                    entries_one.add(new Entry(i, Float.valueOf(model.total)));
                }
            }
            ArrayList<Entry> entries_two = new ArrayList<Entry>();
            for (int i = 0; i < result_data.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData model = result_data.get(i);
                // An empty norm is drawn as 0; BarEntry instances are used here, but they are read
                // only through the Entry list of a line set.
                if (TextUtils.isEmpty(model.norm)) {
                    entries_two.add(new BarEntry(i, 0));
                } else {
                    entries_two.add(new BarEntry(i, Float.valueOf(model.norm)));
                }
            }
            LineDataSet set1 = new LineDataSet(entries_one, "你的产蛋量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineDataSet set2 = new LineDataSet(entries_two, "标准产蛋量");
            initLineDataSet(set2,ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            // Both sets use the same index x values, so each day or week lines up with its
            // standard value.
            LineData dataline = new LineData(set1,set2);
            // Same six-points-per-width stretch as the monthly branch.
            float x = result_data.size() / 6f;
            Matrix matrix = new Matrix();
            matrix.postScale(x, 1f);
            chandan_chart.getViewPortHandler().refresh(matrix, chandan_chart, false);
            chandan_chart.animateX(1000);
            chandan_chart.setData(dataline);
        }
    }
    /**
     * Line and circle share one color; a null mode falls back to cubic curves, but every caller
     * here passes LINEAR.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color,LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }
}
