/*
 * Shows visit statistics for a set of clients, comparing a base set of conditions handed in by the
 * launching Intent with extra filter conditions chosen on ActivityShaiXuan. onCreate reads the
 * base condition lists and base totals, binds and styles the views, writes the base summary text,
 * then calls getData for page 1. getData merges base and filter conditions into query strings,
 * intersecting them where both sides set the same kind. It then requests one page of ten rows and,
 * on success, updates the counts, progress bars, visited and unvisited shares, the three bar
 * charts and the paged list. Scrolling the list asks for the next page while fewer rows are held
 * than the server total. A filter result from onActivityResult rewrites the filter summary, clears
 * the rows and restarts from page 1; the fields pageno, total, tongJiDataArrayList and
 * shaiXuanTiaoJianData carry this state between calls.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.TongJiAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanTiaoJianData;
import com.pelrilia.zhushou.databean.TongJiData;
import com.pelrilia.zhushou.listener.EndlessRecyclerOnScrollListener;
import com.pelrilia.zhushou.utils.DateValueFormatter;
import com.pelrilia.zhushou.utils.TiaoJianUtils;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据分析
 */

public class ActivityShuJuFenXi extends BaseActivity {
    /**
     * Paged list of returned rows; its adapter is attached only after the first successful
     * response, not in initView.
     */
    private RecyclerView kehu_xinxi_listview;
    private TextView kehu_shuliang_txt; //客户数量
    private TextView jishe_shuliang_txt; //鸡舍数量
    private TextView cunlan_shuliang_txt; //存栏只数
    private ProgressBar kehushuliang_progress; //客户数量进度条
    private ProgressBar jishe_shuliang_progress; //鸡舍数量进度条
    private ProgressBar cunlan_shuliang_progress; //存栏只数进度条
    private TextView kehushuliang_yibaifang_txt; //客户数量已拜访
    private TextView kehushuliang_weibaifang_txt; //客户数量未拜访
    private TextView jishe_shuliang_yibaifang_txt; //鸡舍数量已拜访
    private TextView jishe_shuliang_weibaifang_txt; //鸡舍数量未拜访
    private TextView cunlan_shuliang_yibaifang_txt; //存栏只数已拜访
    private TextView cunlan_shuliang_weibaifang_txt; //存栏只数未拜访
    /**
     * Each chart shows one group of two bars: the filtered value next to the base total from the
     * Intent.
     */
    private BarChart kehu_chart, jishe_chart, cunlan_chart;

    /**
     * Tapping this view opens the filter screen with request code 100; the two views below hold
     * the base and the filter summary text.
     */
    private TextView shaixuan_txt; //筛选
    private TextView jichu_tiaojian; //基础数据条件
    private TextView shaixuan_tiaojian; //筛选条件

    /**
     * Last filter returned by the filter screen. It stays null until a RESULT_OK result arrives;
     * while it is null, getData sends only base conditions and the charts draw the filtered bar as
     * 0.
     */
    private ShaiXuanTiaoJianData shaiXuanTiaoJianData;
    /**
     * These three hold the totals of the latest successful response and are overwritten on every
     * page, so the charts always show the most recent server numbers.
     */
    private int shaixuan_total; //筛选后客户数量
    private int shaixuan_coopnum; //筛选后鸡舍数量
    private int shaixuan_amount; //筛选后存栏只数

