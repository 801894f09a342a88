/*
 * Robolectric tests that seed data by sending the same backend service calls the entry screens
 * send, then open the recipe history, the production and finance record pages, their edit screens
 * and the egg, bird, feed and vaccine stock screens. They check both the text those screens show
 * and the rows left in the store. Each test logs in its own farmer number, and mine filters store
 * rows by that farmer's mid, so rows from other tests do not count. Because replies arrive
 * asynchronously, every check waits on a condition over the views before it asserts. The row
 * helper lays a RecyclerView out at a fixed size so its children exist, and logs joins the texts
 * under a view into one string.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.count;
import static com.alviria.kanjihui.StandIn.pick;
import static com.alviria.kanjihui.StandIn.send;
import static com.alviria.kanjihui.StandIn.set;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviria.kanjihui.kucun.ActivityDanOrJiKuCun;
import com.alviria.kanjihui.kucun.ActivitySiLiaoKuCun;
import com.alviria.kanjihui.raisechicken.luru_jilu.child.ShengChanJiLuFragment;
import com.alviria.kanjihui.raisechicken.luru_jilu.child.ShouRuJiLuFragment;
import com.alviria.kanjihui.raisechicken.luru_jilu.child.ZhiChuJiLuFragment;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The records lists, their edit screens and the stocks, of records made as the entry screens do. */
@RunWith(RobolectricTestRunner.class)
public class RecordsListJobsTest {
    /**
     * Made with the app's own date utility so it matches the dates the screens print and the dates
     * sent with each record; OLD is an ISO date from LocalDate and is used in the same string
     * comparisons.
     */
    private static final String TODAY = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
    /** A day before the screens' default range (a month back to today). */
    private static final String OLD = LocalDate.now().minusDays(60).toString();
    /** A mixing of 60 kg corn at 1.2 and 25 kg soybean meal without a price. */
    private static final String MIX = "[{\"fid\":\"1\",\"total\":\"60\",\"price\":\"1.2\"},"
            + "{\"fid\":\"2\",\"total\":\"25\",\"price\":\"0\"}]";

