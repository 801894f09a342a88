/*
 * Shows a production report for one selected house as four bar charts: chandan, caishi, haoliao
 * and sitao. Each chart has an average line and a cumulative total line above it. A house comes
 * from the GetJiSheDataUtil dialog, dates come from two CustomDatePicker dialogs and the period
 * comes from a radio group. chaxun checks these inputs, then fires two Retrofit requests in
 * parallel. getData feeds the chandan, haoliao and sitao charts, and getCaishiData feeds the
 * caishi chart. Each chart setter rebuilds its chart from scratch. Week mode draws grouped "actual
 * vs standard" bars; day and month modes draw a single series.
 */
package com.alviria.kanjihui;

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

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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

/*-------------------------------------------------
   生产报表
-------------------------------------------------*/
public class ActivityShengChanBaoBiao extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    /**
     * The checked button decides the period code that chaxun sends: ri gives "1", zhou gives "2"
     * and yue gives "3". If no button is checked, the query is refused with a toast.
     */
    private RadioGroup zhouqi_radiogroup;

    /**
     * Each chart gets the same base setup in initChartView. After that, only its own set*Chart
     * method writes to it, clearing it before each reload.
     */
    private BarChart chandan_chart,caishi_chart,haoliao_chart,sitao_chart;
    /**
     * Each chart pairs with an average text view and a cumulative text view, filled from the same
     * response object as the chart.
     */
    private TextView chandanliang_pingjun_txt,leiji_chandan_txt,caishiliang_pingjun_txt,leiji_caishi_txt;
    private TextView haoliaoliang_pingjun_txt,leiji_haoliao_txt,sitao_pingjun_txt,leiji_sitiao_txt;

    /**
     * The texts of these views are the query's date parameters, sent verbatim. They are also the
     * initial value each picker opens at, so they must stay in the picker's date-only format.
     */
    private TextView start_time,end_time;
    private TextView jishe_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;

    /**
     * Both pickers are created in initDatePicker. The click listener uses them, so initDatePicker
     * must run before any click can arrive.
     */
    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    /**
     * Stays null until a GetJiSheDataUtil callback delivers a house, and chaxun refuses to query
     * while it is null. Its id is sent as entersiteid.
     */
    private JiSheData select_jishe_data;
    private GetJiSheDataUtil getJiSheDataUtil;

    /**
     * Holds the last successful getData result, overwritten on every ret==200 response. The caishi
     * data is never stored here; it stays local to its callback.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;
    /**
     * Routes every clickable view in initView by id. Views not listed in the switch are ignored.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;

                case R.id.start_time:
                    // The picker opens at the date already shown, so reopening it starts from the
                    // last choice or from the default set in initDatePicker.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;

                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;

                case R.id.xuanze_jishe_layout:
                    // This is the user-triggered path, with the last flag false; onCreate makes
                    // the first call with true. Selection arrives through the interface set in
                    // initJiSheDataUtil, not through a return value.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityShengChanBaoBiao.this, jishe_txt, null, false);
                    break;

                case R.id.chaxun:
                    // The button runs the same validation and requests as the automatic query
                    // started from autoRetureData.
                    chaxun();
                    break;
            }
        }
    };

    /**
     * The order matters. initView binds the views that initDatePicker writes default dates into.
     * The callback interface must be registered before ShowJiSheDialog runs, or a returned house
     * would be lost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchanbaobiao);

        initView();
        initDatePicker();

        initJiSheDataUtil();
        // The first call passes true. If the util answers through autoRetureData, a full query
        // runs at once with the default dates, so the report can fill without a button press.
        getJiSheDataUtil.ShowJiSheDialog(this, jishe_txt, null, true);
    }

    /**
     * Installs the two callbacks the util uses to hand back a house. Both store it in
     * select_jishe_data, but only the automatic path updates jishe_txt and starts a query.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil=new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface=new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                // A user choice is only remembered here. The query waits for the chaxun button.
                select_jishe_data=jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                // The automatic path writes the name itself and queries immediately, which is the
                // only way the screen loads data without a click. jiSheData must be non-null here,
                // since its name is read.
                select_jishe_data=jiSheData;
                jishe_txt.setText(select_jishe_data.name);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * Sets up two date-only pickers that share the same selectable range, from a fixed start date
     * up to the current time. It also fills both fields with defaults: the end date is today, and
     * the start date is derived from today by DateFormatUtils.preMonth.
     */
    private void initDatePicker() {
        // The picker range is fixed when the pickers are built. Dates after the moment the
        // activity was created cannot be chosen later in the same session.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The default start comes from preMonth with offset -1 applied to the same endTimestamp
        // used for end_time, so both defaults derive from one instant.
        start_time.setText(DateFormatUtils.preMonth(Long.valueOf(endTimestamp),-1));
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Picked timestamps are formatted with long2Str(..., false), the same call as the
                // end default, so both fields carry one string format to the server.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Turning off precise time, scroll looping and animation applies to each picker
        // separately, which is why the same three calls repeat for the end picker.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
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
     * Every findViewById must run before the initChartView calls and the listener wiring below,
     * because those methods use the fields assigned here.
     */
    private void initView() {
        back_img=findViewById(R.id.back_img);
        title_txt=findViewById(R.id.title_txt);
        right_txt=findViewById(R.id.right_txt);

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

        // All four charts get identical axis and style settings, so their bars and labels line up
        // the same way. Only the data setters differ.
        initChartView(chandan_chart);
        initChartView(caishi_chart);
        initChartView(haoliao_chart);
        initChartView(sitao_chart);

        start_time=findViewById(R.id.start_time);
        end_time=findViewById(R.id.end_time);

        jishe_txt = findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = findViewById(R.id.xuanze_jishe_layout);

        chaxun = findViewById(R.id.chaxun);

        // Only these five views get the shared listener. Each id must also appear in the switch in
        // onClickListener to do anything.
        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * Applies the common look before any data exists. setNoDataText is what the user sees until
     * the first successful query. Axis settings made here survive later clear() calls in the
     * setters, because clear() removes data, not axis configuration.
     */
    private void initChartView(BarChart mChart) {
        mChart.setDrawBarShadow(false);// 设置阴影
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        // Bar value labels are drawn only while fewer than 60 entries are on screen. With five
        // visible groups this limit is never reached, so values stay visible.
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);// 设置按比例放缩柱状图
        mChart.setDrawGridBackground(false);// 设置是否禁止绘制图表背景
        mChart.setNoDataText("请选择鸡舍和时间，然后“查询”");// 显示文本信息

        //设置动画效果
        mChart.animateY(1000, Easing.Linear);
        // Both animations are started here, at configuration time, not after each setData.
        mChart.animateX(1000, Easing.Linear);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// 不绘制背景竖线
        xAxis.setDrawLabels(true);
        // Granularity 1 keeps x labels at whole numbers. Entries use x = list index, so each label
        // maps to exactly one entry in the Items list built by the setters.
        xAxis.setGranularity(1f);// 最小间隔
        xAxis.setTextSize(8);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Fixing the minimum at 0 keeps bars measured from zero even when all values are large.
        // Empty totals, which the setters map to 0, still show as flat bars.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);// 右侧坐标轴是否可见
    }

    /**
     * Checks inputs in a fixed order and stops at the first failure with a toast: house, start
     * date, end date, period, then span. The two requests start only if everything passes.
     * Example: start and end a little more than two months apart make differentDaysByMillisecond
     * return 63, which is over 62, so only the toast appears.
     */
    private void chaxun() {
        String StartTime=start_time.getText().toString();
        String EndTime=end_time.getText().toString();

        // Without a house there is no entersiteid to send, so this check comes first.
        if (select_jishe_data==null){
            CommonUtils.showToast(this,getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(StartTime)){
            CommonUtils.showToast(this,getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(EndTime)){
            CommonUtils.showToast(this,getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }

        // The empty then-branch is the accepted case. Any other checked id, including -1 when
        // nothing is checked, falls to the toast.
        if(zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn
                || zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn
                || zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.yue_radiobtn){
        } else {
            CommonUtils.showToast(this,getString(R.string.xuanze_zhouqi),Toast.LENGTH_SHORT);
            return;
        }

        try {
            // The span limit is 62 days as measured by differentDaysByMillisecond. A date string
            // that cannot be parsed throws ParseException, and neither request is sent.
            if (CommonUtils.differentDaysByMillisecond(StartTime,EndTime)>62){
                CommonUtils.showToast(this,getString(R.string.days_morethan_60),Toast.LENGTH_SHORT);
            } else {
                // The radio choice is turned into the period code here. The same code is also
                // passed on to every chart setter, which uses "2" to switch to week labels and
                // grouped bars.
                String zhouqi_type;
                if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
                    //1-天、2-周、3-月
                    zhouqi_type = "1";
                } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
                    zhouqi_type = "2";
                } else {
                    zhouqi_type = "3";
                }

                // Both requests are sent back-to-back with identical parameters. They complete
                // independently, so either the chandan, haoliao and sitao charts or the caishi
                // chart may update first, and one can fail while the other succeeds.
                getData(select_jishe_data.id,
                        zhouqi_type,
                        StartTime, EndTime);

                getCaishiData(select_jishe_data.id, zhouqi_type,
                        StartTime, EndTime);
            }
        } catch (ParseException e) {
            // A parse failure is only logged. The user gets no toast, and the charts keep their
            // previous contents.
            e.printStackTrace();
        }
    }

    /**
     * Sends the App.Forms.GetList request for the chandan, haoliao and sitao series in one call.
     * On success it parses data.items into ShengChanBaoBiaoData and hands each part to its chart
     * setter, all with the same period code.
     */
    private void getData(String entersiteid, String zhouqi_type,
                         String StartTime, String EndTime) {
        // The dialog opened here is closed on every callback path below: null body, ret not 200,
        // success and failure.
        startProgressDialog(this);
        // A new Retrofit instance with a Gson converter is built for each request. The caishi
        // request builds its own in the same way.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface=retrofit.create(HttpInterface.class);

        //App.Forms.GetList
        Call<HttpDataBean2> httpData_call=
                httpInterface.getChanDanHaoLiaoSiTao("App.Forms.GetList",
                        CommonUtils.getYangZhiHuUserID(this),
                        entersiteid,
                        zhouqi_type,
                        StartTime,
                        EndTime);

        // enqueue is asynchronous, so this method returns at once. On Android, Retrofit delivers
        // these callbacks on the main thread, which is why they can touch views directly.
        httpData_call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                // A missing body, for example from a non-2xx HTTP status, is reported with the
                // HTTP status message, and the charts are left unchanged.
                if (response.body()==null){
                    CommonUtils.showToast(ActivityShengChanBaoBiao.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret==200){
                    // items is parsed a second time with a fresh Gson into the report bean. The
                    // three setters then read eggs, feeds and outs, so each of these must be
                    // present in the JSON or the setter dereferences null.
                    shengChanBaoBiaoData=new Gson().fromJson(response.body().data.items, ShengChanBaoBiaoData.class);
                    //生产报表-产蛋
                    setChanDanChart(shengChanBaoBiaoData.eggs,zhouqi_type);
                    //生产报表-耗料
                    setHaoLiaoChart(shengChanBaoBiaoData.feeds,zhouqi_type);
                    //生产报表-死淘
                    setSiTaoChart(shengChanBaoBiaoData.outs,zhouqi_type);
                } else {
                    // Any ret other than 200 shows the server's msg text and skips all three
                    // charts.
                    CommonUtils.showToast(ActivityShengChanBaoBiao.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                // Network or conversion errors end up here, and the user sees the throwable's
                // toString.
                stopProgressDialog();
                CommonUtils.showToast(ActivityShengChanBaoBiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same flow as getData, but it calls the App.Forms.GetFeedList endpoint through
     * getCaiShiLiang. The only chart it feeds is the caishi chart.
     */
    private void getCaishiData(String entersiteid, String zhouqi_type,
                               String StartTime, String EndTime) {
        startProgressDialog(this);
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface=retrofit.create(HttpInterface.class);

        //采食量
        Call<HttpDataBean2> httpData_call=
                httpInterface.getCaiShiLiang("App.Forms.GetFeedList",
                        CommonUtils.getYangZhiHuUserID(this),
                        entersiteid,
                        zhouqi_type,
                        StartTime,
                        EndTime);

        httpData_call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                if (response.body()==null){
                    CommonUtils.showToast(ActivityShengChanBaoBiao.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret==200){
                    // The bean here is a local, unlike shengChanBaoBiaoData, so nothing keeps the
                    // caishi result after the chart is drawn.
                    CaiShiLiangData caiShiLiangData=new Gson().fromJson(response.body().data.items, CaiShiLiangData.class);
                    //生产报表-采食量
                    setCaiShiChart(caiShiLiangData,zhouqi_type);
                } else {
                    CommonUtils.showToast(ActivityShengChanBaoBiao.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean2> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShengChanBaoBiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /*-------------------------------------------------
   生产报表-产蛋
-------------------------------------------------*/
    private void setChanDanChart(ShengChanBaoBiaoEggData eggData, String zhouqi_type) {
        // Fills the chandan chart and its two text lines from eggData. In week mode ("2") it draws
        // grouped total and norm bars; otherwise it draws only total. tip stays null for any code
        // other than "1", "2" or "3".
        String tip=null;
        if (zhouqi_type.equals("1")){
            tip="/日";
        } else if (zhouqi_type.equals("2")){
            tip="/周";
        } else if (zhouqi_type.equals("3")){
            tip="/月";
        }
        // The pingjunzhi format receives average, the unit string "枚" and the period suffix, for
        // example average 12 in day mode gives the arguments 12, 枚, /日.
        chandanliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi),
                eggData.average,"枚",tip));
        leiji_chandan_txt.setText(String.format(getString(R.string.leijichandan),
                eggData.eggnums));

        // datas drives both the labels and the bars, so an empty list yields an empty chart rather
        // than an error.
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas=eggData.datas;
        //设置Items数据
        ArrayList<String> Items=new ArrayList<>();
        // Labels are appended in the same order as the entries below, so label i belongs to the
        // entry at x = i. Week mode builds "第"+week+"周" and the other modes use the date string.
        for (int i=0;i<datas.size();i++){
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
            if (zhouqi_type.equals("2")){
                Items.add("第"+data.week+"周");
            }else {
                Items.add(data.date);
            }
        }

        // Clearing first drops the previous query's data, so a shorter new result does not leave
        // stale bars behind.
        chandan_chart.clear();
        chandan_chart.getXAxis().setValueFormatter(new DateValueFormatter(Items));
        // Week mode compares two series per x position, and the other periods show a single
        // series.
        if (zhouqi_type.equals("2")){
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                // A blank total becomes a zero-height bar so indices stay aligned with the labels.
                // A non-numeric string would make Float.valueOf throw NumberFormatException.
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }

            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.norm)){
                    yValues2.add(new BarEntry(i, 0));
                } else {
                    yValues2.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            // set1 holds the actual totals and set2 the norms. The order fixes which bar is on the
            // left within each group.
            BarDataSet set1 = new BarDataSet(yValues1, "你的产蛋量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));
            BarDataSet set2 = new BarDataSet(yValues2, "标准产蛋量");
            //设置颜色
            set2.setColor(ContextCompat.getColor(this, R.color.base_lvse1));

            //合并set1和set2
            BarData data = new BarData(set1,set2);
            // The width 0.4 is chosen together with the spacing in groupBars so that each group
            // fills exactly one x unit.
            data.setBarWidth(0.4f);

            //将数据加载到图表中
            chandan_chart.setData(data);

            //控制仅显示5组
            chandan_chart.setVisibleXRange(0,5);
            // Group width is groupSpace + 2 × (barWidth + barSpace) = 0.08 + 2 × (0.4 + 0.06) =
            // 1.0. Starting at -0.5 therefore centres group i on x = i, under its label. This only
            // works after setData, because it moves the loaded entries.
            chandan_chart.groupBars(-0.5f, 0.08f, 0.06f);

        } else {
            // Day and month modes ignore norm and draw only total, with the same blank-to-zero
            // rule.
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }

            BarDataSet set1 = new BarDataSet(yValues1, "产蛋量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));

            BarData data = new BarData(set1);
            // A single series has no grouping, so 0.5 leaves equal gaps between neighbouring bars
            // at integer x.
            data.setBarWidth(0.5f);// 设置柱状图的宽度

            // The visible range is set after setData, so at most five bars or groups show at a
            // time and the rest are reached by scrolling.
            chandan_chart.setData(data);

            //控制仅显示5组
            chandan_chart.setVisibleXRange(0,5);
        }
    }

    /*-------------------------------------------------
    生产报表-采食量
-------------------------------------------------*/
    private void setCaiShiChart(CaiShiLiangData caiShiLiangData, String zhouqi_type) {
        //设置采食量数据
        String tip=null;
        // The period suffix logic is the same as in setChanDanChart. Only the unit passed below
        // differs ("kg").
        if (zhouqi_type.equals("1")){
            tip="/日";
        } else if (zhouqi_type.equals("2")){
            tip="/周";
        } else if (zhouqi_type.equals("3")){
            tip="/月";
        }
        // The caishi text lines read average and feedsnums from CaiShiLiangData, a different bean
        // from the one used by the other three charts.
        caishiliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi),
                caiShiLiangData.average,"kg",tip));
        leiji_caishi_txt.setText(String.format(getString(R.string.leijicaishi),
                caiShiLiangData.feedsnums));

        // The items are CaiShiLiangItemData, but the fields read (week, date, total, norm) are the
        // same ones the other setters use.
        ArrayList<CaiShiLiangItemData> datas=caiShiLiangData.datas;
        //设置Items数据
        ArrayList<String> Items=new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            CaiShiLiangItemData data=datas.get(i);
            if (zhouqi_type.equals("2")){
                Items.add("第"+data.week+"周");
            }else {
                Items.add(data.date);
            }
        }

        // Clearing here resets only the caishi chart, so a failed GetList call leaves the other
        // three charts as they were.
        caishi_chart.clear();
        caishi_chart.getXAxis().setValueFormatter(new DateValueFormatter(Items));
        // The grouped-bar case uses the same widths and spacing as the chandan chart, so the
        // 1.0-unit group arithmetic holds here too.
        if (zhouqi_type.equals("2")){

            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                CaiShiLiangItemData data=datas.get(i);
                // Blank totals are drawn as zero so the bar count always equals the label count.
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                CaiShiLiangItemData data=datas.get(i);
                if (TextUtils.isEmpty(data.norm)){
                    yValues2.add(new BarEntry(i, 0));
                } else {
                    yValues2.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            BarDataSet set1 = new BarDataSet(yValues1, "你的采食量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));
            BarDataSet set2 = new BarDataSet(yValues2, "标准采食量");
            //设置颜色
            set2.setColor(ContextCompat.getColor(this, R.color.base_lvse1));

            //合并set1和set2
            BarData data = new BarData(set1,set2);
            data.setBarWidth(0.4f);

            //将数据加载到图表中
            caishi_chart.setData(data);

            //控制仅显示5组
            caishi_chart.setVisibleXRange(0,5);
            // With two sets, a 0.4 bar width and spaces of 0.08 and 0.06, each group is 1.0 wide
            // and starts at -0.5, centred on its label index.
            caishi_chart.groupBars(-0.5f, 0.08f, 0.06f);

        } else {
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                CaiShiLiangItemData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }

            // Outside week mode only the actual totals are plotted under the single-series label.
            BarDataSet set1 = new BarDataSet(yValues1, "采食量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));

            BarData data = new BarData(set1);
            data.setBarWidth(0.5f);// 设置柱状图的宽度

            caishi_chart.setData(data);

            //控制仅显示5组
            caishi_chart.setVisibleXRange(0,5);
        }
    }

    /*-------------------------------------------------
    生产报表-耗料
-------------------------------------------------*/
    private void setHaoLiaoChart(ShengChanBaoBiaoFeedData feedData, String zhouqi_type) {
        //设置耗料数据
        String tip=null;
        // Fills the haoliao chart from the feeds part of the getData response. The unit is "kg",
        // and the period suffix is chosen exactly as in the other setters.
        if (zhouqi_type.equals("1")){
            tip="/日";
        } else if (zhouqi_type.equals("2")){
            tip="/周";
        } else if (zhouqi_type.equals("3")){
            tip="/月";
        }
        // The cumulative line here reads feedsnums through the leijihaoliang format, so the bean
        // must carry that field.
        haoliaoliang_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi),
                feedData.average,"kg",tip));
        leiji_haoliao_txt.setText(String.format(getString(R.string.leijihaoliang),
                feedData.feedsnums));

        // These items share the ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData type with the chandan
        // and sitao series, so their labels and bars are built the same way.
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas=feedData.datas;
        //设置Items数据
        ArrayList<String> Items=new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
            if (zhouqi_type.equals("2")){
                Items.add("第"+data.week+"周");
            }else {
                Items.add(data.date);
            }
        }

        // Reset before loading, so repeated queries never mix series from different periods or
        // houses.
        haoliao_chart.clear();
        haoliao_chart.getXAxis().setValueFormatter(new DateValueFormatter(Items));
        // Week mode adds the norm series next to the actual values, and other modes plot only
        // total.
        if (zhouqi_type.equals("2")){
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.norm)){
                    yValues2.add(new BarEntry(i, 0));
                } else {
                    yValues2.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            BarDataSet set1 = new BarDataSet(yValues1, "你的耗料量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));
            BarDataSet set2 = new BarDataSet(yValues2, "标准耗料量");
            //设置颜色
            set2.setColor(ContextCompat.getColor(this, R.color.base_lvse1));

            //合并set1和set2
            BarData data = new BarData(set1,set2);
            // The bar width must stay in step with groupBars below. Changing either one breaks the
            // 1.0-unit group width that keeps groups under their labels.
            data.setBarWidth(0.4f);

            //将数据加载到图表中
            haoliao_chart.setData(data);

            //控制仅显示5组
            haoliao_chart.setVisibleXRange(0,5);
            // Groups centre on integer x values: -0.5 + 0.5 = 0 for the first group, because each
            // group spans 0.08 + 2 × 0.46 = 1.0.
            haoliao_chart.groupBars(-0.5f, 0.08f, 0.06f);

        } else {
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }

            // The single-series branch keeps the x = index mapping, so the Items labels still line
            // up without grouping.
            BarDataSet set1 = new BarDataSet(yValues1, "耗料量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));

            BarData data = new BarData(set1);
            data.setBarWidth(0.5f);// 设置柱状图的宽度

            haoliao_chart.setData(data);

            //控制仅显示5组
            haoliao_chart.setVisibleXRange(0,5);
        }
    }

    /*-------------------------------------------------
    生产报表-死淘
-------------------------------------------------*/
    private void setSiTaoChart(ShengChanBaoBiaoOutData outData, String zhouqi_type) {
        //设置死淘数据
        String tip=null;
        // Fills the sitao chart from the outs part of the getData response. Its average line uses
        // the unit "只", and its cumulative line uses outsnums.
        if (zhouqi_type.equals("1")){
            tip="/日";
        } else if (zhouqi_type.equals("2")){
            tip="/周";
        } else if (zhouqi_type.equals("3")){
            tip="/月";
        }
        // tip may be null here if the period code is outside "1" to "3", and the format then
        // receives that null as its last argument.
        sitao_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi),
                outData.average,"只",tip));
        leiji_sitiao_txt.setText(String.format(getString(R.string.leijisitao),
                outData.outsnums));

        // Once the three setters return, this list and the two before it have been used only for
        // drawing. The parsed report object itself stays in shengChanBaoBiaoData.
        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas=outData.datas;
        //设置Items数据
        ArrayList<String> Items=new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
            if (zhouqi_type.equals("2")){
                Items.add("第"+data.week+"周");
            }else {
                Items.add(data.date);
            }
        }

        // The old entries are removed before the formatter is replaced, so the new labels never
        // apply to the previous data.
        sitao_chart.clear();
        sitao_chart.getXAxis().setValueFormatter(new DateValueFormatter(Items));
        // As in the other setters, only period code "2" produces the paired actual and norm bars.
        if (zhouqi_type.equals("2")){
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }
            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.norm)){
                    yValues2.add(new BarEntry(i, 0));
                } else {
                    yValues2.add(new BarEntry(i, Float.valueOf(data.norm)));
                }
            }

            BarDataSet set1 = new BarDataSet(yValues1, "你的死淘量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));
            BarDataSet set2 = new BarDataSet(yValues2, "标准死淘量");
            //设置颜色
            set2.setColor(ContextCompat.getColor(this, R.color.base_lvse1));

            //合并set1和set2
            BarData data = new BarData(set1,set2);
            // The 0.4 width for two sets and 0.5 for one set follow the same sizing as the other
            // charts, keeping all four charts visually consistent.
            data.setBarWidth(0.4f);

            //将数据加载到图表中
            sitao_chart.setData(data);

            //控制仅显示5组
            sitao_chart.setVisibleXRange(0,5);
            // The same group arithmetic applies: 0.08 + 2 × (0.4 + 0.06) = 1.0 per group, starting
            // at -0.5 so group i sits over label i.
            sitao_chart.groupBars(-0.5f, 0.08f, 0.06f);

        } else {
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData data=datas.get(i);
                if (TextUtils.isEmpty(data.total)){
                    yValues1.add(new BarEntry(i, 0));
                } else {
                    yValues1.add(new BarEntry(i, Float.valueOf(data.total)));
                }
            }

            // In day or month mode a blank total still yields a zero bar, keeping one bar per
            // label.
            BarDataSet set1 = new BarDataSet(yValues1, "死淘量");
            set1.setColor(ContextCompat.getColor(this, R.color.bg_app));

            BarData data = new BarData(set1);
            data.setBarWidth(0.5f);// 设置柱状图的宽度

            sitao_chart.setData(data);

            //控制仅显示5组
            sitao_chart.setVisibleXRange(0,5);
        }
    }
}
