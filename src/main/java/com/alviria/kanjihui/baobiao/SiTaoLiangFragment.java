/*
 * Loads and charts a report for one selected shed over a chosen date range and a day, week or
 * month period. onCreateView inflates the layout once, wires the views and opens the shed dialog.
 * When that dialog returns a shed through autoRetureData, the date pickers are built and a first
 * query runs automatically. Later queries come from the query button: chaxun validates its inputs,
 * getData posts the request, and on success setSiTaoChart fills the two summary texts and redraws
 * the chart. The selected shed, the two pickers and the last parsed report are the state these
 * steps share.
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
import com.alviria.kanjihui.databean.ShengChanBaoBiaoOutData;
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

public class SiTaoLiangFragment extends BaseMainFragment {
    /**
     * Cached inflated layout, kept across onCreateView calls so the views and their listeners are
     * built only once.
     */
    private View rootView;
    private RadioGroup zhouqi_radiogroup;

    private LineChart sitao_chart;
    private TextView sitao_pingjun_txt;
    private TextView leiji_sitiao_txt;

    private TextView start_time;
    private TextView end_time;
    private TextView jishe_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;


    /**
     * Both pickers stay null until autoRetureData calls initDatePicker, so taps on the date fields
     * do nothing before a shed has been returned.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Set by either selection callback and read by chaxun, which refuses to query while it is
     * null.
     */
    private JiSheData select_jishe_data;

    /**
     * Holds the last successfully parsed report and is replaced on every response whose ret is
     * 200.
     */
    private ShengChanBaoBiaoData shengChanBaoBiaoData;

    public static SiTaoLiangFragment newInstance() {
        Bundle args = new Bundle();
        SiTaoLiangFragment fragment = new SiTaoLiangFragment();
        // The arguments bundle is empty because the fragment takes no parameters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view is first detached from its old parent, because a view
        // can have only one parent and the container adds it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_sitaoliang_baobiao, null);
            initView(rootView);
            initJiSheDataUtil();
            // The true flag is passed only on this first open; the shed picker row later passes
            // false.
            getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, true);
        }
        return rootView;
    }

    //初始化基舍
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        // selectJiSheData only stores the choice, while autoRetureData also shows the name, builds
        // the pickers and runs a query, so that path makes the screen usable.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                // Each call creates fresh pickers, replacing any built for an earlier shed, and
                // resets both date texts.
                initDatePicker(jiSheData.nowdays);//  初始化选择时间
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * 初始化时间选择器，范围为 nowdays 天之前到 (730 - nowdays) 天之后
     */
    private void initDatePicker(String nowdays) {
        // For example, nowdays "30" passes 30 to getOldDate and 700 to getNextDate. nowdays must
        // be a decimal integer string, because Integer.valueOf throws on anything else.
        String startdate = DateFormatUtils.getOldDate(Integer.valueOf(nowdays));
        String enddate = DateFormatUtils.getNextDate(730-Integer.valueOf(nowdays));
        long beginTimestamp = DateFormatUtils.str2Long(startdate, false);
        long endTimestamp = DateFormatUtils.str2Long(enddate, false);

        // The default start text comes from preMonth with an offset of -1, and the end text
        // defaults to the current time. Both stay plain text that chaxun later sends unchanged.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Shows dates only, with no wrap-around scrolling and no animation; the end picker repeats
        // the same setup.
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

    private void initView(View v) {
        zhouqi_radiogroup = (RadioGroup) v.findViewById(R.id.zhouqi_radiogroup);
        sitao_chart = (LineChart) v.findViewById(R.id.sitao_chart);
        sitao_pingjun_txt = (TextView) v.findViewById(R.id.sitao_pingjun_txt);
        leiji_sitiao_txt = (TextView) v.findViewById(R.id.leiji_sitiao_txt);
        // Chart styling is applied once here, before any data arrives.
        initChartView(sitao_chart);

        start_time = (TextView) v.findViewById(R.id.start_time);
        end_time = (TextView) v.findViewById(R.id.end_time);
        jishe_txt = (TextView) v.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = (LinearLayout) v.findViewById(R.id.xuanze_jishe_layout);
        chaxun = (Button) v.findViewById(R.id.chaxun);
        // All four clickable views share one listener, which dispatches on the view id.
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);


    }

    private void initChartView(LineChart mChart) {
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(true);
        mChart.setDragEnabled(true);
        mChart.setTouchEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        // Touch scaling is off, so the only zoom is the x scale matrix set in setSiTaoChart, and
        // dragging pans across the points that do not fit.
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        // These animations run on the empty chart; setSiTaoChart starts its own x animation on
        // each data load.
        mChart.animateY(2500);// 从下到上动画
        mChart.animateX(1500);// 从左到右动画
        mChart.setBorderWidth(0.5f);
        XAxis xAxis = mChart.getXAxis();
        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);//不设置竖的线
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);  //设置x轴的数值是否显示
        // A granularity of 1 keeps labels on whole x values, which match the integer indices used
        // for the entries and the label list.
        xAxis.setGranularity(1f);  // 把x轴的数值显示精度最小缩小
        xAxis.setTextSize(8);

        leftAxis.setDrawGridLines(false);
        // The value axis is pinned to start at zero. The right axis is hidden, so only the left
        // axis shows values.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);  //不显示右侧轴
        rightAxis.setDrawAxisLine(false);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    // The current text is passed to show so the picker opens on the date already
                    // displayed.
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
                    // Passes false here, unlike the first open in onCreateView.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt, null, false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;

            }
        }
    };

    //查询
    private void chaxun() {
        // Checks run in a fixed order (shed, start, end, period), and the first failure shows a
        // toast and returns, so each press shows at most one message.
        String start_time_str = start_time.getText().toString();
        String end_time_str = end_time.getText().toString();
        if (select_jishe_data == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(start_time_str)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(end_time_str)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        // Any checked id outside the three period buttons, including -1 when none is checked, is
        // rejected here, so the final else below can only mean the month button.
        if (zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.ri_radiobtn
                && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.zhou_radiobtn
                && zhouqi_radiogroup.getCheckedRadioButtonId() != R.id.yue_radiobtn) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhouqi), Toast.LENGTH_SHORT);
            return;
        }

        /**
         * 周期参数1、天2、周3、月
         */
        String zhouqi = null;
        if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.ri_radiobtn) {
            zhouqi = "1";
        } else if (zhouqi_radiogroup.getCheckedRadioButtonId() == R.id.zhou_radiobtn) {
            zhouqi = "2";
        } else {
            zhouqi = "3";
        }


        // The dates go out as the displayed text; this class does no parsing and no ordering check
        // on them.
        getData(select_jishe_data.id, zhouqi, start_time_str, end_time_str);


    }


    private void getData(String jishe_id, String zhouqi, String start_time_str, String end_time_str) {
        // The dialog starts before the call and is stopped first in both callbacks, so it closes
        // even when the fragment has detached.
        startProgressDialog(getActivity());
        // A new Retrofit client and interface proxy are built for every query; nothing is cached
        // between calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmreport.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean2> call = httpInterface.getChanDanHaoLiaoSiTao("App.Forms.GetList", CommonUtils.getYangZhiHuUserID(getActivity()),
                jishe_id, zhouqi, start_time_str, end_time_str
        );
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the callbacks can touch views directly.
        call.enqueue(new Callback<HttpDataBean2>() {
            @Override
            public void onResponse(Call<HttpDataBean2> call, Response<HttpDataBean2> response) {
                stopProgressDialog();
                // getActivity returns null once the fragment is detached, and returning here
                // avoids toasts or drawing without a context.
                if (getActivity() == null) {
                    return;
                }
                // A null body comes from a non-success HTTP status or an empty response, so the
                // HTTP status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // ret is the server's own status code, separate from the HTTP status. Only the
                    // items field is parsed, with a new Gson instance.
                    shengChanBaoBiaoData = new Gson().fromJson(response.body().data.items, ShengChanBaoBiaoData.class);
                    // The period code captured from chaxun decides the labels and how many lines
                    // are drawn.
                    setSiTaoChart(shengChanBaoBiaoData.outs, zhouqi);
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

    private void setSiTaoChart(ShengChanBaoBiaoOutData outs, String zhouqi) {
        String str = null;
        // The unit suffix for the average text follows the period code: 1 for day, 2 for week and
        // 3 for month.
        if (zhouqi.equals("1")) {
            str = "/日";
        } else if (zhouqi.equals("2")) {
            str = "/周";
        } else if (zhouqi.equals("3")) {
            str = "/月";
        }
        // The average, a fixed unit and the suffix fill the pingjunzhi format, and outsnums fills
        // leijisitao.
        sitao_pingjun_txt.setText(String.format(getString(R.string.pingjunzhi), outs.average, "只", str));
        leiji_sitiao_txt.setText(String.format(getString(R.string.leijisitao), outs.outsnums));

        ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> sitaolist = outs.datas;
        ArrayList<String> listData = new ArrayList();
        // Builds one label per item in list order, so label i matches the entry at x = i built
        // below. Week queries wrap the week number as 第N周; other periods use the item's date
        // string.
        for (int i = 0; i < sitaolist.size(); i++) {
            ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData itemsitao = sitaolist.get(i);
            if (zhouqi.equals("2")) {
                listData.add("第" + itemsitao.week + "周");
            } else {
                listData.add(itemsitao.date);
            }
        }

        // clear drops the old data before the new formatter and data are set, so labels from a
        // previous query never pair with new points.
        sitao_chart.clear();
        sitao_chart.getXAxis().setValueFormatter(new DateValueFormatter(listData));

        // Month queries draw one series. Day and week queries add a second series from the norm
        // field.
        if (!zhouqi.equals("2") && !zhouqi.equals("1")) {
            // 按月查询，只显示自己的死淘量折线
            ArrayList<Entry> values1 = new ArrayList();
            for (int i = 0; i < sitaolist.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData itemsitao = sitaolist.get(i);
                // An empty total is plotted as 0 rather than skipped, which keeps the x positions
                // contiguous.
                if (TextUtils.isEmpty(itemsitao.total)) {
                    values1.add(new Entry(i, 0f));
                } else {
                    values1.add(new Entry(i, Float.valueOf(itemsitao.total)));
                }
            }

            LineDataSet set1 = new LineDataSet(values1, "死淘量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);
            LineData lineData = new LineData(set1);
            // Scaling x by size / 6 fits about six points across the chart width. For example, 24
            // items give a factor of 4, and the other points are reached by dragging.
            float f = sitaolist.size() / 6f;
            Matrix matrix = new Matrix();
            matrix.postScale(f, 1f);
            // The matrix is applied before setData, and the x animation then replays from the
            // left.
            sitao_chart.getViewPortHandler().refresh(matrix, sitao_chart, false);
            sitao_chart.animateX(1000);
            sitao_chart.setData(lineData);

        } else {
            // 按日或按周查询，显示我的死淘量与标准死淘量两条折线对比
            ArrayList<Entry> values1 = new ArrayList();
            for (int i = 0; i < sitaolist.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData itemsitao = sitaolist.get(i);
                if (TextUtils.isEmpty(itemsitao.total)) {
                    values1.add(new Entry(i, 0f));
                } else {
                    values1.add(new Entry(i, Float.valueOf(itemsitao.total)));
                }
            }
            ArrayList<Entry> values2 = new ArrayList();
            // Uses the same index loop over the norm values, and an empty norm becomes 0, so both
            // series share every x position.
            for (int i = 0; i < sitaolist.size(); i++) {
                ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData itemsitao = sitaolist.get(i);
                if (TextUtils.isEmpty(itemsitao.norm)) {
                    values2.add(new BarEntry(i, 0f));
                } else {
                    values2.add(new BarEntry(i, Float.valueOf(itemsitao.norm)));

                }
            }

            LineDataSet set1 = new LineDataSet(values1, "我的死淘量");
            initLineDataSet(set1, ContextCompat.getColor(getActivity(), R.color.bg_app), LineDataSet.Mode.LINEAR);

            LineDataSet set2 = new LineDataSet(values2, "标准死淘量");
            initLineDataSet(set2, ContextCompat.getColor(getActivity(), R.color.base_lvse1), LineDataSet.Mode.LINEAR);
            // Each series gets its own color so the two lines can be told apart, with each color
            // set by initLineDataSet.
            LineData lineData = new LineData(set1, set2);


            float f = sitaolist.size() / 6f;
            Matrix matrix = new Matrix();
            matrix.postScale(f, 1f);
            sitao_chart.getViewPortHandler().refresh(matrix, sitao_chart, false);

            sitao_chart.animateX(1000);
            sitao_chart.setData(lineData);
        }

    }


    /**
     * Uses one color for both the line and the dots, a thin line and small solid circles. A null
     * mode falls back to a smoothed cubic curve; otherwise the given mode is used.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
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
