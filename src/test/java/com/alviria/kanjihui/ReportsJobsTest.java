/*
 * Robolectric tests that drive the flock reports, the production analysis tables and the breed
 * standard screens from the home tiles, against a flock posted by flock(). Each test first logs a
 * farmer in through StandIn and, when it needs data, posts the flock before it opens a screen,
 * because the screens load their coop list when they are built. Screen code answers
 * asynchronously, so every read waits through StandIn.idleUntil for a table, a chart or a toast to
 * change before it asserts. Expected values are worked out from the four flock days: 100 birds on
 * days 0 and 1, then 90 after the cull on day 2.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.pick;
import static com.alviria.kanjihui.StandIn.send;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alviria.kanjihui.baobiao.CaiShiLiangFragment;
import com.alviria.kanjihui.baobiao.ChanDanLiangFragment;
import com.alviria.kanjihui.baobiao.ChanDanLvFragment;
import com.alviria.kanjihui.baobiao.HaoLiaoLiangFragment;
import com.alviria.kanjihui.baobiao.LeiJiChanDanLiangFragment;
import com.alviria.kanjihui.baobiao.SiTaoLiangFragment;
import com.alviria.kanjihui.databean.ChanDanXingNengData;
import com.alviria.kanjihui.databean.ShengZhangQiBiaoZhunItemData;
import com.alviria.kanjihui.databean.SiLiaoHaoYongData;
import com.alviria.kanjihui.raisechicken.RaiseChickenFragment;
import com.alviria.kanjihui.raisechicken.ShengChanFenXiFragment;
import com.alviria.kanjihui.raisechicken.biaozhun.BiaoZhunChanDanQiFragment;
import com.alviria.kanjihui.raisechicken.biaozhun.BiaoZhunShengZhangQiFragment;
import com.alviria.kanjihui.raisechicken.luru.child.LuRuShengChanFragment;
import com.alviria.kanjihui.raisechicken.shengchanxingneng.ChanDanXingNengFragment2;
import com.alviria.kanjihui.raisechicken.shengchanxingneng.SiLiaoHaoYongFragment2;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.TableData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Production reports, analysis and breed standards. The flock of flock(): 100 海兰褐
 * entered three days ago at 120 days (week 18: lays 5 %, feed 85 g, survival 97.6 -> 97.5 %, egg 44 g).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

    @Test
    public void eggCharts() {
        flock(StandIn.loginFarmer("13909400001"));
        ActivityShengChanBaoBiao3 a = tile(R.id.shengchan_baobiao_layout, ActivityShengChanBaoBiao3.class);
        View lv = page(a, 0, ChanDanLvFragment.class);
        // the first coop is queried at once, but a period has to be picked first
        StandIn.idleUntil(() -> a.getString(R.string.xuanze_zhouqi).equals(StandIn.toast()));
        LineChart rate = query(lv, R.id.chandan_chart, R.id.ri_radiobtn);
        assertEquals(day(0), rate.getXAxis().getFormattedLabel(0));
        // Daily lay rate is eggs over live birds: day 1 gives 90 / 100 = 90 %, and day 2 gives 45
        // / 90 = 50 %, because the cull counts on its own day. Days 0 and 3 have no egg log, so
        // they show 0.
        assertEquals(List.of(0f, 90f, 50f, 0f), ys(rate, 0));
        assertEquals(List.of(5f, 5f, 5f, 5f), ys(rate, 1));

        View daily = page(a, 1, ChanDanLiangFragment.class);
        LineChart week = query(daily, R.id.chandan_chart, R.id.zhou_radiobtn);
        assertEquals("第18周", week.getXAxis().getFormattedLabel(0));
        assertEquals(List.of(135f), ys(week, 0));
        // The standard line is the week's sum of standard daily eggs: 5 % of 100 birds is 5 on
        // days 0 and 1, and 5 % of 90 is 4.5 on days 2 and 3, giving 19.
        assertEquals(List.of(19f), ys(week, 1));
        assertEquals(a.getString(R.string.leijichandan, "135"), text(daily, R.id.leiji_chandan_txt));

        LineChart total = query(page(a, 2, LeiJiChanDanLiangFragment.class), R.id.chandan_chart, R.id.ri_radiobtn);
        assertEquals(List.of(0f, 90f, 135f, 135f), ys(total, 0));
        // Both lines run as totals: eggs 90 then 135, and the standard 5, 10, 14.5, 19 built from
        // the daily figures traced above.
        assertEquals(List.of(5f, 10f, 14.5f, 19f), ys(total, 1));
    }

    @Test
    public void feedAndMortalityCharts() {
        flock(StandIn.loginFarmer("13909410001"));
        ActivityShengChanBaoBiao3 a = tile(R.id.shengchan_baobiao_layout, ActivityShengChanBaoBiao3.class);
        View intake = page(a, 3, CaiShiLiangFragment.class);
        LineChart perBird = query(intake, R.id.caishi_chart, R.id.zhou_radiobtn);
        // 28.5 kg over 380 bird-days
        assertEquals(List.of(75f), ys(perBird, 0));
        assertEquals(List.of(85f), ys(perBird, 1));
        assertEquals(a.getString(R.string.leijicaishi, "28.5"), text(intake, R.id.leiji_caishi_txt));

        LineChart feed = query(page(a, 4, HaoLiaoLiangFragment.class), R.id.haoliao_chart, R.id.ri_radiobtn);
        assertEquals(List.of(10f, 10f, 8.5f, 0f), ys(feed, 0));
        // The standard feed is 85 g times the live birds: 100 birds give 8.5 kg, and 90 birds
        // after the cull give 7.65 kg.
        assertEquals(List.of(8.5f, 8.5f, 7.65f, 7.65f), ys(feed, 1));

        View deaths = page(a, 5, SiTaoLiangFragment.class);
        LineChart out = query(deaths, R.id.sitao_chart, R.id.ri_radiobtn);
        assertEquals(List.of(0f, 0f, 10f, 0f), ys(out, 0));
        assertEquals(List.of(0.01f, 0.01f, 0.01f, 0.01f), ys(out, 1));
        // The average is 10 deaths over the four days, which is 2.5 a day.
        assertEquals(a.getString(R.string.pingjunzhi, "2.5", "只", "/日"), text(deaths, R.id.sitao_pingjun_txt));
    }

    @Test
    public void analysisTables() {
        flock(StandIn.loginFarmer("13909420001"));
        ActivityShengChanFenXi a = tile(R.id.shengchan_fenxi_layout, ActivityShengChanFenXi.class);
        View egg = view(a, ChanDanXingNengFragment2.class);
        SmartTable<ChanDanXingNengData> eggs = egg.findViewById(R.id.table);
        StandIn.idleUntil(() -> eggs.getTableData() != null);
        assertEquals(a.getString(R.string.pingzhong, "海兰褐") + " " + a.getString(R.string.rushezhishu, "100"),
                text(egg, R.id.pinzhong_txt, R.id.rushezhishu_txt));
        ChanDanXingNengData e = eggs.getTableData().getT().get(2);
        assertEquals(4, eggs.getTableData().getT().size());
        // Row 2 is day 122. It holds 90 birds, 45 eggs and a 50 % rate; 13.5 is the running jin
        // weight (9 + 4.5); averageegg is 135 / 100 entered birds; and averageweight is 4.5 jin,
        // which is 2 250 g, over 45 eggs, giving 50 g.
        assertEquals("122 90 10 0.01 10 45 4.5 50 5 13.5 135 1.35 50 44", String.join(" ", e.days, e.chickentotal,
                e.dayoutnum, e.normoutnum, e.outnum, e.eggnum, e.normeggnum, e.eggrate, e.normeggrate, e.weight, e.eggnums,
                e.averageegg, e.averageweight, e.normweight));
        // The reference to the daily table is kept so the wait below can tell when the weekly
        // query has replaced it.
        TableData<ChanDanXingNengData> days = eggs.getTableData();
        egg.findViewById(R.id.zhou_radiobtn).performClick();
        egg.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> eggs.getTableData() != days);
        e = eggs.getTableData().getT().get(0);
        // 135 eggs over 380 bird-days; 13.5 jin of eggs in kg
        assertEquals("18 35.53 6.75", String.join(" ", e.days, e.eggrate, e.weight));

        View feed = view(a, SiLiaoHaoYongFragment2.class);
        SmartTable<SiLiaoHaoYongData> feeds = feed.findViewById(R.id.table);
        StandIn.idleUntil(() -> feeds.getTableData() != null);
        SiLiaoHaoYongData f = feeds.getTableData().getT().get(1);
        // Row 1 is day 121. It shows 10 kg over 100 birds, which is 100 g a bird, at 2 a kg, so it
        // costs 20. The running totals are 40 in cost and 20 kg of feed, and the standard total is
        // 8.5 kg times 2 days, which is 17. Per bird these come to 40/100 and 20/100, and per egg
        // to 40/90, which is about 0.44.
        assertEquals("121 100 100 85 20 10 40 20 17 0.4 0.2 0.44", String.join(" ", f.days, f.chickentotal, f.dayfeed,
                f.normdayfeed, f.daycost, f.dayfoddertotal, f.totalcost, f.foddertotal, f.normfoddertotal, f.chicken_cost,
                f.chicken_fodder, f.egg_cost));
        // the weekly table's feed totals are in kg, as in the daily one
        TableData<SiLiaoHaoYongData> feedDays = feeds.getTableData();
        feed.findViewById(R.id.zhou_radiobtn).performClick();
        feed.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> feeds.getTableData() != feedDays);
        // Columns 7 and 8 are the running feed totals, checked here by their header text.
        assertEquals("累计耗用(kg) 标准累计耗用(kg)", feeds.getTableData().getColumns().get(7).getColumnName() + " "
                + feeds.getTableData().getColumns().get(8).getColumnName());
        // replies that come after the user left are dropped
        egg.findViewById(R.id.chaxun).performClick();
        feed.findViewById(R.id.chaxun).performClick();
        // Two queries are left in flight while StandIn.leave takes both fragments away, so the
        // test passes only if those late replies reach no view.
        StandIn.leave(StandIn.fragment(a.getSupportFragmentManager(), ChanDanXingNengFragment2.class),
                StandIn.fragment(a.getSupportFragmentManager(), SiLiaoHaoYongFragment2.class));
    }

    @Test
    public void growingStandard() {
        StandIn.loginFarmer("13909440001");
        ActivityShengZhangQiBiaoZhun a = tile(R.id.shengzhangqi_biaozhun_layout, ActivityShengZhangQiBiaoZhun.class);
        SmartTable<ShengZhangQiBiaoZhunItemData> t = a.findViewById(R.id.table);
        StandIn.idleUntil(() -> t.getTableData() != null);
        assertEquals("海兰褐", text(a.getWindow().getDecorView(), R.id.danjipinzhong_txt));
        // With no breed picked, the screen loads the first breed, and its growing standard has 17
        // weekly rows.
        assertEquals(17, t.getTableData().getT().size());
        ShengZhangQiBiaoZhunItemData n = t.getTableData().getT().get(0);
        assertEquals("1 70 14 99.5 30", String.join(" ", n.week, n.weight, n.feed, n.survival, n.shinbone));
        // 京红1号 has no standard recorded
        TableData<ShengZhangQiBiaoZhunItemData> first = t.getTableData();
        // Picking item 1 of the breed list starts a new load; the wait below watches for the table
        // object itself to be replaced.
        pick(a.findViewById(R.id.danjipinzhong_txt), 1);
        StandIn.idleUntil(() -> t.getTableData() != first);
        assertEquals("京红1号", text(a.getWindow().getDecorView(), R.id.danjipinzhong_txt));
        assertEquals(0, t.getTableData().getT().size());
    }

    @Test
    public void layingStandard() {
        StandIn.loginFarmer("13909450001");
        ActivityChanDanQiBiaoZhun a = tile(R.id.chandanqi_biaozhun_layout, ActivityChanDanQiBiaoZhun.class);
        SmartTable<ShengZhangQiBiaoZhunItemData> t = a.findViewById(R.id.table);
        StandIn.idleUntil(() -> t.getTableData() != null);
        // The laying standard starts at week 18, the week of the flock described in the class
        // comment.
        assertEquals(13, t.getTableData().getT().size());
        ShengZhangQiBiaoZhunItemData n = t.getTableData().getT().get(0);
        assertEquals("18 5 44 97.5 85", String.join(" ", n.week, n.lays, n.eggweight, n.survival, n.feed));
    }

    @Test
    public void standardOfTheCoopsBreed() {
        flock(StandIn.loginFarmer("13909460001"));
        ActivityMeiRiLuRu entry = tile(R.id.meiri_luru_layout, ActivityMeiRiLuRu.class);
        // The entry screen adds its production form asynchronously, so both the fragment and its
        // view are polled before the form is read.
        StandIn.idleUntil(() -> StandIn.fragment(entry.getSupportFragmentManager(), LuRuShengChanFragment.class) != null
                && StandIn.fragment(entry.getSupportFragmentManager(), LuRuShengChanFragment.class).getView() != null);
        View form = StandIn.fragment(entry.getSupportFragmentManager(), LuRuShengChanFragment.class).getView();
        // Picking the first coop makes the standard button open the standard screen for that
        // coop's breed, which is 海兰褐, the breed added by flock().
        pick(form.findViewById(R.id.jishemingcheng_edit), 0);
        form.findViewById(R.id.jishe_biaozhun_edit).performClick();
        ActivityBiaoZhunShuJu a = StandIn.next(entry, ActivityBiaoZhunShuJu.class);
        View growing = view(a, BiaoZhunShengZhangQiFragment.class);
        View laying = view(a, BiaoZhunChanDanQiFragment.class);
        SmartTable<?> g = growing.findViewById(R.id.table);
        SmartTable<?> l = laying.findViewById(R.id.table);
        StandIn.idleUntil(() -> g.getTableData() != null && l.getTableData() != null);
        // Both pages of the standard screen must come from the coop's breed, so their row counts
        // match the standalone growing (17) and laying (13) screens.
        assertEquals("海兰褐 17 13", text(growing, R.id.danjipinzhong_txt) + " " + g.getTableData().getT().size() + " "
                + l.getTableData().getT().size());
    }

    /** The report screens' own checks: a coop, dates and (for the charts) a period before they ask. */
    @Test
    public void reportsNeedCoopDatesAndPeriod() {
        StandIn.loginFarmer("13909000001");
        ActivityShengChanBaoBiao3 a = tile(R.id.shengchan_baobiao_layout, ActivityShengChanBaoBiao3.class);
        View v = page(a, 0, ChanDanLvFragment.class);
        v.findViewById(R.id.chaxun).performClick();
        // This farmer has no coop, so the query is refused before any request is made.
        assertEquals(a.getString(R.string.shurujishe_mingcheng), StandIn.toast());
        // with no coop the date pickers are never set up; tapping the start date must not crash
        v.findViewById(R.id.start_time).performClick();
        page(a, 4, HaoLiaoLiangFragment.class).findViewById(R.id.start_time).performClick();
        ActivityShengChanFenXi fenXi = tile(R.id.shengchan_fenxi_layout, ActivityShengChanFenXi.class);
        view(fenXi, ChanDanXingNengFragment2.class).findViewById(R.id.start_time).performClick();
        view(fenXi, SiLiaoHaoYongFragment2.class).findViewById(R.id.end_time).performClick();

        flock(StandIn.loginFarmer("13909000002"));
        a = tile(R.id.shengchan_baobiao_layout, ActivityShengChanBaoBiao3.class);
        View w = page(a, 4, HaoLiaoLiangFragment.class);
        // The start date is filled in once the coop has loaded, so the test waits for that before
        // it clears the date, or the screen could fill it in again.
        StandIn.idleUntil(() -> !text(w, R.id.start_time).isEmpty());
        ((TextView) w.findViewById(R.id.start_time)).setText("");
        w.findViewById(R.id.ri_radiobtn).performClick();
        w.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanze_kaishishijian), StandIn.toast());
    }

    /** A coop removed after the analysis screen listed it is refused with the stand-in's message. */
    @Test
    public void analysisOfARemovedCoop_isRefused() {
        Map<String, Object> coop = flock(StandIn.loginFarmer("13909000003"));
        ActivityShengChanFenXi a = tile(R.id.shengchan_fenxi_layout, ActivityShengChanFenXi.class);
        View egg = view(a, ChanDanXingNengFragment2.class);
        SmartTable<?> t = egg.findViewById(R.id.table);
        StandIn.idleUntil(() -> t.getTableData() != null);
        // The coop is removed on the server side only; the screen's list still holds it, so the
        // next query sends an id that no longer exists.
        send("service", "App.Chicken.RemoveCoop", "id", (String) coop.get("id"));
        egg.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> "请选择鸡舍".equals(StandIn.toast()));
        // The refused query leaves the earlier four-row table in place.
        assertEquals(4, t.getTableData().getT().size());
    }

    /** The analysis screen, re-created (as after a rotation), keeps its one page. */
    @Test
    public void analysisScreen_recreated_keepsOnePage() {
        StandIn.loginFarmer("13909000004");
        ActivityController<ActivityShengChanFenXi> c = Robolectric.buildActivity(ActivityShengChanFenXi.class).setup();
        c.recreate();
        // Exactly one fragment must remain after the rebuild; a second ShengChanFenXiFragment
        // would mean the activity added its page again on top of the one it restored.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShengChanFenXiFragment).count());
    }

    // ---- helpers

    /** yyyy-MM-dd of flock day i (0 = three days ago, 3 = today). */
    private static String day(int i) {
        // For example, day(3) is today and day(1) is two days ago.
        return LocalDate.now().minusDays(3 - i).toString();
    }

    /**
     * A coop with the flock of the class comment and, posted as the entry screens post them: eggs 90 (9 jin)
     * on day 1 and 45 (4.5 jin) on day 2, 10 culled on day 2, feed 10, 10 and 8.5 kg at 2 a kg on days 0-2.
     */
    private static Map<String, Object> flock(String mid) {
        send("service", "App.Chicken.AddCoop", "mid", mid, "name", "报表舍");
        // The new coop's id is read back from the backend store by matching the farmer's mid, so
        // each test should use a farmer that has no other coop.
        Map<String, Object> c = StandIn.backend().store.where("coops", r -> mid.equals(r.get("mid"))).get(0);
        String id = (String) c.get("id");
        // The coop holds 100 birds of breed 1, entered on day 0 at 120 days of age.
        send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", id, "brandid", "1", "createtime", day(0),
                "days", "120", "total", "100");
        // Each row gives the flock day, the egg count and the weight in jin; the count is posted
        // as both the unpacked number and the total.
        String[][] eggs = {{"1", "90", "9"}, {"2", "45", "4.5"}};
        for (String[] e : eggs) {
            send("service", "App.Production.AddEggLog", "mid", mid, "coopid", id, "createtime", day(Integer.parseInt(e[0])),
                    "packoption", "1", "optiontype", "1", "packnum", "0", "nopacknum", e[1], "total", e[1], "badnum", "0",
                    "weight", e[2], "remark", "", "operator", "老王");
        }
        send("service", "App.Production.AddChickenOutLog", "mid", mid, "coopid", id, "createtime", day(2), "outnum", "10",
                "reason", "病死", "remark", "", "operator", "老王");
        String[] feed = {"10", "10", "8.5"};
        // Feed is posted for days 0 to 2 only, which is why day 3 reads 0 on the feed chart.
        for (int i = 0; i < 3; i++) {
            send("service", "App.Production.AddFodderLog3", "mid", mid, "coopid", id, "createtime", day(i), "cateid", "4",
                    "total", feed[i], "feedsPrice", "2", "feedsName", "全价料", "remark", "", "operator", "老王");
        }
        return c;
    }

    /** The screen a home tile (RaiseChickenFragment in MainActivity) opens. */
    private static <T extends Activity> T tile(int id, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen is built fresh for each call, and the tile is reached through its
        // RaiseChickenFragment view.
        main.findFragment(RaiseChickenFragment.class).getView().findViewById(id).performClick();
        return StandIn.next(main, screen);
    }

    /** The view of report tab i (selected) of ActivityShengChanBaoBiao3. */
    private static View page(ActivityShengChanBaoBiao3 a, int i, Class<? extends Fragment> c) {
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).select();
        // Selecting the tab is what makes the pager create that page's fragment, so view() can
        // wait for it.
        return view(a, c);
    }

    private static View view(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> c) {
        // The fragment is looked up again on each poll because the manager may not hold it yet, or
        // may hold it before its view exists.
        StandIn.idleUntil(() -> StandIn.fragment(a.getSupportFragmentManager(), c) != null
                && StandIn.fragment(a.getSupportFragmentManager(), c).getView() != null);
        return StandIn.fragment(a.getSupportFragmentManager(), c).getView();
    }

    /** Once the tab has its coop: picks a period, queries and returns the chart drawn. */
    private static LineChart query(View tab, int chart, int period) {
        // The coop name appears only after the tab has loaded its coop, and a query sent before
        // that would be refused.
        StandIn.idleUntil(() -> !text(tab, R.id.jishe_mingzi_txt).isEmpty());
        LineChart c = tab.findViewById(chart);
        tab.findViewById(period).performClick();
        tab.findViewById(R.id.chaxun).performClick();
        // The chart's data is null until a reply has drawn it, so a non-null value means the query
        // has come back.
        StandIn.idleUntil(() -> c.getData() != null);
        return c;
    }

    private static List<Float> ys(LineChart c, int set) {
        // This returns the y values of one data set, in entry order; set 0 holds the flock's
        // values and set 1 the standard.
        return c.getData().getDataSetByIndex(set).getValues().stream().map(Entry::getY).collect(Collectors.toList());
    }
}