    /**
     * Eleven mixings of type 1 today and one of type 2 sixty days back; each mixing is 60 + 25 =
     * 85 kg at 60 × 1.2 + 25 × 0 = 72 yuan.
     */
    @Test
    public void recipeHistory() {
        String mid = StandIn.loginFarmer("13908290001");
        String coop = coop(mid, "一号舍", 100, TODAY);
        // Eleven mixings, one more than the first page holds, so the scroll further down has a
        // second page to load.
        for (int i = 0; i < 11; i++) mix(mid, "1", TODAY);
        mix(mid, "2", OLD);
        // A feed entry of type 1 on the same day.
        feed(mid, coop, TODAY, "1", "50");
        ActivityZiPeiYuHunLiaoJiLu a = Robolectric.buildActivity(ActivityZiPeiYuHunLiaoJiLu.class).setup().get();
        RecyclerView list = a.findViewById(R.id.jilu_listview);
        // The first page: ten record rows plus one more list item.
        StandIn.idleUntil(() -> count(list) == 10 + 1);
        View v = a.getWindow().getDecorView();
        // Only today's mixings are in the default range: 11 × 85 = 935 kg and 11 × 72 = 792 yuan.
        assertEquals("935 792", text(v, R.id.zongpeiliao_txt, R.id.zongchengben_txt));
        // the newest mixing (the one the feed entry used) first
        assertEquals("育雏料 " + TODAY + " 饲料：玉米、豆粕 天数：1 重量：85kg 金额：72元", text(row(list, 0), R.id.peifangname_txt,
                R.id.time_txt, R.id.foddername_txt, R.id.days_txt, R.id.weight_txt, R.id.money_txt));
        // Per-ingredient lines of the first row: price × weight = amount, with 1.2 × 60 = 72 and 0
        // × 25 = 0.
        assertEquals("玉米  1.2元 × 60 = 72元 豆粕  0元 × 25 = 0元", logs(list, R.id.fodders_layout));
        // Scrolling past the end of the list, then a one-pixel smooth scroll and a stop, is what
        // makes the list ask for the next page; it then holds all eleven of today's mixings.
        list.scrollBy(0, 5000);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        StandIn.idleUntil(() -> count(list) == 11 + 1);
        set(v, R.id.start_time, OLD);
        // With the start moved back to OLD the old type-2 mixing joins the totals: 12 × 85 = 1020
        // kg.
        a.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> "1020".equals(text(v, R.id.zongpeiliao_txt)));
    }

    /**
     * One record of each production kind today, plus a 5-case egg record on OLD that only shows
     * once the range is widened.
     */
    @Test
    public void productionRecords() {
        String mid = StandIn.loginFarmer("13908300001");
        String coop = production(mid);
        egg(mid, coop, OLD, "5");
        // The production page opens on the egg kind, so the egg list loads without a kind being
        // picked.
        View v = records(ShengChanJiLuFragment.class).getView();
        RecyclerView eggs = v.findViewById(R.id.dan_jilu_listview);
        StandIn.idleUntil(() -> count(eggs) == 1 + 1);
        assertEquals("一号舍", text(v, R.id.jishe_mingzi_txt));
        // The 10-case record of today: 10 × 360 = 3600 eggs.
        assertEquals("3600枚 " + TODAY, text(row(eggs, 0), R.id.chandanshuliang_txt, R.id.chandan_luru_time_txt));
        // Each kind helper checks a radio button and queries again, so the lists are loaded one
        // after another on the same page.
        RecyclerView feeds = kind(v, R.id.siliao_radiobtn, R.id.siliao_jilu_listview);
        assertEquals("全价料 50斤", logs(feeds, R.id.siliao_logs_layout));
        RecyclerView vaccines = kind(v, R.id.yimiao_radiobtn, R.id.yimiao_jilu_listview);
        assertEquals("新城疫疫苗 100支", logs(vaccines, R.id.yimiao_logs_layout));
        RecyclerView culls = kind(v, R.id.taotaiji_radiobtn, R.id.taotaiji_jilu_listview);
        assertEquals("30只", text(row(culls, 0), R.id.taotaijishuliang_txt));
        // a wider range brings the older record
        v.findViewById(R.id.chandan_radiobtn).performClick();
        set(v, R.id.start_time, OLD);
        v.findViewById(R.id.chaxun).performClick();
        // Now both egg records: today's first, then the OLD one with 5 × 360 = 1800 eggs.
        StandIn.idleUntil(() -> count(eggs) == 2 + 1);
        assertEquals("1800枚 " + OLD, text(row(eggs, 1), R.id.chandanshuliang_txt, R.id.chandan_luru_time_txt));
    }

    /**
     * Opens today's egg record, checks the loaded fields, then saves with the case count changed
     * from 10 to 12.
     */
    @Test
    public void editEggRecord() {
        String mid = StandIn.loginFarmer("13908310001");
        production(mid);
        View v = records(ShengChanJiLuFragment.class).getView();
        RecyclerView eggs = v.findViewById(R.id.dan_jilu_listview);
        StandIn.idleUntil(() -> count(eggs) == 1 + 1);
        row(eggs, 0).findViewById(R.id.dan_jilu_item_layout).performClick();
        ActivityEditChanDanJiLu e = StandIn.next((Activity) v.getContext(), ActivityEditChanDanJiLu.class);
        View f = e.getWindow().getDecorView();
        // The weight field is filled only when the record's details arrive, so the test waits on
        // it before reading any field.
        StandIn.idleUntil(() -> !text(f, R.id.jingzhong_edit).isEmpty());
        // Expected fields in order: coop, date, eggs per case, cases, loose eggs, weight (10 × 18
        // = 180 jin) and operator.
        assertEquals("一号舍 " + TODAY + " 360 10 5 180 老王", text(f, R.id.jishemingcheng_edit, R.id.lurushijian_edit,
                R.id.baozhuangguige_edit, R.id.chandanshuliang_jian_edit, R.id.chandanshuliang_mei_edit,
                R.id.jingzhong_edit, R.id.chandan_jiluren_edit));
        set(f, R.id.chandanshuliang_jian_edit, "");
        // An empty case count is refused with the screen's toast before anything is sent.
        e.findViewById(R.id.commit).performClick();
        assertEquals(e.getString(R.string.shuruchandanshuliang_jian), StandIn.toast());
        set(f, R.id.chandanshuliang_jian_edit, "12");
        e.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(e::isFinishing);
        // Saving changes the existing record in place: the farmer still has exactly one egg
        // record, now 12 cases and 12 × 360 = 4320 eggs.
        assertEquals(1, mine("egglogs", mid).size());
        assertEquals("12 4320", fields(mine("egglogs", mid).get(0), "packnum", "total"));
        // The list reloads after the edit screen closes, still with one record row, now showing
        // the new egg count.
        StandIn.idleUntil(() -> count(eggs) == 2 && text(row(eggs, 0), R.id.chandanshuliang_txt).equals("4320枚"));
    }

    /**
     * Opens the feed record, changes its weight from 50 to 60 and checks that the saved row keeps
     * feed type 4.
     */
    @Test
    public void editFeedRecord() {
        String mid = StandIn.loginFarmer("13908320001");
        production(mid);
        View v = records(ShengChanJiLuFragment.class).getView();
        RecyclerView feeds = kind(v, R.id.siliao_radiobtn, R.id.siliao_jilu_listview);
        row(feeds, 0).findViewById(R.id.siliao_jilu_item_layout).performClick();
        ActivityEditSiLiaoJiLu e = StandIn.next((Activity) v.getContext(), ActivityEditSiLiaoJiLu.class);
        View f = e.getWindow().getDecorView();
        StandIn.idleUntil(() -> !text(f, R.id.siliaozhongliang_edit).isEmpty());
        // Loaded fields: coop, feed type name, weight, the unit price 2.5 sent with the record,
        // and operator.
        assertEquals("一号舍 全价料 50 2.5 老王", text(f, R.id.jishemingcheng_edit, R.id.siliaozhonglei_edit,
                R.id.siliaozhongliang_edit, R.id.siliaodanjia_edit, R.id.siliao_jiluren_edit));
        set(f, R.id.siliaozhongliang_edit, "60");
        e.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(e::isFinishing);
        assertEquals("60 4", fields(mine("feedlogs", mid).get(0), "total", "cateid"));
        StandIn.idleUntil(() -> "全价料 60斤".equals(logs(feeds, R.id.siliao_logs_layout)));
    }

    /**
     * Opens the vaccine record, adds a second vaccine row and saves both rows under the same
     * record.
     */
    @Test
    public void editVaccineRecord() {
        String mid = StandIn.loginFarmer("13908330001");
        production(mid);
        View v = records(ShengChanJiLuFragment.class).getView();
        RecyclerView vaccines = kind(v, R.id.yimiao_radiobtn, R.id.yimiao_jilu_listview);
        row(vaccines, 0).findViewById(R.id.yimiao_jilu_item_layout).performClick();
        ActivityEditYiMiaoJiLu e = StandIn.next((Activity) v.getContext(), ActivityEditYiMiaoJiLu.class);
        LinearLayout rows = e.findViewById(R.id.add_yimiao_layout);
        // The record's single vaccine entry becomes one input row in the layout.
        StandIn.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("新城疫疫苗 100", text(rows.getChildAt(0), R.id.yimiaozhonglei_edit, R.id.yimiaoshuliang_edit));
        e.findViewById(R.id.add_yimiao).performClick();
        // The newly added row has no vaccine picked, so saving is refused with the screen's toast.
        e.findViewById(R.id.commit).performClick();
        assertEquals(e.getString(R.string.xuanzeyimiaozhonglei), StandIn.toast());
        // Picks the entry at index 2 of the vaccine picker, which is stored with vid 3.
        pick(rows.getChildAt(1).findViewById(R.id.yimiaozhonglei_edit), 2);
        set(rows.getChildAt(1), R.id.yimiaoshuliang_edit, "80");
        e.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(e::isFinishing);
        // The saved vaccine list keeps the original entry and appends the new one, each with id,
        // name and count.
        assertEquals("[{vid=1, vaccinename=新城疫疫苗, total=100}, {vid=3, vaccinename=禽流感疫苗, total=80}]",
                String.valueOf(mine("vaccinelogs", mid).get(0).get("vaccine")));
        StandIn.idleUntil(() -> "新城疫疫苗 100支 禽流感疫苗 80支".equals(logs(vaccines, R.id.yimiao_logs_layout)));
    }

    /**
     * Opens the cull record of 30 birds and saves it as 20, then checks the coop's bird count.
     */
    @Test
    public void editCullRecord() {
        String mid = StandIn.loginFarmer("13908340001");
        production(mid);
        View v = records(ShengChanJiLuFragment.class).getView();
        RecyclerView culls = kind(v, R.id.taotaiji_radiobtn, R.id.taotaiji_jilu_listview);
        row(culls, 0).findViewById(R.id.taotaiji_jilu_item_layout).performClick();
        ActivityEditTaoTaiJiJiLu e = StandIn.next((Activity) v.getContext(), ActivityEditTaoTaiJiJiLu.class);
        View f = e.getWindow().getDecorView();
        StandIn.idleUntil(() -> !text(f, R.id.taotaishuliang_edit).isEmpty());
        assertEquals("一号舍 " + TODAY + " 30 病死 老王", text(f, R.id.jishemingcheng_edit, R.id.lurushijian_edit,
                R.id.taotaishuliang_edit, R.id.taotaiyuanyin_edit, R.id.taotaiji_jiluren_edit));
        set(f, R.id.taotaishuliang_edit, "20");
        e.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(e::isFinishing);
        // The coop had 100 birds and the cull is now 20, so it holds 100 − 20 = 80: the edit
        // replaces the old count instead of subtracting again.
        assertEquals("80", store().byId("coops", mine("outlogs", mid).get(0).get("coopid")).get("total"));
        StandIn.idleUntil(() -> "20只".equals(text(row(culls, 0), R.id.taotaijishuliang_txt)));
    }

    /**
     * Uses the ledger of four finance records to check the income page, a one-category query over
     * a wider range, the expense page, and queries still pending when the pages are left.
     */
    @Test
    public void incomeAndExpenseRecords() {
        String mid = StandIn.loginFarmer("13908350001");
        ledger(mid);
        View in = records(ShouRuJiLuFragment.class).getView();
        RecyclerView days = in.findViewById(R.id.content_listview);
        StandIn.idleUntil(() -> count(days) == 1 + 1);
        // Today's income is the egg sale plus the manure: 900 + 100 = 1000 yuan.
        assertEquals("总金额：1000元", text(in, R.id.zongjine_txt));
        assertEquals(TODAY + " 鸡粪 100元 鸡蛋 900元", logs(row(days, 0)));
        // one category, a wider range
        row(in.findViewById(R.id.recy), 3).performClick();
        set(in, R.id.start_time, OLD);
        in.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> count(days) == 2 + 1);
        assertEquals("总金额：150元 " + OLD + " 鸡粪 50元", text(in, R.id.zongjine_txt) + " " + logs(row(days, 1)));

        FragmentActivity a = (FragmentActivity) in.getContext();
        ((RadioGroup) a.findViewById(R.id.shouru_zhichu_radiogroup)).getChildAt(1).performClick();
        View out = StandIn.fragment(a.getSupportFragmentManager(), ZhiChuJiLuFragment.class).getView();
        RecyclerView outDays = out.findViewById(R.id.content_listview);
        StandIn.idleUntil(() -> count(outDays) == 1 + 1);
        // The only expense is today's corn purchase of 600 yuan.
        assertEquals("总金额：600元 玉米 600元", text(out, R.id.zongjine_txt) + " " + logs(outDays, R.id.content_layout));
        // replies that come after the user left are dropped
        in.findViewById(R.id.chaxun).performClick();
        out.findViewById(R.id.chaxun).performClick();
        StandIn.leave(StandIn.fragment(a.getSupportFragmentManager(), ShouRuJiLuFragment.class),
                StandIn.fragment(a.getSupportFragmentManager(), ZhiChuJiLuFragment.class));
    }

    /**
     * Opens the egg sale, changes its amount to 960 and saves it after the egg spec is picked
     * again.
     */
    @Test
    public void editIncomeRecord() {
        String mid = StandIn.loginFarmer("13908360001");
        ledger(mid);
        View in = records(ShouRuJiLuFragment.class).getView();
        RecyclerView days = in.findViewById(R.id.content_listview);
        StandIn.idleUntil(() -> count(days) == 1 + 1);
        ((ViewGroup) row(days, 0).findViewById(R.id.content_layout)).getChildAt(1).performClick();
        ActivityEditCaiWuShouRuJiLu e = StandIn.next((Activity) in.getContext(), ActivityEditCaiWuShouRuJiLu.class);
        View f = e.getWindow().getDecorView();
        StandIn.idleUntil(() -> !text(f, R.id.jingbanren_edit).isEmpty());
        // Loaded fields: client, amount, cases, jin per case and operator, as the income helper
        // sent them.
        assertEquals("李老板 900 2 45 老王", text(f, R.id.jiaoyikehu_edit, R.id.shourujine_edit, R.id.jidan_jianshu_edit,
                R.id.jidan_pingjunzhong_edit, R.id.jingbanren_edit));
        // Pay type 21 sent by the income helper is shown as the WeChat button.
        assertEquals(R.id.weixin_radiobtn, checked(e, R.id.zhifufangshi_radiogroup));
        set(f, R.id.shourujine_edit, "960");
        // the egg spec is not loaded with the record: it is picked again
        e.findViewById(R.id.save).performClick();
        assertEquals(e.getString(R.string.xuanzebaozhuangguige), StandIn.toast());
        // Picks the spec at index 1; after saving the row holds total 600 rather than the 720 that
        // was sent, with 2 cases.
        pick(f.findViewById(R.id.baozhuangguige_edit), 1);
        e.findViewById(R.id.save).performClick();
        StandIn.idleUntil(e::isFinishing);
        Map<String, Object> log = store().byId("financelogs", mine("financelogs", mid).get(0).get("id"));
        assertEquals("960 600 2", log.get("money") + " " + log.get("total") + " " + log.get("packnum"));
        // The day's income becomes 1000 − 900 + 960 = 1060 yuan.
        StandIn.idleUntil(() -> "总金额：1060元".equals(text(in, R.id.zongjine_txt)));
    }

    /**
     * Opens the unpaid corn purchase, marks it paid, which requires a pay type, and saves a new
     * amount.
     */
    @Test
    public void editExpenseRecord() {
        String mid = StandIn.loginFarmer("13908370001");
        ledger(mid);
        View out = records(ZhiChuJiLuFragment.class).getView();
        RecyclerView days = out.findViewById(R.id.content_listview);
        StandIn.idleUntil(() -> count(days) == 1 + 1);
        ((ViewGroup) row(days, 0).findViewById(R.id.content_layout)).getChildAt(0).performClick();
        ActivityEditCaiWuZhiChuJiLu e = StandIn.next((Activity) out.getContext(), ActivityEditCaiWuZhiChuJiLu.class);
        View f = e.getWindow().getDecorView();
        StandIn.idleUntil(() -> !text(f, R.id.siliaozhongliang_edit).isEmpty());
        assertEquals("饲料店 600 玉米 500", text(f, R.id.jiaoyikehu_edit, R.id.zhichujine_edit, R.id.siliaozhonglei_edit,
                R.id.siliaozhongliang_edit));
        // Loading this record did not call the App.Logs.GetFlogInfo service among the backend's
        // plain services.
        assertFalse(StandIn.backend().plainServices.contains("App.Logs.GetFlogInfo"));
        // Status 0 sent by the expense helper shows as the unsettled button.
        assertEquals(R.id.weijiezhang_radiobtn, checked(e, R.id.shifouzhifu_radiogroup));
        e.findViewById(R.id.yifuqing_radiobtn).performClick();
        // Marking the record paid without picking a pay type is refused with the screen's toast.
        e.findViewById(R.id.save).performClick();
        assertEquals(e.getString(R.string.xuanze_zhifufangshi), StandIn.toast());
        e.findViewById(R.id.qita_radiobtn).performClick();
        set(f, R.id.zhichujine_edit, "650");
        e.findViewById(R.id.save).performClick();
        StandIn.idleUntil(e::isFinishing);
        // The ledger adds this farmer's finance rows in the order egg sale, manure today, manure
        // OLD, corn purchase, so index 3 is the purchase.
        Map<String, Object> log = mine("financelogs", mid).get(3);
        // Saved as amount 650, status 1 (paid), pay type 11 for the "other" button, with the feed
        // id and weight unchanged.
        assertEquals("650 1 11 1 500", fields(log, "money", "status", "paytype", "fodderid", "total"));
        StandIn.idleUntil(() -> "总金额：650元".equals(text(out, R.id.zongjine_txt)));
    }

    /**
     * Egg and bird stock from a 100-bird coop put in on OLD, eggs of 10 cases on OLD and today, a
     * cull of 30 today, an egg sale of 720 eggs and a sale of 10 birds.
     */
    @Test
    public void eggAndBirdStock() {
        String mid = StandIn.loginFarmer("13908380001");
        String coop = coop(mid, "一号舍", 100, OLD);
        egg(mid, coop, OLD, "10");
        egg(mid, coop, TODAY, "10");
        cull(mid, coop, TODAY, "30");
        income(mid, "1", TODAY, "", "900", "720", "2", "45");
        income(mid, "2", TODAY, coop, "500", "10", null, "50");
        View eggs = stock(ActivityDanOrJiKuCun.class, "1");
        RecyclerView list = eggs.findViewById(R.id.recycler_listview);
        StandIn.idleUntil(() -> count(list) == 1 + 1);
        // In today's range eggs came in at 10 × 18 = 180 jin and went out at 2 cases × 45 jin = 90
        // jin.
        assertEquals("区间入库：180斤 区间出库：90斤", text(eggs, R.id.qujian_jin_txt, R.id.qujian_chu_txt));
        // Today's 3600 eggs in and 720 out leave 3600 + 3600 − 720 = 6480 in stock.
        assertEquals(TODAY + " 今日入库 3600枚 今日出库 720枚 当前库存 6480枚", logs(row(list, 0)));

        View birds = stock(ActivityDanOrJiKuCun.class, "2");
        RecyclerView days = birds.findViewById(R.id.recycler_listview);
        StandIn.idleUntil(() -> count(days) == 1 + 1);
        // Birds leaving today are the 10 sold plus the 30 culled: 40.
        assertEquals("区间出栏：40只", text(birds, R.id.qujian_chu_txt));
        // No birds were put in today and 100 − 40 = 60 remain.
        assertEquals(TODAY + " 今日存栏 0只 今日出栏 40只 当前库存 60只 当日累计淘汰 30只", logs(row(days, 0)));
        set(birds, R.id.start_time, OLD);
        birds.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> count(days) == 2 + 1);
        // The day the flock was put in shows 100 birds in and nothing out yet.
        assertEquals(OLD + " 今日存栏 100只 今日出栏 0只 当前库存 100只 当日累计淘汰 0只", logs(row(days, 1)));
    }

    /**
     * Feed stock from a 500-jin corn purchase on OLD and one mixing today; vaccine stock from 1000
     * doses bought today and 100 used.
     */
    @Test
    public void feedAndVaccineStock() {
        String mid = StandIn.loginFarmer("13908390001");
        String coop = coop(mid, "一号舍", 100, TODAY);
        expense(mid, "5", "fodderid", "1", "500", OLD);
        mix(mid, "1", TODAY);
        View feed = stock(ActivitySiLiaoKuCun.class, "1");
        RecyclerView list = feed.findViewById(R.id.kucun_listview);
        StandIn.idleUntil(() -> count(list) == 1 + 1);
        // The purchase is outside the default range, so nothing comes in; the mixing takes 60 of
        // corn out.
        assertEquals("区间入库：0斤 区间出库：60斤", text(feed, R.id.qujian_jin_txt, R.id.qujian_chu_txt));
        // Columns: date, in, out, current stock 500 − 60 = 440, and the day's total used, 60.
        assertEquals(TODAY + " 0斤 60斤 440斤 60斤", text(row(list, 0), R.id.time_txt, R.id.jinriruku_txt,
                R.id.jinrichuku_txt, R.id.dangqian_kucun_txt, R.id.dangrileijitaotai_txt));
        // the second raw feed (豆粕) was used but never bought
        row(feed.findViewById(R.id.recy), 1).performClick();
        // The list reloads for the raw feed at tile index 1, which shows the 25 taken by the
        // mixing.
        StandIn.idleUntil(() -> count(list) == 1 + 1 && text(row(list, 0), R.id.jinrichuku_txt).equals("25斤"));
        // With no purchase of it, 0 − 25 gives a negative stock.
        assertEquals("-25斤", text(row(list, 0), R.id.dangqian_kucun_txt));

        expense(mid, "6", "vaccineid", "1", "1000", TODAY);
        send("service", "App.Production.AddVaccineLog", "mid", mid, "coopid", coop, "createtime", TODAY,
                "datas", "[{\"vid\":\"1\",\"total\":\"100\"}]", "remark", "", "operator", "老王");
        View vaccine = stock(ActivitySiLiaoKuCun.class, "2");
        RecyclerView days = vaccine.findViewById(R.id.kucun_listview);
        StandIn.idleUntil(() -> count(days) == 1 + 1);
        // Both range totals and today's row: 1000 in, 100 out, 1000 − 100 = 900 left.
        assertEquals("区间入库：1000支 区间出库：100支 1000支 100支 900支", text(vaccine, R.id.qujian_jin_txt, R.id.qujian_chu_txt)
                + " " + text(row(days, 0), R.id.jinriruku_txt, R.id.jinrichuku_txt, R.id.dangqian_kucun_txt));
    }

    /** With no coop the stock has nothing to ask for; empty dates stop each list with the screen's toast. */
    @Test
    public void noCoopOrEmptyDates_showTheScreensToasts() {
        // A new farmer with no coop at all.
        StandIn.loginFarmer("13908000001");
        View eggs = stock(ActivityDanOrJiKuCun.class, "1");
        eggs.findViewById(R.id.chaxun).performClick();
        // The egg stock screen asks for a coop name when queried with none.
        assertEquals(eggs.getContext().getString(R.string.shurujishe_mingcheng), StandIn.toast());

        View feed = stock(ActivitySiLiaoKuCun.class, "1");
        RecyclerView list = feed.findViewById(R.id.kucun_listview);
        // The adapter is set only after the screen has finished loading, so the test waits for it
        // before clearing the date.
        StandIn.idleUntil(() -> list.getAdapter() != null);
        set(feed, R.id.start_time, "");
        feed.findViewById(R.id.chaxun).performClick();
        assertEquals(feed.getContext().getString(R.string.xuanze_kaishishijian), StandIn.toast());

        ActivityZiPeiYuHunLiaoJiLu a = Robolectric.buildActivity(ActivityZiPeiYuHunLiaoJiLu.class).setup().get();
        set(a.getWindow().getDecorView(), R.id.end_time, "");
        // An empty end date on the recipe history is refused with its own toast.
        a.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanze_zhongzhishijian), StandIn.toast());
    }

    // ---- helpers

    /** A coop with a 海兰褐 flock of the given birds put in on the date, 126 days old; returns its id. */
    private static String coop(String mid, String name, int birds, String date) {
        // The coop id is not known from this call, so it is looked up by name among the farmer's
        // coops afterwards.
        send("service", "App.Chicken.AddCoop", "mid", mid, "name", name);
        String id = id(mine("coops", mid), "name", name);
        // The flock is added under the coop with brand 1, its put-in date, an age of 126 days and
        // the bird count.
        send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", id, "brandid", "1", "createtime", date,
                "days", "126", "total", String.valueOf(birds));
        return id;
    }

    /** An egg record: cases of 360 eggs, 5 loose, 18 jin a case. */
    private static void egg(String mid, String coop, String date, String cases) {
        // Derived totals, e.g. 10 cases give 10 × 360 = 3600 eggs and 10 × 18 = 180 jin.
        int n = Integer.parseInt(cases);
        send("service", "App.Production.AddEggLog", "mid", mid, "coopid", coop, "createtime", date, "packoption", "1",
                "optiontype", "1", "packnum", cases, "nopacknum", "5", "total", String.valueOf(360 * n), "badnum", "0",
                "weight", String.valueOf(18 * n), "remark", "", "operator", "老王");
    }

    /**
     * A feed entry of the given type and weight, at a price of 2.5.
     */
    private static void feed(String mid, String coop, String date, String cateid, String kg) {
        send("service", "App.Production.AddFodderLog3", "mid", mid, "coopid", coop, "createtime", date,
                "cateid", cateid, "total", kg, "feedsPrice", "2.5", "feedsName", "", "remark", "", "operator", "老王");
    }

    /**
     * A cull of n birds, all recorded as died of illness.
     */
    private static void cull(String mid, String coop, String date, String n) {
        send("service", "App.Production.AddChickenOutLog", "mid", mid, "coopid", coop, "createtime", date, "outnum", n,
                "reason", "病死", "remark", "", "operator", "老王");
    }

    /** One of each production record of today in a coop of 100 birds; returns the coop's id. */
    private static String production(String mid) {
        // A 100-bird coop with an egg record of 10 cases, 50 of feed type 4, 100 doses of vaccine
        // 1 and a cull of 30, all dated today.
        String coop = coop(mid, "一号舍", 100, TODAY);
        egg(mid, coop, TODAY, "10");
        feed(mid, coop, TODAY, "4", "50");
        send("service", "App.Production.AddVaccineLog", "mid", mid, "coopid", coop, "createtime", TODAY,
                "datas", "[{\"vid\":\"1\",\"total\":\"100\"}]", "remark", "", "operator", "老王");
        cull(mid, coop, TODAY, "30");
        return coop;
    }

    /**
     * A mixing of the given type on the date, always with the corn and soybean-meal ingredients of
     * MIX.
     */
    private static void mix(String mid, String cateid, String date) {
        send("service", "App.Recipe.AddRecipe", "mid", mid, "cateid", cateid, "createtime", date, "datas", MIX);
    }

    /**
     * Adds a client on every call, so repeated names make duplicate rows; the id returned is the
     * first matching row the store lists.
     */
    private static String client(String mid, String name) {
        send("service", "App.Member.AddClient", "mid", mid, "realname", name, "mobile", "13800000000", "province", "",
                "city", "", "area", "", "address", "");
        return id(mine("clients", mid), "realname", name);
    }

    /** An income paid by WeChat: eggs (cateid 1: cases, jin a case) or broilers (2: birds of a coop, jin). */
    private static void income(String mid, String cateid, String date, String coop, String money, String total,
            String packnum, String weight) {
        // Always logtype 1, status 1 (paid) and pay type 21; coop and packnum may be null or empty
        // as the caller gives them.
        send("service", "App.Finance.AddLog", "mid", mid, "logtype", "1", "cateid", cateid, "catetype", "1",
                "createtime", date, "clientid", client(mid, "李老板"), "coopid", coop, "money", money, "total", total,
                "packnum", packnum, "weight", weight, "status", "1", "paytype", "21", "operator", "老王", "remark", "");
    }

    /** An unpaid expense for a raw feed (cateid 5, fodderid) or a vaccine (6, vaccineid). */
    private static void expense(String mid, String cateid, String key, String id, String total, String date) {
        // Always logtype 2, amount 600 and status 0; key names the column (fodderid or vaccineid)
        // that receives the item id.
        send("service", "App.Finance.AddLog", "mid", mid, "logtype", "2", "cateid", cateid, "catetype", "1",
                "createtime", date, "clientid", client(mid, "饲料店"), key, id, "money", "600", "total", total,
                "status", "0", "operator", "老王", "remark", "");
    }

    /** Egg sale 900 and manure 100 today, manure 50 two months ago, corn bought for 600 today. */
    private static void ledger(String mid) {
        // The egg sale: 720 eggs in 2 cases of 45 jin, not tied to a coop.
        income(mid, "1", TODAY, null, "900", "720", "2", "45");
        // Manure income (category 3) of 100 today and 50 on OLD, unpaid and with no quantity.
        for (String[] d : new String[][] {{TODAY, "100"}, {OLD, "50"}}) {
            send("service", "App.Finance.AddLog", "mid", mid, "logtype", "1", "cateid", "3", "catetype", "1",
                    "createtime", d[0], "clientid", client(mid, "李老板"), "money", d[1], "total", "0", "status", "0",
                    "operator", "老王", "remark", "");
        }
        // Added last, so it is the farmer's fourth finance row.
        expense(mid, "5", "fodderid", "1", "500", TODAY);
    }

    /**
     * Store rows of the table that belong to this farmer, in the order the store returns them.
     */
    private static List<Map<String, Object>> mine(String table, String mid) {
        return store().where(table, r -> mid.equals(r.get("mid")));
    }

    /** The id of the first of the rows whose key holds the value. */
    private static String id(List<Map<String, Object>> rows, String key, String value) {
        // Throws NoSuchElementException when no row matches, which fails the calling test.
        return (String) rows.stream().filter(r -> value.equals(r.get(key))).findFirst().get().get("id");
    }

    /** A stock screen as its home tile opens it. */
    private static View stock(Class<? extends Activity> screen, String type) {
        // The type extra chooses what the screen shows: 1 for eggs or feed, 2 for birds or
        // vaccines.
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    /** The records screen (ActivityLuRuJiLu) as the home tile opens it, and one of its pages. */
    private static <T extends Fragment> T records(Class<T> page) {
        // Opening the records screen creates the production page first.
        ActivityLuRuJiLu a = Robolectric.buildActivity(ActivityLuRuJiLu.class).setup().get();
        // The tab bar appears only after the screen has loaded, so the test waits before selecting
        // a tab.
        StandIn.idleUntil(() -> a.findViewById(R.id.tab) != null);
        // Both finance pages sit behind the tab at index 1.
        if (page != ShengChanJiLuFragment.class) {
            ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
            StandIn.idleUntil(() -> a.findViewById(R.id.shouru_zhichu_radiogroup) != null);
        }
        // The expense page is reached from the income page through the second radio button.
        if (page == ZhiChuJiLuFragment.class) {
            ((RadioGroup) a.findViewById(R.id.shouru_zhichu_radiogroup)).getChildAt(1).performClick();
        }
        FragmentManager fm = a.getSupportFragmentManager();
        // Waits until the page exists and has built its view, because getView is null before that.
        StandIn.idleUntil(() -> StandIn.fragment(fm, page) != null && StandIn.fragment(fm, page).getView() != null);
        return StandIn.fragment(fm, page);
    }

    /** Once the list has its coop: checks a record kind, queries it and returns its list once it came. */
    private static RecyclerView kind(View v, int radio, int listId) {
        // Querying before the coop name is shown would run without a coop.
        StandIn.idleUntil(() -> !text(v, R.id.jishe_mingzi_txt).isEmpty());
        v.findViewById(radio).performClick();
        v.findViewById(R.id.chaxun).performClick();
        RecyclerView list = v.findViewById(listId);
        // More than one item means at least one record row has arrived.
        StandIn.idleUntil(() -> count(list) > 1);
        return list;
    }

    /** Lays the list out as the screen shows it and returns its i-th row. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates no child views until it is measured and laid out; 720 × 480 is
        // the size used for every check.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 480);
        // Only laid-out rows are children, so i counts from the first visible row and a row
        // outside the 480-pixel height is null.
        return list.getChildAt(i);
    }

    /** The lines (all TextViews' texts) inside a container of the first row of a list. */
    private static String logs(RecyclerView list, int container) {
        // Only the first row is read.
        return logs(row(list, 0).findViewById(container));
    }

    /**
     * Depth-first: a TextView gives its text, a group joins its children's non-empty results with
     * single spaces, and any other view gives an empty string, which is dropped.
     */
    private static String logs(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (!(v instanceof ViewGroup)) return "";
        ViewGroup g = (ViewGroup) v;
        return java.util.stream.IntStream.range(0, g.getChildCount()).mapToObj(i -> logs(g.getChildAt(i)))
                .filter(s -> !s.isEmpty()).collect(Collectors.joining(" "));
    }

    private static int checked(Activity a, int group) {
        // Returns -1 when no button in the group is checked.
        return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
    }

    private static String fields(Map<String, Object> row, String... keys) {
        // String.valueOf prints a missing key as "null", so an absent field fails the comparison
        // instead of throwing.
        return Arrays.stream(keys).map(k -> String.valueOf(row.get(k))).collect(Collectors.joining(" "));
    }
}
