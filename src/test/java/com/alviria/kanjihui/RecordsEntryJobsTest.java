/*
 * Robolectric tests drive the daily entry pages, the coop and flock screens and the feed-mixing
 * screen, then read back from the store the rows those screens saved. Setup goes through
 * StandIn.send calls (App.Chicken.AddCoop and AddGorup) and direct store inserts rather than
 * screens, so each test starts with only the coops and flocks it needs. Fields are filled with
 * StandIn.set and pickers with StandIn.pick before save is tapped; a missing entry is refused with
 * a toast naming it, and a successful save is awaited with waitToast. Assertions compare rows
 * through fields, which joins the chosen columns with single spaces in a fixed order.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.pick;
import static com.alviria.kanjihui.StandIn.send;
import static com.alviria.kanjihui.StandIn.set;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.raisechicken.luru.child.FenLeiShouRuFragment;
import com.alviria.kanjihui.raisechicken.luru.child.FenLeiZhiChuFragment;
import com.alviria.kanjihui.raisechicken.luru.child.LuRuShengChanFragment;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Daily production and account entry, coops and flocks, feed mixing. */
@RunWith(RobolectricTestRunner.class)
public class RecordsEntryJobsTest {
    /**
     * Today's date in the format the forms show and send, computed once when the class loads; date
     * fields and stored dates are compared against it.
     */
    private static final String TODAY = DateFormatUtils.long2Str(System.currentTimeMillis(), false);

    @Test
    public void eggEntry() {
        // One coop of 100 birds that entered 126 days old, which is week 126 / 7 = 18.
        String mid = StandIn.loginFarmer("13907170001");
        coop(mid, "一号舍", 100);
        View v = entry(LuRuShengChanFragment.class).getView();
        // The package size field shows 360 once the form has loaded.
        StandIn.idleUntil(() -> "360".equals(text(v, R.id.baozhuangguige_edit)));
        pick(v.findViewById(R.id.jishemingcheng_edit), 0);
        StandIn.idleUntil(() -> !text(v, R.id.jishe_qingkuang_edit).isEmpty());
        // From 100 birds the norm below works out as 100 x 5 % = 5.0 eggs, and a case of 15840 g
        // at 500 g per jin gives 31.68.
        assertEquals("鸡苗品种海兰褐\t\t日龄：126\t\t存栏数量：100", text(v, R.id.jishe_qingkuang_edit));
        // the expected output of week 18: 100 birds x 5 %, a case of 360 x 44 g
        waitNorm(v, () -> pick(v.findViewById(R.id.baozhuangguige_layout), 0), R.id.chandan_biaozhun_txt,
                "产蛋标准：5.0枚，31.68斤");
        v.findViewById(R.id.save).performClick();
        // Saving with no case count is refused with its hint first.
        assertEquals(v.getContext().getString(R.string.shuruchandanshuliang_jian), StandIn.toast());
        set(v, R.id.chandanshuliang_jian_edit, "10");
        set(v, R.id.chandanshuliang_mei_edit, "5");
        set(v, R.id.jingzhong_edit, "180");
        set(v, R.id.chandan_jiluren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.chandan_luru_success);
        Map<String, Object> log = mine("egglogs", mid).get(0);
        // total 3600 is the 10 cases times 360 per case; the 5 loose eggs go to nopacknum and are
        // not added to it.
        assertEquals("3600 10 5 180 " + TODAY, fields(log, "total", "packnum", "nopacknum", "weight", "date"));
    }