    /**
     * Row count reported by the server for the current conditions; onLoadMore compares the number
     * of rows held against it to decide whether another page exists.
     */
    private int total; //总条数
    /**
     * Base totals read once from the Intent extras and never changed afterwards; they supply the
     * second bar of each chart.
     */
    private int all_total; //总客户数
    private int all_coopnum; //总鸡舍数量
    private int all_amount; //总存栏只数
    /**
     * Rows gathered across all loaded pages. onResponse only appends to it, and only
     * onActivityResult empties it, before it reloads page 1 for a new filter.
     */
    private ArrayList<TongJiData> tongJiDataArrayList = new ArrayList<>();
    /**
     * These defaults are replaced in onCreate; when an extra is absent, getParcelableArrayList
     * gives null, which is why every later use checks for null.
     */
    private ArrayList<ShaiXuanQuYuData> jichu_quYuDataArrayList = new ArrayList<>();
    private ArrayList<ShaiXuanJiMiaoData> jichu_jiMiaoDataArrayList = new ArrayList<>();
    private ArrayList<ShaiXuanSiLiaoData> jichu_siLiaoDataArrayList = new ArrayList<>();
    /**
     * Created lazily by the first successful response; until then the list has no adapter.
     */
    private TongJiAdapter tongJiAdapter;
    /**
     * Page number the server reported last. It moves only on success, so a failed request is asked
     * for again with the same number on the next scroll. onActivityResult resets it to 1.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the extras must be read before the summary and the first
        // request use them, and initView must run before both, because both write into the views
        // it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuju_fenxi);
        jichu_quYuDataArrayList = getIntent().getExtras().getParcelableArrayList("quyu_data");
        jichu_jiMiaoDataArrayList = getIntent().getExtras().getParcelableArrayList("jimiao_data");
        jichu_siLiaoDataArrayList = getIntent().getExtras().getParcelableArrayList("siliao_data");
        // getInt gives 0 for an absent key, so a missing total leaves the base bar at height 0.
        all_total = getIntent().getExtras().getInt("total");
        all_coopnum = getIntent().getExtras().getInt("coopnum");
        all_amount = getIntent().getExtras().getInt("amount");
        initView();
        initJiChuShuJuTiaoJianContent();
        // First request, made before any filter exists, so only the base conditions reach the
        // server.
        getData(pageno);
    }

    /**
     * Builds a multi-line summary with up to three sections, area, brand and fodder, from the base
     * lists. Each section is its label, a colon, a newline, two tabs, then its items joined by
     * "、". Example: area items city A with town B and city C with town D give "label:\n\t\tAB、CD".
     */
    private void initJiChuShuJuTiaoJianContent() {
        StringBuilder stringBuilder = new StringBuilder();
        if (jichu_quYuDataArrayList != null && jichu_quYuDataArrayList.size() > 0) {
            stringBuilder.append(getString(R.string.quyuxuanze));
            stringBuilder.append(":");
            stringBuilder.append("\n");
            stringBuilder.append("\t\t");
            for (int i = 0; i < jichu_quYuDataArrayList.size(); i++) {
                ShaiXuanQuYuData shaiXuanQuYuData = jichu_quYuDataArrayList.get(i);
                // City and town are joined with no separator between them.
                stringBuilder.append(shaiXuanQuYuData.city + shaiXuanQuYuData.town);
                // The separator goes only between items, so the last item has none after it.
                if (i != jichu_quYuDataArrayList.size() - 1) {
                    stringBuilder.append("、");
                }
            }
        }
        if (jichu_jiMiaoDataArrayList != null && jichu_jiMiaoDataArrayList.size() > 0) {
            // A newline is added only when an earlier section wrote text, so the first section
            // present never starts with a blank line.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(getString(R.string.jimiaopinzhong));
            stringBuilder.append(":");
            stringBuilder.append("\n");
            stringBuilder.append("\t\t");
            for (int i = 0; i < jichu_jiMiaoDataArrayList.size(); i++) {
                ShaiXuanJiMiaoData shaiXuanJiMiaoData = jichu_jiMiaoDataArrayList.get(i);
                // With an empty ccompanyid only the brand name is shown; otherwise it is
                // "brandname+companyname".
                stringBuilder.append(TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid) ? shaiXuanJiMiaoData.brandname : shaiXuanJiMiaoData.brandname + "+" + shaiXuanJiMiaoData.companyname);
                if (i != jichu_jiMiaoDataArrayList.size() - 1) {
                    stringBuilder.append("、");
                }
            }
        }
        if (jichu_siLiaoDataArrayList != null && jichu_siLiaoDataArrayList.size() > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(getString(R.string.siliaopinpai));
            stringBuilder.append(":");
            stringBuilder.append("\n");
            stringBuilder.append("\t\t");
            for (int i = 0; i < jichu_siLiaoDataArrayList.size(); i++) {
                ShaiXuanSiLiaoData shaiXuanSiLiaoData = jichu_siLiaoDataArrayList.get(i);
                // With an empty fodderid only the company name is shown; otherwise it is
                // "companyname+foddername".
                stringBuilder.append(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid) ? shaiXuanSiLiaoData.companyname : shaiXuanSiLiaoData.companyname + "+" + shaiXuanSiLiaoData.foddername);
                if (i != jichu_siLiaoDataArrayList.size() - 1) {
                    stringBuilder.append("、");
                }
            }
        }
        // When all three lists are null or empty, the view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            jichu_tiaojian.setText(stringBuilder.toString());
        }
    }

    private void initView() {
        // The back icon and the filter text share one click listener, which tells them apart by
        // view id.
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.shujufenxi);
        kehu_xinxi_listview = (RecyclerView) findViewById(R.id.kehu_xinxi_listview);
        kehu_shuliang_txt = (TextView) findViewById(R.id.kehu_shuliang_txt);
        jishe_shuliang_txt = (TextView) findViewById(R.id.jishe_shuliang_txt);
        cunlan_shuliang_txt = (TextView) findViewById(R.id.cunlan_shuliang_txt);
        kehushuliang_progress = (ProgressBar) findViewById(R.id.kehushuliang_progress);
        jishe_shuliang_progress = (ProgressBar) findViewById(R.id.jishe_shuliang_progress);
        cunlan_shuliang_progress = (ProgressBar) findViewById(R.id.cunlan_shuliang_progress);

        shaixuan_txt = (TextView) findViewById(R.id.shaixuan_txt);
        jichu_tiaojian = (TextView) findViewById(R.id.jichu_tiaojian);
        shaixuan_tiaojian = (TextView) findViewById(R.id.shaixuan_tiaojian);
        shaixuan_txt.setOnClickListener(onClickListener);

        // Called when the list nears its end. It shows the loading footer first, then either
        // fetches the next page or switches the footer to its end state. Example: with a total of
        // 25 and 10 rows per page, after two pages 20 < 25 so page 3 is asked for; once 25 rows
        // are held the footer shows the end state.
        kehu_xinxi_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                tongJiAdapter.setLoadState(tongJiAdapter.LOADING); //加载中
                if (tongJiDataArrayList.size() < total) {
                    // Uses the server-reported page plus one rather than a local counter, so pages
                    // follow what the server last confirmed.
                    getData(pageno + 1);
                } else {
                    tongJiAdapter.setLoadState(tongJiAdapter.LOADING_END); //到底了 没数据了
                }
            }
        });
        kehu_chart = (BarChart) findViewById(R.id.kehu_chart);
        jishe_chart = (BarChart) findViewById(R.id.jishe_chart);
        cunlan_chart = (BarChart) findViewById(R.id.cunlan_chart);

        // All three charts get identical styling; only the data set later by the update methods
        // differs.
        initChartView(kehu_chart);
        initChartView(jishe_chart);
        initChartView(cunlan_chart);

        kehushuliang_yibaifang_txt = (TextView) findViewById(R.id.kehushuliang_yibaifang_txt);
        kehushuliang_weibaifang_txt = (TextView) findViewById(R.id.kehushuliang_weibaifang_txt);
        jishe_shuliang_yibaifang_txt = (TextView) findViewById(R.id.jishe_shuliang_yibaifang_txt);
        jishe_shuliang_weibaifang_txt = (TextView) findViewById(R.id.jishe_shuliang_weibaifang_txt);
        cunlan_shuliang_yibaifang_txt = (TextView) findViewById(R.id.cunlan_shuliang_yibaifang_txt);
        cunlan_shuliang_weibaifang_txt = (TextView) findViewById(R.id.cunlan_shuliang_weibaifang_txt);
    }

    /**
     * One-time styling of a bar chart. Until setData is called the chart shows the no-data text in
     * the app colour.
     */
    private void initChartView(BarChart chart) {

        chart.setDrawBarShadow(false);

        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        // Value labels are drawn only while the chart holds fewer entries than this; the two bars
        // used here stay well below it.
        chart.setMaxVisibleValueCount(60);

        // With pinch zoom off, the X and Y axes scale separately instead of together.
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        chart.setNoDataText("请选择筛选条件");
        chart.setNoDataTextColor(getColor(R.color.bg_app));

        chart.animateY(1000, Easing.Linear);
        chart.animateX(1000, Easing.Linear);

            /* 对X坐标轴进行定制 */
        XAxis xAxis = chart.getXAxis();

        // 设置x轴显示的位置在下面
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 不绘制x轴网格线
        xAxis.setDrawGridLines(false);

        // 是否绘制X轴上的对应值(标签)
        xAxis.setDrawLabels(true);

        // x轴标签最小间隔
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8);

        /* 获取左侧的坐标轴 */
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Pinning the left axis at 0 makes every bar start from zero, even when both values are
        // small or equal.
        leftAxis.setAxisMinimum(0f);
        // 获取右侧的坐标轴
        YAxis rightAxis = chart.getAxisRight();
        // 不显示右侧坐标轴
        rightAxis.setEnabled(false);
    }

    /**
     * @param page 页码
     */
    private void getData(final int page) {
        // Each of the area, brand and fodder conditions follows the same four cases. If base and
        // filter are both set, their intersection is sent. If only the base is set, the base is
        // sent; if only the filter is set, the filter is sent; if neither is set, null is sent.
        String quYuTiaoJian = null;
        if (jichu_quYuDataArrayList != null && jichu_quYuDataArrayList.size() > 0) {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.quYuDataArrayList != null && shaiXuanTiaoJianData.quYuDataArrayList.size() > 0) {
                ArrayList<ShaiXuanQuYuData> jiaoJiShuju = new ArrayList<>();//交集数据
                // A filter area is kept when its city matches a base entry and either the base
                // town is "全部" or the towns are equal. Example: base [X/全部, Y/c] and filter [X/a,
                // Y/b, Y/c] keep X/a and Y/c.
                for (int i = 0; i < jichu_quYuDataArrayList.size(); i++) {
                    ShaiXuanQuYuData jiChuShuJu = jichu_quYuDataArrayList.get(i);
                    for (int j = 0; j < shaiXuanTiaoJianData.quYuDataArrayList.size(); j++) {
                        ShaiXuanQuYuData shaiXuanTiaoJianShuJu = shaiXuanTiaoJianData.quYuDataArrayList.get(j);
                        if (jiChuShuJu.city.equals(shaiXuanTiaoJianShuJu.city)) {
                            if (jiChuShuJu.town.equals("全部")) {
                                jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                            } else {
                                if (jiChuShuJu.town.equals(shaiXuanTiaoJianShuJu.town)) {
                                    jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                                }
                            }
                        }
                    }
                }
                // An empty intersection means the filter lies outside the base set. The method
                // then returns before the progress dialog and the request, so the rows and numbers
                // already shown stay in place.
                if (jiaoJiShuju.size() == 0) {
                    CommonUtils.showToast(ActivityShuJuFenXi.this, R.string.tiaojian_bufuhe, Toast.LENGTH_SHORT);
                    return;
                }
                for (int i = 0; i < jiaoJiShuju.size(); i++) {
                    Log.e("water", "交集 : " + jiaoJiShuju.get(i).city + jiaoJiShuju.get(i).town);
                }
                // TiaoJianUtils turns the kept entries into the single string passed as the area
                // query value.
                quYuTiaoJian = TiaoJianUtils.getQuYuTiaoJian(jiaoJiShuju);
            } else {
                quYuTiaoJian = TiaoJianUtils.getQuYuTiaoJian(jichu_quYuDataArrayList);
            }
        } else {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.quYuDataArrayList != null && shaiXuanTiaoJianData.quYuDataArrayList.size() > 0) {
                quYuTiaoJian = TiaoJianUtils.getQuYuTiaoJian(shaiXuanTiaoJianData.quYuDataArrayList);
            }
        }

        String jiMiaoTiaoJian = null;
        // Brands match on id; a base entry whose companyname is "全部" accepts every filter entry
        // with that id, otherwise the ccompanyid values must also be equal.
        if (jichu_jiMiaoDataArrayList != null && jichu_jiMiaoDataArrayList.size() > 0) {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.jiMiaoDataArrayList != null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size() > 0) {
                ArrayList<ShaiXuanJiMiaoData> jiaoJiShuju = new ArrayList<>();//交集数据
                for (int i = 0; i < jichu_jiMiaoDataArrayList.size(); i++) {
                    ShaiXuanJiMiaoData jiChuShuJu = jichu_jiMiaoDataArrayList.get(i);
                    for (int j = 0; j < shaiXuanTiaoJianData.jiMiaoDataArrayList.size(); j++) {
                        ShaiXuanJiMiaoData shaiXuanTiaoJianShuJu = shaiXuanTiaoJianData.jiMiaoDataArrayList.get(j);
                        if (jiChuShuJu.id.equals(shaiXuanTiaoJianShuJu.id)) {//品种id相同
                            if (jiChuShuJu.companyname.equals("全部")) {
                                jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                            } else {
                                if (jiChuShuJu.ccompanyid.equals(shaiXuanTiaoJianShuJu.ccompanyid)) {
                                    jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                                }
                            }
                        }
                    }
                }
                // Same early return as for areas, so any one empty intersection blocks the whole
                // request.
                if (jiaoJiShuju.size() == 0) {
                    CommonUtils.showToast(ActivityShuJuFenXi.this, R.string.tiaojian_bufuhe, Toast.LENGTH_SHORT);
                    return;
                }
                for (int i = 0; i < jiaoJiShuju.size(); i++) {
                    Log.e("water", "交集 : " + jiaoJiShuju.get(i).brandname + jiaoJiShuju.get(i).companyname);
                }
                jiMiaoTiaoJian = TiaoJianUtils.getJiMiaoTiaoJian(jiaoJiShuju);
            } else {
                jiMiaoTiaoJian = TiaoJianUtils.getJiMiaoTiaoJian(jichu_jiMiaoDataArrayList);
            }
        } else {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.jiMiaoDataArrayList != null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size() > 0) {
                jiMiaoTiaoJian = TiaoJianUtils.getJiMiaoTiaoJian(shaiXuanTiaoJianData.jiMiaoDataArrayList);
            }
        }

        String siLiaoTiaoJian = null;
        // Fodder entries match on fcompanyid; a base foddername of "全部" accepts all of them,
        // otherwise the fodderids are compared with TextUtils.equals, which also treats two nulls
        // as equal.
        if (jichu_siLiaoDataArrayList != null && jichu_siLiaoDataArrayList.size() > 0) {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.siLiaoDataArrayList != null && shaiXuanTiaoJianData.siLiaoDataArrayList.size() > 0) {
                ArrayList<ShaiXuanSiLiaoData> jiaoJiShuju = new ArrayList<>();//交集数据
                for (int i = 0; i < jichu_siLiaoDataArrayList.size(); i++) {
                    ShaiXuanSiLiaoData jiChuShuJu = jichu_siLiaoDataArrayList.get(i);
                    for (int j = 0; j < shaiXuanTiaoJianData.siLiaoDataArrayList.size(); j++) {
                        ShaiXuanSiLiaoData shaiXuanTiaoJianShuJu = shaiXuanTiaoJianData.siLiaoDataArrayList.get(j);
                        if (jiChuShuJu.fcompanyid.equals(shaiXuanTiaoJianShuJu.fcompanyid)) {
                            if (jiChuShuJu.foddername.equals("全部")) {
                                jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                            } else {
                                if (TextUtils.equals(jiChuShuJu.fodderid, shaiXuanTiaoJianShuJu.fodderid)) {
                                    jiaoJiShuju.add(shaiXuanTiaoJianShuJu);
                                }
                            }
                        }
                    }
                }
                if (jiaoJiShuju.size() == 0) {
                    CommonUtils.showToast(ActivityShuJuFenXi.this, R.string.tiaojian_bufuhe, Toast.LENGTH_SHORT);
                    return;
                }
                for (int i = 0; i < jiaoJiShuju.size(); i++) {
                    Log.e("water", "交集 : " + jiaoJiShuju.get(i).companyname + jiaoJiShuju.get(i).foddername);
                }
                siLiaoTiaoJian = TiaoJianUtils.getSiLiaoTiaoJian(jiaoJiShuju);
            } else {
                siLiaoTiaoJian = TiaoJianUtils.getSiLiaoTiaoJian(jichu_siLiaoDataArrayList);
            }
        } else {
            if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.siLiaoDataArrayList != null && shaiXuanTiaoJianData.siLiaoDataArrayList.size() > 0) {
                siLiaoTiaoJian = TiaoJianUtils.getSiLiaoTiaoJian(shaiXuanTiaoJianData.siLiaoDataArrayList);
            }
        }

        // The conditions from here on come only from the filter, with no base counterpart to
        // intersect, so each stays null until a filter sets it.
        String pelriLiaTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.pelriLiaDataArrayList != null && shaiXuanTiaoJianData.pelriLiaDataArrayList.size() > 0) {
            pelriLiaTiaoJian = TiaoJianUtils.getPelriLiaTiaoJian(shaiXuanTiaoJianData.pelriLiaDataArrayList);
        }

        String siLiaoBaiFenBiTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList != null && shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.size() > 0) {
            siLiaoBaiFenBiTiaoJian = TiaoJianUtils.getPercentTiaoJian(shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList);
        }

        String chuKeRiQiTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.chuke_riqi != null) {
            // Date ranges are sent as "start~end", with both parts taken as stored in the filter.
            chuKeRiQiTiaoJian = shaiXuanTiaoJianData.chuke_riqi.start_time + "~" + shaiXuanTiaoJianData.chuke_riqi.end_time;
        }

        String guiGeTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.guiGeDataArrayList != null && shaiXuanTiaoJianData.guiGeDataArrayList.size() > 0) {
            guiGeTiaoJian = TiaoJianUtils.getGuiGeTiaoJian(shaiXuanTiaoJianData.guiGeDataArrayList);
        }

        String jingZhongTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.jidan_jingzhong != null) {
            jingZhongTiaoJian = shaiXuanTiaoJianData.jidan_jingzhong.start_jingzhong + "~" + shaiXuanTiaoJianData.jidan_jingzhong.end_jingzhong;
        }

        String isRedTiaoJian = null;
        // These three plain string conditions are passed on unchanged when non-empty; an empty
        // string counts as unset and becomes null.
        if (shaiXuanTiaoJianData != null && !TextUtils.isEmpty(shaiXuanTiaoJianData.is_red)) {
            isRedTiaoJian = shaiXuanTiaoJianData.is_red;
        }

        String baoZhuangPinZhiTiaoJian = null;
        if (shaiXuanTiaoJianData != null && !TextUtils.isEmpty(shaiXuanTiaoJianData.baozhuangpinzhi)) {
            baoZhuangPinZhiTiaoJian = shaiXuanTiaoJianData.baozhuangpinzhi;
        }

        String heZuoYiXiangTiaoJian = null;
        if (shaiXuanTiaoJianData != null && !TextUtils.isEmpty(shaiXuanTiaoJianData.hezuoyixiang)) {
            heZuoYiXiangTiaoJian = shaiXuanTiaoJianData.hezuoyixiang;
        }

        String baiFangGuoRiQiTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.baifangguo_riqi != null) {
            baiFangGuoRiQiTiaoJian = shaiXuanTiaoJianData.baifangguo_riqi.start_time + "~" + shaiXuanTiaoJianData.baifangguo_riqi.end_time;
        }

        String noBaiFangGuoRiQiTiaoJian = null;
        if (shaiXuanTiaoJianData != null && shaiXuanTiaoJianData.no_baifangguo_riqi != null) {
            noBaiFangGuoRiQiTiaoJian = shaiXuanTiaoJianData.no_baifangguo_riqi.start_time + "~" + shaiXuanTiaoJianData.no_baifangguo_riqi.end_time;
        }
        // Both callbacks below close this dialog, so it is opened only once a request is certain
        // to be sent.
        startProgressDialog(ActivityShuJuFenXi.this);
        // A new Retrofit instance and service proxy are built on every call; Gson converts the
        // response body into HttpDataBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://salesapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface api = retrofit.create(HttpInterface.class);
        // The arguments are positional and must stay in the order of the getTongJiData
        // declaration; the last two are the page number and a fixed page size of 10.
        api.getTongJiData("App.Member.GetClientList", CommonUtils.getGuanLiYuanUserID(this), pelriLiaTiaoJian, jiMiaoTiaoJian, chuKeRiQiTiaoJian, guiGeTiaoJian, jingZhongTiaoJian, isRedTiaoJian, baoZhuangPinZhiTiaoJian, siLiaoTiaoJian, siLiaoBaiFenBiTiaoJian,
                heZuoYiXiangTiaoJian, baiFangGuoRiQiTiaoJian, noBaiFangGuoRiQiTiaoJian, quYuTiaoJian, page, 10).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Success requires a body whose ret is 200; any other outcome shows the body
                // message, or the HTTP status message when the body is null.
                if (response.body() != null && response.body().ret == 200) {
                    // A TypeToken is needed because a plain ArrayList class would lose the
                    // TongJiData element type to erasure, and Gson could not build typed rows.
                    Type listtype = new TypeToken<ArrayList<TongJiData>>() {
                    }.getType();
                    ArrayList<TongJiData> tongJiDataList = new ArrayList<>();
                    Gson gson = new Gson();
                    tongJiDataList = gson.fromJson(response.body().data.items, listtype);
                    // Rows are appended, not replaced, which is why onActivityResult empties the
                    // list before it reloads page 1.
                    tongJiDataArrayList.addAll(tongJiDataList);
                    pageno = response.body().data.page;
                    // total now drives the more-pages check in onLoadMore.
                    total = response.body().data.total;

                    shaixuan_total = response.body().data.total;
                    shaixuan_coopnum = response.body().data.coopnum;
                    shaixuan_amount = response.body().data.amount;
                    kehu_shuliang_txt.setText(String.format(getString(R.string.kehushuliang), shaixuan_total));
                    jishe_shuliang_txt.setText(String.format(getString(R.string.jisheshuliang), shaixuan_coopnum));
                    cunlan_shuliang_txt.setText(String.format(getString(R.string.cunlanzhishu), shaixuan_amount));

                    // Each bar's maximum is the whole count and its progress is the visited count;
                    // for example total 12 with 3 visited clients fills a quarter of the bar.
                    kehushuliang_progress.setMax(response.body().data.total);
                    kehushuliang_progress.setProgress(response.body().data.visitclient);
                    NumberFormat nf = NumberFormat.getPercentInstance();
                    nf.setMinimumFractionDigits(2);
                    // share() casts both counts to double first, because int division gives 0 for
                    // any partial ratio, and gives 0 when there is nothing to share. Example: visitclient 3 and total 12 give 0.25, shown as
                    // "25.00%". The unvisited share is (12 - 3) / 12 = 0.75, shown as "75.00%".
                    double kehuyibaifang = share(response.body().data.visitclient, response.body().data.total);
                    kehushuliang_yibaifang_txt.setText(getString(R.string.yibaifang) + "\n(" + nf.format(kehuyibaifang) + ")");
                    double kehuweibaifang = share(response.body().data.total-response.body().data.visitclient, response.body().data.total);
                    kehushuliang_weibaifang_txt.setText(getString(R.string.weibaifang) + "\n(" + nf.format(kehuweibaifang) + ")");

                    jishe_shuliang_progress.setMax(response.body().data.coopnum);
                    jishe_shuliang_progress.setProgress(response.body().data.visitcoopnum);
                    double jisheyibaifang = share(response.body().data.visitcoopnum, response.body().data.coopnum);
                    jishe_shuliang_yibaifang_txt.setText(getString(R.string.yibaifang) + "\n(" + nf.format(jisheyibaifang) + ")");
                    double jisheweibaifang = share(response.body().data.coopnum-response.body().data.visitcoopnum, response.body().data.coopnum);
                    jishe_shuliang_weibaifang_txt.setText(getString(R.string.weibaifang) + "\n(" + nf.format(jisheweibaifang) + ")");

                    cunlan_shuliang_progress.setMax(response.body().data.amount);
                    cunlan_shuliang_progress.setProgress(response.body().data.visitamount);
                    double cunlanyibaifang = share(response.body().data.visitamount, response.body().data.amount);
                    cunlan_shuliang_yibaifang_txt.setText(getString(R.string.yibaifang) + "\n(" + nf.format(cunlanyibaifang) + ")");
                    double cunlanweibaifang = share(response.body().data.amount-response.body().data.visitamount, response.body().data.amount);
                    cunlan_shuliang_weibaifang_txt.setText(getString(R.string.weibaifang) + "\n(" + nf.format(cunlanweibaifang) + ")");

                    // All three charts are rebuilt on every page, using the totals just stored
                    // above.
                    updateKeHuChartView(kehu_chart);
                    updateCoopChartView(jishe_chart);
                    updateCunLanChartView(cunlan_chart);

                    // The first success creates the adapter and layout manager; nested scrolling
                    // is turned off so the list scrolls with its parent. Later pages only hand the
                    // same list to setData.
                    if (tongJiAdapter == null) {
                        tongJiAdapter = new TongJiAdapter(ActivityShuJuFenXi.this, tongJiDataArrayList);
                        kehu_xinxi_listview.setLayoutManager(new LinearLayoutManager(ActivityShuJuFenXi.this));
                        kehu_xinxi_listview.setNestedScrollingEnabled(false);
                        kehu_xinxi_listview.setAdapter(tongJiAdapter);
                    } else {
                        tongJiAdapter.setData(tongJiDataArrayList);
                    }
                    // Clears the loading state that onLoadMore set before asking for this page.
                    tongJiAdapter.setLoadState(tongJiAdapter.LOADING_COMPLETE); //加载完成
                } else {
                    CommonUtils.showToast(ActivityShuJuFenXi.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShuJuFenXi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shared by the back icon, which closes the screen, and the filter text, which opens the
     * filter screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.shaixuan_txt:
                    Intent intent = new Intent();
                    intent.setClass(ActivityShuJuFenXi.this, ActivityShaiXuan.class);
                    // The current filter is passed in (null the first time) so the filter screen
                    // can start from earlier choices.
                    intent.putExtra("type", 0);
                    intent.putExtra("shaixuantiaojian_data", shaiXuanTiaoJianData);
                    // Request code 100 must match the check in onActivityResult, or the returned
                    // filter is ignored.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;

            }
        }
    };

    /**
     * Rebuilds the client chart: both data sets sit at x = 0 under one label, the filtered bar
     * first in bg_app colour and the base bar second in base_lanse.
     */
    private void updateKeHuChartView(BarChart chart) {
        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add("客户(户)");
        // Clearing drops the previous data so repeated pages do not stack up data sets.
        chart.clear();
        chart.getXAxis().setValueFormatter(new DateValueFormatter(xLabel));
        ArrayList<BarEntry> values1 = new ArrayList<>();
        // Without a filter the filtered bar is drawn at 0 rather than at the server total.
        if (shaiXuanTiaoJianData == null) {
            values1.add(new BarEntry(0f, 0f));
        } else {
            values1.add(new BarEntry(0, Float.valueOf(shaixuan_total)));
        }
        ArrayList<BarEntry> values2 = new ArrayList<>();
        values2.add(new BarEntry(0, Float.valueOf(all_total)));
        BarDataSet barDataSet1 = new BarDataSet(values1, "筛选");
        barDataSet1.setColor(ContextCompat.getColor(this, R.color.bg_app));
        BarDataSet barDataSet2 = new BarDataSet(values2, "基础");
        barDataSet2.setColor(ContextCompat.getColor(this, R.color.base_lanse));
        BarData barData = new BarData(barDataSet1, barDataSet2);
        // The bar width has to be set before groupBars, which uses it to lay out the group.
        barData.setBarWidth(0.2f);
        chart.setData(barData);
        chart.setVisibleXRange(0f, 1f);
        // groupBars spaces the data sets as groupSpace + 2 × (barWidth + barSpace) = 0.38 + 2 ×
        // (0.2 + 0.11) = 1.0, so the group runs from -0.5 to 0.5, centred on the single label at x
        // = 0.
        chart.groupBars(-0.5f, 0.38f, 0.110f);
    }

    /**
     * Same layout as the client chart, but fed from shaixuan_coopnum and all_coopnum.
     */
    private void updateCoopChartView(BarChart chart) {
        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add("鸡舍(栋)");
        chart.clear();
        chart.getXAxis().setValueFormatter(new DateValueFormatter(xLabel));
        ArrayList<BarEntry> values1 = new ArrayList<>();
        if (shaiXuanTiaoJianData == null) {
            values1.add(new BarEntry(0f, 0f));
        } else {
            values1.add(new BarEntry(0, Float.valueOf(shaixuan_coopnum)));
        }
        ArrayList<BarEntry> values2 = new ArrayList<>();
        values2.add(new BarEntry(0, Float.valueOf(all_coopnum)));
        BarDataSet barDataSet1 = new BarDataSet(values1, "筛选");
        barDataSet1.setColor(ContextCompat.getColor(this, R.color.bg_app));
        BarDataSet barDataSet2 = new BarDataSet(values2, "基础");
        barDataSet2.setColor(ContextCompat.getColor(this, R.color.base_lanse));
        BarData barData = new BarData(barDataSet1, barDataSet2);
        barData.setBarWidth(0.2f);
        chart.setData(barData);
        // The visible X range is limited to one unit, matching the group width of 1.0 computed by
        // groupBars.
        chart.setVisibleXRange(0f, 1f);
        chart.groupBars(-0.5f, 0.38f, 0.110f);
    }

    /**
     * Same as the other two charts, but fed from shaixuan_amount and all_amount, with different
     * group spacing.
     */
    private void updateCunLanChartView(BarChart chart) {
        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add("存栏(只)");
        chart.clear();
        chart.getXAxis().setValueFormatter(new DateValueFormatter(xLabel));
        ArrayList<BarEntry> values1 = new ArrayList<>();
        if (shaiXuanTiaoJianData == null) {
            values1.add(new BarEntry(0f, 0f));
        } else {
            values1.add(new BarEntry(0, Float.valueOf(shaixuan_amount)));
        }
        ArrayList<BarEntry> values2 = new ArrayList<>();
        values2.add(new BarEntry(0, Float.valueOf(all_amount)));
        BarDataSet barDataSet1 = new BarDataSet(values1, "筛选");
        barDataSet1.setColor(ContextCompat.getColor(this, R.color.bg_app));
        BarDataSet barDataSet2 = new BarDataSet(values2, "基础");
        barDataSet2.setColor(ContextCompat.getColor(this, R.color.base_lanse));
        BarData barData = new BarData(barDataSet1, barDataSet2);
        barData.setBarWidth(0.2f);
        chart.setData(barData);
        chart.setVisibleXRange(0f, 1f);
        // Here the width is 0.0 + 2 × (0.2 + 0.3) = 1.0, so the group runs from -0.35 to 0.65 and
        // sits to the right of x = 0 instead of centred on it.
        chart.groupBars(-0.35f, 0.0f, 0.300f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the filter screen (request code 100) that end with RESULT_OK are used;
        // a cancelled filter changes nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A null value still replaces the stored filter, but skips the summary text and the
            // refetch below.
            shaiXuanTiaoJianData = bundle.getParcelable("shaixuan_tiaojian");
            if (shaiXuanTiaoJianData != null) {
                // Builds the filter summary section by section, in the same format as the base
                // summary: label, colon, newline, two tabs, items joined by "、", with a newline
                // between sections.
                StringBuilder stringBuilder = new StringBuilder();
                if (shaiXuanTiaoJianData.quYuDataArrayList != null && shaiXuanTiaoJianData.quYuDataArrayList.size() > 0) {
                    stringBuilder.append(getString(R.string.quyuxuanze));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.quYuDataArrayList.size(); i++) {
                        ShaiXuanQuYuData shaiXuanQuYuData = shaiXuanTiaoJianData.quYuDataArrayList.get(i);
                        stringBuilder.append(shaiXuanQuYuData.city + shaiXuanQuYuData.town);
                        if (i != shaiXuanTiaoJianData.quYuDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }
                if (shaiXuanTiaoJianData.jiMiaoDataArrayList != null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.jimiaopinzhong));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.jiMiaoDataArrayList.size(); i++) {
                        ShaiXuanJiMiaoData shaiXuanJiMiaoData = shaiXuanTiaoJianData.jiMiaoDataArrayList.get(i);
                        stringBuilder.append(TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid) ? shaiXuanJiMiaoData.brandname : shaiXuanJiMiaoData.brandname + "+" + shaiXuanJiMiaoData.companyname);
                        if (i != shaiXuanTiaoJianData.jiMiaoDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }
                if (shaiXuanTiaoJianData.siLiaoDataArrayList != null && shaiXuanTiaoJianData.siLiaoDataArrayList.size() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.siliaopinpai));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.siLiaoDataArrayList.size(); i++) {
                        ShaiXuanSiLiaoData shaiXuanSiLiaoData = shaiXuanTiaoJianData.siLiaoDataArrayList.get(i);
                        stringBuilder.append(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid) ? shaiXuanSiLiaoData.companyname : shaiXuanSiLiaoData.companyname + "+" + shaiXuanSiLiaoData.foddername);
                        if (i != shaiXuanTiaoJianData.siLiaoDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }

                if (shaiXuanTiaoJianData.pelriLiaDataArrayList != null && shaiXuanTiaoJianData.pelriLiaDataArrayList.size() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.shaixuan_pelrilia));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.pelriLiaDataArrayList.size(); i++) {
                        // Listed by realname, one name per chosen entry.
                        stringBuilder.append(shaiXuanTiaoJianData.pelriLiaDataArrayList.get(i).realname);
                        if (i != shaiXuanTiaoJianData.pelriLiaDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }

                if (shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList != null && shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.size() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.siliao_baifenbi));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.size(); i++) {
                        // Each chosen percent value is printed as stored.
                        stringBuilder.append(shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.get(i).percent);
                        if (i != shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }

                if (shaiXuanTiaoJianData.chuke_riqi != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.siliao_baifenbi));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    // The range is printed as "start~end".
                    stringBuilder.append(shaiXuanTiaoJianData.chuke_riqi.start_time);
                    stringBuilder.append("~");
                    stringBuilder.append(shaiXuanTiaoJianData.chuke_riqi.end_time);

                }

                if (shaiXuanTiaoJianData.guiGeDataArrayList != null && shaiXuanTiaoJianData.guiGeDataArrayList.size() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.baozhuangguige));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for (int i = 0; i < shaiXuanTiaoJianData.guiGeDataArrayList.size(); i++) {
                        // Each chosen entry contributes its total value.
                        stringBuilder.append(shaiXuanTiaoJianData.guiGeDataArrayList.get(i).total);
                        if (i != shaiXuanTiaoJianData.guiGeDataArrayList.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }

                if (shaiXuanTiaoJianData.jidan_jingzhong != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.jingzhong));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    // The weight range is printed as "start~end".
                    stringBuilder.append(shaiXuanTiaoJianData.jidan_jingzhong.start_jingzhong);
                    stringBuilder.append("~");
                    stringBuilder.append(shaiXuanTiaoJianData.jidan_jingzhong.end_jingzhong);
                }

                if (!TextUtils.isEmpty(shaiXuanTiaoJianData.is_red)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.shifouhongxin));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    // "0" is shown as no and "1" as yes; any other non-empty value leaves the
                    // label with nothing after it.
                    if (shaiXuanTiaoJianData.is_red.equals("0")) {
                        stringBuilder.append(getString(R.string.no));
                    } else if (shaiXuanTiaoJianData.is_red.equals("1")) {
                        stringBuilder.append(getString(R.string.yes));
                    }
                }

                if (!TextUtils.isEmpty(shaiXuanTiaoJianData.baozhuangpinzhi)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.baozhuangpinzhi));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    // "1" and "2" map to the two packaging texts; other values print only the
                    // label.
                    if (shaiXuanTiaoJianData.baozhuangpinzhi.equals("1")) {
                        stringBuilder.append(getString(R.string.jingzhuang));
                    } else if (shaiXuanTiaoJianData.baozhuangpinzhi.equals("2")) {
                        stringBuilder.append(getString(R.string.puzhuang));
                    }
                }

                if (!TextUtils.isEmpty(shaiXuanTiaoJianData.hezuoyixiang)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.yixiang));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    // Printed as is, with no mapping.
                    stringBuilder.append(shaiXuanTiaoJianData.hezuoyixiang);
                }

                if (shaiXuanTiaoJianData.baifangguo_riqi != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.baifangguo));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    stringBuilder.append(shaiXuanTiaoJianData.baifangguo_riqi.start_time);
                    stringBuilder.append("~");
                    stringBuilder.append(shaiXuanTiaoJianData.baifangguo_riqi.end_time);
                }

                if (shaiXuanTiaoJianData.no_baifangguo_riqi != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(getString(R.string.no_baifangguo));
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    stringBuilder.append(shaiXuanTiaoJianData.no_baifangguo_riqi.start_time);
                    stringBuilder.append("~");
                    stringBuilder.append(shaiXuanTiaoJianData.no_baifangguo_riqi.end_time);
                }
                // If every section is empty, the previous filter text stays on screen.
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    shaixuan_tiaojian.setText(stringBuilder.toString());
                }
                // Rows are cleared before the reload so that page 1 of the new filter is not
                // appended after rows from the old one; the adapter is told so it drops the old
                // rows at once.
                tongJiDataArrayList.clear();
                if (tongJiAdapter != null) {
                    tongJiAdapter.notifyDataSetChanged();
                }
                // Restarts paging so that the next onLoadMore continues from the first page of the
                // new results.
                pageno = 1;
                getData(pageno);
            }
        }
    }

    /** part / whole as a fraction, 0 when whole is 0 (a filter that matches nothing). */
    private static double share(int part, int whole) {
        // Floating division by 0 would give NaN or infinity; returning 0 makes an empty set show
        // as "0.00%".
        return whole == 0 ? 0 : (double) part / (double) whole;
    }
}