    @Test
    public void feedEntry() {
        String mid = StandIn.loginFarmer("13907180001");
        coop(mid, "二号舍", 100);
        // A week-18 norm for breed 3 of 100 g of feed per bird, matching the flock's 126 days.
        store().insert("norms", Map.of("brandid", "3", "type", "2", "weeks", "18", "feed", "100", "lays", "10", "eggweight", "50"));
        send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", (String) coop(mid, "六号舍", 0).get("id"), "brandid", "3",
                "createtime", TODAY, "days", "126", "total", "100");
        send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", (String) coop(mid, "七号舍", 0).get("id"), "brandid", "2",
                "createtime", TODAY, "days", "126", "total", "100");
        View v = entry(LuRuShengChanFragment.class).getView();
        v.findViewById(R.id.siliao_radiobtn).performClick();
        pick(v.findViewById(R.id.jishemingcheng_edit), 0);
        // Switching to the egg page and back re-renders the feed page, which is how the norm gets
        // redrawn.
        Runnable refresh = () -> {
            v.findViewById(R.id.chandan_radiobtn).performClick();
            v.findViewById(R.id.siliao_radiobtn).performClick();
        };
        waitNorm(v, refresh, R.id.siliao_biaozhun_txt, "饲料标准：17.0斤");
        // a self-mix feed never mixed opens the mixing screen instead of being picked
        pick(v.findViewById(R.id.siliaozhonglei_edit), 0);
        // The mixing screen is started as an intent read from the host activity.
        Intent mix = shadowOf((Activity) v.getContext()).getNextStartedActivity();
        assertEquals(ActivityZiPeiYuHunLiao.class.getName(), mix.getComponent().getClassName());
        assertEquals("", text(v, R.id.siliaozhonglei_edit));
        // Index 3 is an ordinary feed, which the field takes.
        pick(v.findViewById(R.id.siliaozhonglei_edit), 3);
        set(v, R.id.siliaozhongliang_edit, "50");
        set(v, R.id.siliao_jiluren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.siliao_luru_success);
        Map<String, Object> log = mine("feedlogs", mid).get(0);
        // The price was left empty, so the joined fields end with a trailing space.
        assertEquals("全价料 50 ", fields(log, "catename", "total", "price"));
        // a coop of another breed shows that breed's norm: 100 birds x 100 g
        pick(v.findViewById(R.id.jishemingcheng_edit), 1);
        // 100 birds x 100 g = 10000 g, which is 20.0 jin.
        waitNorm(v, refresh, R.id.siliao_biaozhun_txt, "饲料标准：20.0斤");
        // a breed without norms shows none, not the last breed's
        pick(v.findViewById(R.id.jishemingcheng_edit), 2);
        StandIn.idleUntil(() -> text(v, R.id.jishe_qingkuang_edit).contains("京红1号"));
        assertEquals("", text(v, R.id.siliao_biaozhun_txt));
        // the user leaves while the coop's data is on the way
        pick(v.findViewById(R.id.jishemingcheng_edit), 0);
        // No state is checked after leaving; the test only has to end without an error.
        StandIn.leave(StandIn.fragment(((FragmentActivity) v.getContext()).getSupportFragmentManager(), LuRuShengChanFragment.class));
    }

    @Test
    public void vaccineEntry() {
        String mid = StandIn.loginFarmer("13907190001");
        coop(mid, "三号舍", 100);
        View v = entry(LuRuShengChanFragment.class).getView();
        v.findViewById(R.id.yimiao_radiobtn).performClick();
        pick(v.findViewById(R.id.jishemingcheng_edit), 0);
        // Deleting the only vaccine row is refused.
        v.findViewById(R.id.delete_yimiao).performClick();
        assertEquals(v.getContext().getString(R.string.cont_delete), StandIn.toast());
        v.findViewById(R.id.add_yimiao).performClick();
        LinearLayout rows = v.findViewById(R.id.add_yimiao_layout);
        // Adding gives two rows, each with its own vaccine picker and amount.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            pick(rows.getChildAt(i).findViewById(R.id.yimiaozhonglei_edit), i);
            set(rows.getChildAt(i), R.id.yimiaoshuliang_edit, String.valueOf(100 + i));
        }
        set(v, R.id.yimiao_jiluren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.yimiao_luru_success);
        // Each row becomes one entry in the log's vaccine list, in row order: pick index i gives
        // vid i + 1 with a total of 100 + i.
        assertEquals("[{vid=1, vaccinename=新城疫疫苗, total=100}, {vid=2, vaccinename=传染性法氏囊疫苗, total=101}]",
                String.valueOf(mine("vaccinelogs", mid).get(0).get("vaccine")));
    }

    @Test
    public void cullEntry() {
        String mid = StandIn.loginFarmer("13907200001");
        // The coop row is the store's own map, so culling 30 of 100 birds shows on it as total 70
        // and outnum 30.
        Map<String, Object> coop = coop(mid, "四号舍", 100);
        View v = entry(LuRuShengChanFragment.class).getView();
        v.findViewById(R.id.taotaiji_radiobtn).performClick();
        pick(v.findViewById(R.id.jishemingcheng_edit), 0);
        set(v, R.id.taotaishuliang_edit, "30");
        v.findViewById(R.id.save).performClick();
        // Saving without a cull reason is refused.
        assertEquals(v.getContext().getString(R.string.shurutaotaiyuanyin), StandIn.toast());
        set(v, R.id.taotaiyuanyin_edit, "病死");
        set(v, R.id.taotaiji_jiluren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.taotaiji_luru_success);
        assertEquals("70 30", fields(coop, "total", "outnum"));
        // more than the coop holds is refused
        set(v, R.id.taotaishuliang_edit, "71");
        // 71 is one more than the 70 birds left.
        v.findViewById(R.id.save).performClick();
        StandIn.idleUntil(() -> "淘汰数量超过存栏数量".equals(StandIn.toast()));
        // Only the first cull is logged.
        assertEquals(1, mine("outlogs", mid).size());
    }

    @Test
    public void incomeEntry() {
        String mid = StandIn.loginFarmer("13907210001");
        View v = entry(FenLeiShouRuFragment.class).getView();
        // The income page lists five categories once loaded.
        StandIn.idleUntil(() -> grid(v).getCount() == 5);
        // Save checks one missing entry at a time: the customer, then the payment method once the
        // entry is marked paid, then the package size.
        v.findViewById(R.id.save).performClick();
        assertEquals(v.getContext().getString(R.string.xuanzejiaoyikehu), StandIn.toast());
        customer(v, "c21", "李老板");
        assertEquals("李老板", text(v, R.id.jiaoyikehu_edit));
        set(v, R.id.shourujine_edit, "900");
        v.findViewById(R.id.yifuqing_radiobtn).performClick();
        set(v, R.id.jingbanren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        assertEquals(v.getContext().getString(R.string.xuanze_zhifufangshi), StandIn.toast());
        v.findViewById(R.id.weixin_radiobtn).performClick();
        v.findViewById(R.id.save).performClick();
        assertEquals(v.getContext().getString(R.string.xuanzebaozhuangguige), StandIn.toast());
        pick(v.findViewById(R.id.baozhuangguige_edit), 0);
        set(v, R.id.jidan_jianshu_edit, "2");
        set(v, R.id.jidan_pingjunzhong_edit, "45");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.add_caiwulog_success);
        Map<String, Object> log = mine("financelogs", mid).get(0);
        // total 720 is 2 cases x 360 per case; status 1 and paytype 21 follow the paid and WeChat
        // radio buttons.
        assertEquals("1 鸡蛋 c21 900 720 2 45 1 21", fields(log, "logtype", "catename", "clientid", "money", "total", "packnum",
                "weight", "status", "paytype"));
    }

    @Test
    public void expenseEntry() {
        String mid = StandIn.loginFarmer("13907220001");
        View v = entry(FenLeiZhiChuFragment.class).getView();
        // The expense page has seven categories, and item 1 shows the vaccine fields.
        StandIn.idleUntil(() -> grid(v).getCount() == 7);
        GridView grid = grid(v);
        // performItemClick needs a row view, so the adapter builds one for position 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(View.VISIBLE, v.findViewById(R.id.yimiao_layout).getVisibility());
        customer(v, "c22", "兽药店");
        set(v, R.id.zhichujine_edit, "300");
        // Left unsettled, the entry is stored with status 0 and an empty paytype.
        v.findViewById(R.id.weijiezhang_radiobtn).performClick();
        set(v, R.id.jingbanren_edit, "老王");
        v.findViewById(R.id.save).performClick();
        assertEquals(v.getContext().getString(R.string.xuanzeyimiaozhonglei), StandIn.toast());
        // Vaccine pick index 2 is stored as vaccineid 3.
        pick(v.findViewById(R.id.yimiaozhonglei_edit), 2);
        set(v, R.id.yimiaoshuliang_edit, "500");
        v.findViewById(R.id.save).performClick();
        waitToast(v, R.string.add_caiwulog_success);
        Map<String, Object> log = mine("financelogs", mid).get(0);
        assertEquals("2 疫苗 300 3 500 0 ", fields(log, "logtype", "catename", "money", "vaccineid", "total", "status",
                "paytype"));
    }

    @Test
    public void customCategory() {
        String mid = StandIn.loginFarmer("13907230001");
        View v = entry(FenLeiShouRuFragment.class).getView();
        StandIn.idleUntil(() -> grid(v).getCount() == 5);
        GridView grid = grid(v);
        // Position 4 is the last of the five categories and opens the add dialog instead of being
        // selected.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_queding_txt).performClick();
        assertEquals(v.getContext().getString(R.string.dialog_hint), StandIn.toast());
        ((TextView) d.findViewById(R.id.dialog_input_edit)).setText("蛋托回收");
        d.findViewById(R.id.dialog_queding_txt).performClick();
        // The new category is inserted at position 4, ahead of the add item, which makes six.
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 6);
        assertEquals("蛋托回收", text(grid.getAdapter().getView(4, null, grid), R.id.name_txt));
        assertEquals("2", mine("fincates", mid).get(0).get("catetype"));
    }

    @Test
    public void createCoop() {
        String mid = StandIn.loginFarmer("13907240001");
        ActivityXinJianJiShe a = Robolectric.buildActivity(ActivityXinJianJiShe.class).setup().get();
        a.findViewById(R.id.commit).performClick();
        assertEquals(a.getString(R.string.shurujishe_mingcheng2), StandIn.toast());
        set(a.getWindow().getDecorView(), R.id.jishe_mingcheng_edit, "五号舍");
        a.findViewById(R.id.commit).performClick();
        // The new coop is saved with status 0, and confirming the dialog leads to the new-flock
        // screen.
        assertEquals("成功新建鸡舍，您可以去新进鸡群了！", confirm());
        StandIn.next(a, ActivityXinJinJiQun.class);
        assertEquals("五号舍 0", fields(mine("coops", mid).get(0), "name", "status"));
    }

    @Test
    public void newFlock() {
        String mid = StandIn.loginFarmer("13907250001");
        // Only coops without birds are offered, so index 0 is 空舍 although 在用舍 was added first.
        coop(mid, "在用舍", 10);
        Map<String, Object> coop = coop(mid, "空舍", 0);
        ActivityXinJinJiQun a = Robolectric.buildActivity(ActivityXinJinJiQun.class).setup().get();
        View v = a.getWindow().getDecorView();
        a.findViewById(R.id.commit).performClick();
        assertEquals(a.getString(R.string.shurujishe_mingcheng), StandIn.toast());
        pick(v.findViewById(R.id.jishe_mingcheng_edit), 0);
        assertEquals("空舍", text(v, R.id.jishe_mingcheng_edit));
        pick(v.findViewById(R.id.jimiaopinzhong_edit), 1);
        set(v, R.id.dangqianriling_edit, "30");
        set(v, R.id.jinjishuliang_edit, "500");
        a.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(a::isFinishing);
        // Placing a flock sets the coop's status to 1 and copies the breed, age and count onto it.
        assertEquals("1 京红1号 30 500", fields(coop, "status", "brandname", "days", "total"));
    }

    @Test
    public void moveFlock() {
        String mid = StandIn.loginFarmer("13907260001");
        Map<String, Object> from = coop(mid, "老舍", 100);
        Map<String, Object> to = coop(mid, "新舍", 0);
        ActivityJiQunZhuanShe a = Robolectric.buildActivity(ActivityJiQunZhuanShe.class).setup().get();
        View v = a.getWindow().getDecorView();
        // The source picker offers the coop with birds and the target picker the empty one, so
        // index 0 picks each.
        pick(v.findViewById(R.id.yuanlaijishe_edit), 0);
        pick(v.findViewById(R.id.zhuanrujishe_edit), 0);
        assertEquals("老舍 新舍", text(v, R.id.yuanlaijishe_edit, R.id.zhuanrujishe_edit));
        set(v, R.id.dangqianriling_edit, "130");
        a.findViewById(R.id.commit).performClick();
        // Moving with no count is refused.
        assertEquals(a.getString(R.string.zhuanchushuliang_hint), StandIn.toast());
        set(v, R.id.zhuanchushuliang_edit, "40");
        a.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(a::isFinishing);
        // 100 - 40 = 60 birds stay; the target coop becomes in use with the moved birds' breed and
        // the age typed.
        assertEquals("60 1", fields(from, "total", "status"));
        assertEquals("40 1 海兰褐 130", fields(to, "total", "status", "brandname", "days"));
    }

    @Test
    public void listViewAndRemoveCoops() {
        String mid = StandIn.loginFarmer("13907270001");
        Map<String, Object> used = coop(mid, "使用舍", 100);
        Map<String, Object> idle = coop(mid, "闲置舍", 0);
        ActivityJiSheGuanLi a = Robolectric.buildActivity(ActivityJiSheGuanLi.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listview);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        // RecyclerView makes no child views until it is measured and laid out, so the test does
        // both by hand at 1000 x 2000.
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        list.layout(0, 0, 1000, 2000);
        assertEquals("使用舍", text(list.getChildAt(0), R.id.content_txt));
        assertEquals("闲置舍", text(list.getChildAt(1), R.id.content_txt));
        list.getChildAt(1).findViewById(R.id.shanchu_btn).performClick();
        assertEquals("确定要删除这个鸡舍吗？", confirm());
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Deleting marks the coop row with deleted 1 rather than removing it, and the list drops
        // it.
        assertEquals("1", idle.get("deleted"));

        list.getChildAt(0).findViewById(R.id.chakan_btn).performClick();
        ActivityJiSheInfo info = StandIn.next(a, ActivityJiSheInfo.class);
        View v = info.getWindow().getDecorView();
        StandIn.idleUntil(() -> !text(v, R.id.jishe_mingcheng_edit).isEmpty());
        // The info screen shows the flock that coop() made: breed 1, entered today at 126 days old
        // with 100 birds.
        assertEquals("使用舍 海兰褐 " + TODAY + " 126天 100只", text(v, R.id.jishe_mingcheng_edit, R.id.jimiaopinzhong_edit,
                R.id.jinsheriqi_edit, R.id.dangqianriling_edit, R.id.jinjishuliang_edit));
        // The title bar's right text deletes the coop once the dialog is confirmed.
        info.findViewById(R.id.right_txt).performClick();
        confirm();
        StandIn.idleUntil(info::isFinishing);
        assertEquals("1", used.get("deleted"));
    }

    @Test
    public void mixFeed() {
        String mid = StandIn.loginFarmer("13907280001");
        ActivityZiPeiYuHunLiao a = Robolectric.buildActivity(ActivityZiPeiYuHunLiao.class).setup().get();
        View v = a.getWindow().getDecorView();
        LinearLayout rows = a.findViewById(R.id.peifang_layout);
        // Five ingredient rows appear once the screen has loaded.
        StandIn.idleUntil(() -> rows.getChildCount() == 5);
        a.findViewById(R.id.commit).performClick();
        assertEquals(a.getString(R.string.xuanze_zipeiliaomingcheng), StandIn.toast());
        // Stage 3 is refused with a toast, while stage 0 is accepted.
        pick(v.findViewById(R.id.siliaojieduan_edit), 3);
        assertEquals(a.getString(R.string.xuanze_zipeiliao), StandIn.toast());
        pick(v.findViewById(R.id.siliaojieduan_edit), 0);
        set(rows.getChildAt(0), R.id.siliaozhongliang_edit, "60");
        set(rows.getChildAt(0), R.id.siliaojiage_edit, "1.2");
        set(rows.getChildAt(1), R.id.siliaozhongliang_edit, "25");
        set(rows.getChildAt(2), R.id.siliaojiage_edit, "3");
        // Row 0 is 60 at 1.2 = 72, row 1 is 25 with no price, and row 2 has price 3 but no weight;
        // so weight is 60 + 25 = 85, money is 72, and the two rows with a weight become the
        // fodders.
        a.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(a::isFinishing);
        Map<String, Object> recipe = mine("recipes", mid).get(0);
        assertEquals("育雏料 85 72", fields(recipe, "catename", "weight", "money"));
        assertEquals(2, ((List<?>) recipe.get("fodders")).size());
    }

    /** With no coop in use the coop pick offers a new coop; dates run from 2009-05-01 to today. */
    @Test
    public void entryWithoutCoop_offersNewCoop_andDatesAreLimited() {
        StandIn.loginFarmer("13907000001");
        View v = entry(LuRuShengChanFragment.class).getView();
        // With no coop, saving is refused for the coop first.
        v.findViewById(R.id.save).performClick();
        assertEquals(v.getContext().getString(R.string.shurujishe_mingcheng), StandIn.toast());
        // The date field defaults to today.
        assertEquals(TODAY, text(v, R.id.lurushijian_edit));
        v.findViewById(R.id.lurushijian_edit).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup picker = (ViewGroup) content.getChildAt(0);
        // The year wheel is found by position in the dialog's view tree: the first child of the
        // second child of the content's first view.
        NumberPicker year = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        assertEquals(2009 + "-" + Calendar.getInstance().get(Calendar.YEAR), year.getMinValue() + "-" + year.getMaxValue());
        // The date dialog is closed so that the next dialog found is the coop prompt.
        ShadowDialog.getLatestDialog().dismiss();
        v.findViewById(R.id.jishemingcheng_edit).performClick();
        assertEquals("您现在还没有空闲的鸡舍，请先新建一个鸡舍！", confirm());
        StandIn.next((Activity) v.getContext(), ActivityXinJianJiShe.class);
    }

    // ---- helpers

    /** A coop of the farmer; with birds, a 海兰褐 flock that entered today 126 days old. */
    private static Map<String, Object> coop(String mid, String name, int birds) {
        // brandid 1 is the breed the tests see as 海兰褐; the returned row is the store's own map, so
        // later saves show through it.
        send("service", "App.Chicken.AddCoop", "mid", mid, "name", name);
        Map<String, Object> c = store().where("coops", r -> mid.equals(r.get("mid")) && name.equals(r.get("name"))).get(0);
        if (birds > 0) {
            send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", (String) c.get("id"), "brandid", "1",
                    "createtime", TODAY, "days", "126", "total", String.valueOf(birds));
        }
        return c;
    }

    private static List<Map<String, Object>> mine(String table, String mid) {
        return store().where(table, r -> mid.equals(r.get("mid")));
    }

    /** The daily entry screen (ActivityMeiRiLuRu) as the home tile opens it, and one of its pages. */
    private static <T extends Fragment> T entry(Class<T> page) {
        ActivityMeiRiLuRu a = Robolectric.buildActivity(ActivityMeiRiLuRu.class).setup().get();
        // Income and expense sit on tab 1, and expense is child 1 of that tab's radio group;
        // production is the page shown by default.
        if (page != LuRuShengChanFragment.class) {
            StandIn.idleUntil(() -> a.findViewById(R.id.tab) != null);
            ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
        }
        if (page == FenLeiZhiChuFragment.class) {
            StandIn.idleUntil(() -> a.findViewById(R.id.shouru_zhichu_radiogroup) != null);
            ((RadioGroup) a.findViewById(R.id.shouru_zhichu_radiogroup)).getChildAt(1).performClick();
        }
        // Waits until the fragment exists and has a view, because the tab switch adds it
        // asynchronously.
        StandIn.idleUntil(() -> StandIn.fragment(a.getSupportFragmentManager(), page) != null
                && StandIn.fragment(a.getSupportFragmentManager(), page).getView() != null);
        return StandIn.fragment(a.getSupportFragmentManager(), page);
    }

    /** Picks a customer as ActivityKeHu hands it back to the form that asked for it. */
    private static void customer(View form, String id, String name) {
        // Tapping the field starts ActivityKeHu for a result; the test answers that request
        // directly instead of running the screen.
        form.findViewById(R.id.jiaoyikehu_edit).performClick();
        Activity host = (Activity) form.getContext();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityKeHu.class.getName(), asked.intent.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        // Eight strings are written, the id first and the name third, and read back by
        // KeHuData.CREATOR; setDataPosition(0) rewinds so that reading starts at the first write.
        for (String s : new String[] {id, "", name, "", "", "", "", ""}) p.writeString(s);
        p.setDataPosition(0);
        KeHuData kehu = KeHuData.CREATOR.createFromParcel(p);
        // Delivers RESULT_OK with the customer under the data extra to the host, which fills the
        // form from it.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", kehu));
    }

    private static GridView grid(View v) {
        return v.findViewById(R.id.gridview);
    }

    /** Waits for a two-button dialog, confirms it and returns its message. */
    private static String confirm() {
        // Waits for a showing dialog that has a message view, so dialogs without one are passed
        // over.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
        d.findViewById(R.id.tv_logout_confirm).performClick();
        return message;
    }

    /** Waits for a norm text, which the form shows on a refresh once the norms have come. */
    private static void waitNorm(View v, Runnable refresh, int txt, String expected) {
        StandIn.idleUntil(() -> {
            // refresh runs on every poll, because the norm text is only redrawn when the form
            // refreshes.
            refresh.run();
            return text(v, txt).equals(expected);
        });
    }

    private static void waitToast(View v, int message) {
        StandIn.idleUntil(() -> v.getContext().getString(message).equals(StandIn.toast()));
    }

    private static String fields(Map<String, Object> row, String... keys) {
        // A missing key shows as null through String.valueOf, and an empty value leaves a double
        // or trailing space.
        return Arrays.stream(keys).map(k -> String.valueOf(row.get(k))).collect(Collectors.joining(" "));
    }
}
