/*
 * Robolectric tests that drive the sales-side screens end to end: statistics and analysis filters,
 * footprints on the map, calendar memos, archive tables, feed comparison, suppliers, documents,
 * the profile and leaving the sales home. Each test first seeds records through store() or a
 * backend dispatch, then logs a salesman in through the real login screen, taps through the
 * screens and checks both the views and the stored records. The helpers share one order: an
 * account must exist before login, and mid() is only meaningful after a login has saved the user
 * id. Pickers are started for a result, answered and delivered back to the screen that opened
 * them.
 */
package com.pelrilia.zhushou;

import static com.alviria.kanjihui.StandIn.deliver;
import static com.alviria.kanjihui.StandIn.forResult;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static com.pelrilia.zhushou.SalesJobsTest.addPhoto;
import static com.pelrilia.zhushou.SalesJobsTest.nextDialog;
import static com.pelrilia.zhushou.SalesJobsTest.pickFile;
import static com.pelrilia.zhushou.SalesJobsTest.pickOptions;
import static com.pelrilia.zhushou.SalesJobsTest.pickRow;
import static com.pelrilia.zhushou.SalesJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alviria.kanjihui.MainActivity;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.StandIn;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.BottomBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextureMapView;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linyuzai.expandablegridview.ExpandableGridAdapter;
import com.pelrilia.zhushou.databean.BaoJianChengXuData;
import com.pelrilia.zhushou.databean.BiaoZhunData;
import com.pelrilia.zhushou.databean.FengZhuangSiLiaoChengFenData;
import com.pelrilia.zhushou.databean.MianYiChengXuData;
import com.pelrilia.zhushou.databean.RiLiBeiWangLuData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanTiaoJianData;
import com.pelrilia.zhushou.databean.SiLiaoChengFenItemData;
import com.pelrilia.zhushou.fragment.DangAnShiPinFragment;
import com.pelrilia.zhushou.fragment.DangAnTuPianFragment;
import com.pelrilia.zhushou.fragment.WoDeFragment;
import com.pelrilia.zhushou.fragment.YeWuTongJiFragment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.Store;

/** The sales assistant's statistics, footprints, memos, archive, documents and profile. */
@RunWith(RobolectricTestRunner.class)
public class SalesMoreJobsTest {

    /** Logs username in through the real PelriLiaLoginActivity and builds the main screen it opens. */
    private static ActivityController<PelriLiaMainActivity> home(String username) {
        // Builds the login screen fully (setup runs create, start and resume), so the form fields
        // and the button listener exist before they are filled and clicked.
        PelriLiaLoginActivity login = Robolectric.buildActivity(PelriLiaLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.user_phonenum_edit)).setText(username);
        ((TextView) login.findViewById(R.id.user_password_edit)).setText("pw");
        // The password is always "pw", matching what account() stores, so any username made by
        // account() logs in.
        login.findViewById(R.id.denglu_btn).performClick();
        // Login answers asynchronously; waiting for the screen to finish ensures the next started
        // activity is recorded before it is read.
        StandIn.idleUntil(login::isFinishing);
        // The main screen is built from the very intent login started, so any extras login put on
        // it reach PelriLiaMainActivity as in the app.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(PelriLiaMainActivity.class.getName(), main.getComponent().getClassName());
        // Returns the controller rather than the activity so a test can later drive the lifecycle,
        // such as destroy() in switchBackOrLogOut.
        return Robolectric.buildActivity(PelriLiaMainActivity.class, main).setup();
    }

    private static PelriLiaMainActivity login(String username) {
        // Only the activity is needed by most tests; the controller is dropped.
        return home(username).get();
    }

    /** A new salesman account with password "pw", as the back office makes it; returns its id. */
    private static String account(String username) {
        // The mobile is derived from the username: "yw1516" drops its first two characters to
        // "1516", giving "139" + "1516" + "00" = "139151600", the number salesAccountSummary
        // expects on the profile tab.
        return (String) store().insert("salesmen", Map.of("username", username, "password", "pw", "realname", "业务" + username,
                "mobile", "139" + username.substring(2) + "00", "avatar", "", "sign", "勤跑客户")).get("id");
    }

    private static PelriLiaMainActivity salesman(String username) {
        // The account is stored before login, because the login request is checked against the
        // stored salesman record.
        account(username);
        return login(username);
    }

    private static String mid() {
        // Reads the id that login saved for the current user, so it is only valid after a login in
        // the same test.
        return CommonUtils.getGuanLiYuanUserID(RuntimeEnvironment.getApplication());
    }

    /** A customer of salesman mid in city/town, as ActivityKeHuAdd leaves it. */
    private static String client(String mid, String name, String city, String town) {
        // Map.of takes at most ten pairs and gives an immutable map, so the first ten fields go
        // through Map.of and are copied into a HashMap that accepts the remaining puts.
        Map<String, Object> c = new HashMap<>(Map.of("mmid", mid, "company", name + "养殖场", "realname", name,
                "mobile", "1391500" + Math.abs(name.hashCode() % 10000), "city", city, "town", town, "address", "一号路",
                "lat", "", "lng", "", "infocomplete", "已到访-信息完善"));
        // The mobile above takes the modulo before Math.abs, so a negative hashCode still yields a
        // value from 0 to 9999 and the number stays seven digits plus at most four.
        c.put("faren", "");
        c.put("dmobile", "");
        // A mutable list is stored for the photo field, so later code that adds to a customer's
        // thumbs does not hit an immutable list.
        c.put("thumbs", new ArrayList<>());
        // The returned id is the customer id that coops, check-ins, memos and intents refer to.
        return (String) store().insert("salesclients", c).get("id");
    }

    /** A coop of customer cid, sent by salesman mid through the stand-in's App.Member.AddClientCoop (as the coop forms send it). */
    private static void coop(String mid, String cid, String... kv) {
        // The request is built by hand and dispatched straight to the backend, so coops are
        // created without going through any screen.
        Backend.Req r = new Backend.Req();
        r.fields.put("service", "App.Member.AddClientCoop");
        r.fields.put("mid", mid);
        r.fields.put("cid", cid);
        // Every coop gets the same default name; callers only add or override fields through kv.
        r.fields.put("coopname", "一号舍");
        // kv is read as key, value pairs; an odd count would index past the end and throw.
        for (int i = 0; i < kv.length; i += 2) r.fields.put(kv[i], kv[i + 1]);
        // The reply text is parsed as JSON and its "data" object is taken, where the service puts
        // its result code.
        JsonObject data = new JsonParser().parse(StandIn.backend().dispatch(r)).getAsJsonObject().getAsJsonObject("data");
        // A code other than 1 fails the test at once, with the whole data object as the message so
        // the backend's complaint is visible.
        assertEquals(data.toString(), 1, data.get("code").getAsInt());
    }

    /** A check-in of salesman mid at customer cid at ts seconds, as BanTuFragment's check-in leaves it. */
    private static void sign(String mid, String cid, long ts) {
        // createtime is stored as a string of epoch seconds, so callers pass now() or offsets from
        // it in seconds.
        store().insert("salessigns", Map.of("mid", mid, "cid", cid, "lat", "38.05", "lng", "114.52", "createtime", String.valueOf(ts)));
    }

    private static long now() {
        // Seconds, not milliseconds, to match the createtime format used by sign().
        return System.currentTimeMillis() / 1000;
    }

    /** The tab position's fragment view of the sales home, after tapping its tab. */
    private static View tab(PelriLiaMainActivity main, int position) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).getChildAt(position).performClick();
        // Only positions 0 and 2 are used; any position other than 0 returns the WoDeFragment
        // view, so a new tab index would need its own branch here.
        return (position == 0 ? main.findFragment(YeWuTongJiFragment.class) : main.findFragment(WoDeFragment.class)).getView();
    }

    /** The archive menu (WoDe "资料档案") of a new salesman. */
    private static ActivityZiLiaoDangAn dangAn(String username) {
        // A fresh account per test keeps each archive test independent of records made by the
        // others.
        PelriLiaMainActivity main = salesman(username);
        tab(main, 2).findViewById(R.id.ziliao_dangan_txt).performClick();
        // StandIn.next is given the launching activity and the expected class, and the test
        // continues on the screen it returns.
        return StandIn.next(main, ActivityZiLiaoDangAn.class);
    }

    /**
     * Sets text directly on the field; no key events or focus changes are simulated.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String string(int id, Object... args) {
        // Formats through the app's resources, so expected texts follow the same string templates
        // the screens use.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The list once its adapter holds n rows. */
    private static RecyclerView rows(View root, int id, int n) {
        // The lookup is done once; the wait below only rechecks the adapter, so the view itself
        // must already be inflated.
        RecyclerView rv = root.findViewById(id);
        // Waits for the exact count n, not at least n, so a list that shows duplicates or extra
        // rows keeps the test waiting.
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** In the picker from started for a result, taps cell child (of group, in a grouped grid), confirms, returns it. */
    private static void pick(Activity from, Class<? extends Activity> picker, int group, int child) {
        // A one-element array lets forResult hand back the request intent, which deliver later
        // needs to route the result.
        Intent[] request = new Intent[1];
        Activity p = forResult(from, picker, request);
        // Picker screens come in two layouts; whichever id is missing gives null, and that decides
        // the branch below.
        ExpandableListView grouped = p.findViewById(R.id.expand_grid);
        GridView grid = p.findViewById(R.id.gridview);
        // The adapter is filled after the picker loads its data, so the cell cannot be made before
        // this wait.
        StandIn.idleUntil(() -> grouped != null ? grouped.getExpandableListAdapter() != null : grid.getAdapter() != null);
        // The cell view is built from the adapter instead of read from the laid-out list, so it
        // works even though Robolectric never lays out or scrolls the grid.
        View cell = grouped != null ? ((ExpandableGridAdapter) grouped.getExpandableListAdapter()).getGridChildView(group, child, null, grouped)
                : grid.getAdapter().getView(child, null, grid);
        // Tapping the name marks the cell as chosen; right_txt then confirms the choice, and the
        // order matters because confirming first would return nothing.
        cell.findViewById(R.id.child_name_txt).performClick();
        p.findViewById(R.id.right_txt).performClick();
        // The result is handed to the opener, which then applies the chosen condition.
        deliver(from, request[0], p);
    }

    /** Confirms the date picker the field id opens (it opens at today). */
    private static void today(Activity a, int id) {
        // The dialog count is taken before the click so nextDialog(count) returns the picker this
        // click opens rather than an older dialog.
        int count = ShadowDialog.getShownDialogs().size();
        a.findViewById(id).performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its visible text; the picker is left at its initial date,
        // today.
        nextDialog(count).findViewsWithText(ok, string(R.string.queding), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match only; a dialog with two views showing that text would get the
        // first one clicked.
        ok.get(0).performClick();
    }

    /**
     * The cast below cannot be checked at runtime, so the caller's declared element type decides
     * what the rows are treated as.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> tableRows(SmartTable<?> table) {
        // Table data is set after the screen's request returns, so rows are read only once it is
        // present.
        StandIn.idleUntil(() -> table.getTableData() != null);
        // getT returns the row objects the table was built from, so assertions check data fields
        // rather than drawn cells.
        return (List<T>) table.getTableData().getT();
    }

    /**
     * The cast is safe only because the filter below keeps instances of cls.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Fragments are added by the activity after setup, so the wait avoids reading an empty
        // fragment list.
        StandIn.idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(cls::isInstance));
        // If two fragments of cls exist, the first one the manager lists is returned.
        return (T) a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    @Test
    public void businessStatistics() {
        // Two customers of one salesman: Zhang San has a coop of 3000 and a check-in, Li Si has a
        // coop of 1000 and none.
        String mid = account("yw1501");
        String zs = client(mid, "张三", "石家庄市", "长安区"), ls = client(mid, "李四", "唐山市", "丰润区");
        coop(mid, zs, "cbrandid", "1401", "ccompanyid", "1411", "fcompanyid", "1421", "fodderid", "1431", "amount", "3000");
        coop(mid, ls, "cbrandid", "1402", "ccompanyid", "1413", "amount", "1000");
        // One check-in is enough for Zhang San to count as visited.
        sign(mid, zs, now());
        // Records are seeded before login, so the first statistics load already sees them.
        PelriLiaMainActivity main = login("yw1501");
        View f = tab(main, 0);
        // The wait is on the customer count because it is filled from an asynchronous reply; the
        // other figures then come from the same reply.
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 2).equals(text(f, R.id.kehu_shuliang_txt)));
        // Two coops, one per customer, give a coop count of 2.
        assertEquals(string(R.string.jisheshuliang, 2), text(f, R.id.jishe_shuliang_txt));
        // Stock is the sum of coop amounts: 3000 + 1000 = 4000.
        assertEquals(string(R.string.cunlanzhishu, 4000), text(f, R.id.cunlan_shuliang_txt));
        // One of two customers has a check-in, so the visited share is 1 / 2 = 50.00%, written
        // with two decimals on a second line.
        assertEquals(string(R.string.yibaifang) + "\n(50.00%)", text(f, R.id.kehushuliang_yibaifang_txt));
        // The unvisited share of stock is Li Si's 1000 of 4000 = 25.00%.
        assertEquals(string(R.string.weibaifang) + "\n(25.00%)", text(f, R.id.cunlan_shuliang_weibaifang_txt));

        // The region picker needs the address data the application loads; the test waits until its
        // load state reaches 2 before opening it.
        StandIn.idleUntil(() -> ((MainApplication) main.getApplication()).load_address_state == 2);
        f.findViewById(R.id.diqu_shaixuan_txt).performClick();
        // Group 1, child 2 of the region grid is the city and district the next assertion expects.
        pick(main, ActivityDiQuXuanZe.class, 1, 2);
        // Only Li Si lives in that district, so the count falls to 1.
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 1).equals(text(f, R.id.kehu_shuliang_txt)));
        assertEquals("唐山市丰润区", text(f, R.id.diqu_shaixuan_tiaojian_txt));
        // One customer shows as two rows, the adapter holding one row more than the customer
        // count; row 0 is the customer.
        assertEquals("李四", text(row(rows(f, R.id.kehu_xinxi_listview, 2), 0), R.id.name));

        // Clearing drops every condition and reloads, so the count returns to 2 and the region
        // label is emptied.
        f.findViewById(R.id.qingkong_tiaojian).performClick();
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 2).equals(text(f, R.id.kehu_shuliang_txt)));
        assertEquals("", text(f, R.id.diqu_shaixuan_tiaojian_txt));
        // The stored name is changed behind the app's back; the list only shows it if the
        // follow-up below makes the statistics reload.
        store().byId("salesclients", ls).put("realname", "李四新");
        // The follow-up screen is built directly with the extras it reads (customer id, name,
        // phone) rather than reached through the list.
        ActivityGenJin visit = Robolectric.buildActivity(ActivityGenJin.class, new Intent(main, ActivityGenJin.class)
                .putExtra("cid", ls).putExtra("name", "李四").putExtra("phone", "")).setup().get();
        type(visit, R.id.kehushuo_edit, "要货");
        // Submitting the follow-up is what should trigger the statistics list to fetch again.
        visit.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(visit::isFinishing);
        RecyclerView list = f.findViewById(R.id.kehu_xinxi_listview);
        // The set comparison ignores row order, and the wait only ends once the list shows the new
        // name, proving the reload.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 3 && new HashSet<>(List.of("张三", "李四新")).equals(
                new HashSet<>(List.of(text(row(list, 0), R.id.name), text(row(list, 1), R.id.name)))));
        assertEquals(3, list.getAdapter().getItemCount());
        f.findViewById(R.id.siliao_shaixuan_txt).performClick();
        // The feed condition picks group 0, child 0; only Zhang San's coop carries feed fields, so
        // he alone matches.
        pick(main, ActivitySiLiaoXuanZe.class, 0, 0);
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 1).equals(text(f, R.id.kehu_shuliang_txt)));
        // The label joins the feed company and feed name with a plus sign.
        assertEquals("正大饲料+蛋鸡高峰料", text(f, R.id.siliao_shaixuan_tiaojian_txt));
        assertEquals("张三", text(row(rows(f, R.id.kehu_xinxi_listview, 2), 0), R.id.name));
        f.findViewById(R.id.jimiao_shaixuan_txt).performClick();
        // The chick condition is added on top of the feed one; no customer matches both, so the
        // count drops to 0.
        pick(main, ActivityJiMiaoXuanZe.class, 1, 0);
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 0).equals(text(f, R.id.kehu_shuliang_txt)));
        // The chick label uses the same joined form as the feed label.
        assertEquals("罗曼粉+河北大午", text(f, R.id.jimiao_shaixuan_tiaojian_txt));

        // the view made again while the fragment stays attached: registered anew, the rows shown once
        f.findViewById(R.id.qingkong_tiaojian).performClick();
        // Conditions are cleared first so the reattached view below is expected to show both
        // customers.
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 2).equals(text(f, R.id.kehu_shuliang_txt)));
        YeWuTongJiFragment stats = fragment(main, YeWuTongJiFragment.class);
        // Detach then attach destroys and recreates the fragment's view while the fragment
        // instance stays, which is the case the comment above covers.
        main.getSupportFragmentManager().beginTransaction().detach(stats).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(stats).commitNow();
        RecyclerView again = stats.getView().findViewById(R.id.kehu_xinxi_listview);
        // Two customers plus the extra row give 3; a listener registered twice would make the list
        // show its rows twice, so the exact count is the check.
        StandIn.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2 + 1);
        // a reply that comes after the user went back from the home pages is dropped
        stats.getView().findViewById(R.id.qingkong_tiaojian).performClick();
        // The clear starts a request, and popping the back stack leaves before its reply arrives;
        // StandIn.leave then lets the reply come in with the home pages gone.
        main.getSupportFragmentManager().popBackStackImmediate();
        StandIn.leave();
    }

    @Test
    public void dataAnalysis() {
        // The subordinate below points at this salesman through pid, which the analysis filter
        // later offers as a choice.
        String mid = account("yw1502");
        String sub = (String) store().insert("salesmen", Map.of("username", "yw1502b", "password", "pw", "realname", "下属甲",
                "pid", mid)).get("id");
        // The salesman's own customer: stock 3000, no feed or package fields.
        coop(mid, client(mid, "张三", "石家庄市", "长安区"), "cbrandid", "1401", "ccompanyid", "1411", "amount", "3000");
        String w5 = client(sub, "王五", "唐山市", "丰润区");
        // Wang Wu carries every field the analysis filter tests: package spec, feed, weight 45 and
        // pack quality, with stock 800.
        coop(sub, w5, "cbrandid", "1401", "ccompanyid", "1411", "packoption", "1441", "fcompanyid", "1421", "fodderid", "1431",
                "weight", "45", "packquality", "2", "amount", "800");
        // Zhao Liu shares the chick fields but has another package option and no weight, so the
        // later filter leaves him out.
        coop(sub, client(sub, "赵六", "唐山市", "丰润区"), "cbrandid", "1401", "ccompanyid", "1411", "packoption", "1442", "amount", "500");
        // Wang Wu is checked in, so he alone counts as visited in the filtered result.
        sign(sub, w5, now());
        PelriLiaMainActivity main = login("yw1502");
        View f = tab(main, 0);
        f.findViewById(R.id.jimiao_shaixuan_txt).performClick();
        // The home page chick condition is set first; data analysis opens with it as its base.
        pick(main, ActivityJiMiaoXuanZe.class, 0, 0);
        StandIn.idleUntil(() -> "海兰褐+华裕农科".equals(text(f, R.id.jimiao_shaixuan_tiaojian_txt)));
        f.findViewById(R.id.shuju_fenxi_txt).performClick();
        ActivityShuJuFenXi fenXi = StandIn.next(main, ActivityShuJuFenXi.class);
        // The base shows only the salesman's own stock of 3000, so the subordinate's customers are
        // not counted before the subordinate is chosen.
        StandIn.idleUntil(() -> string(R.string.cunlanzhishu, 3000).equals(text(fenXi, R.id.cunlan_shuliang_txt)));

        fenXi.findViewById(R.id.shaixuan_txt).performClick();
        Intent[] request = new Intent[1];
        // The filter page is started for a result; every condition below is set on it before it is
        // delivered back.
        ActivityShaiXuan sx = forResult(fenXi, ActivityShaiXuan.class, request);
        sx.findViewById(R.id.jimiao_pinzhong_layout).performClick();
        pick(sx, ActivityJiMiaoXuanZe.class, 0, 0);
        sx.findViewById(R.id.xiashu_pelrilia_layout).performClick();
        // Choosing the subordinate brings his customers into the analysis.
        pick(sx, ActivityPelriLiaXuanZe.class, 0, 0);
        sx.findViewById(R.id.siliao_baifenbi_layout).performClick();
        pick(sx, ActivitySiLiaoBeiFenBiXuanZe.class, 0, 0);
        sx.findViewById(R.id.baozhuang_guige_layout).performClick();
        pick(sx, ActivityGuiGeXuanZe.class, 0, 0);
        // Both visit dates are confirmed at today, so the range covers Wang Wu's check-in made at
        // now().
        today(sx, R.id.baifangguo_start_time);
        today(sx, R.id.baifangguo_end_time);
        // A weight range of 40 to 50 includes Wang Wu's 45 and excludes Zhao Liu, who has no
        // weight.
        type(sx, R.id.start_jingzhong, "40");
        type(sx, R.id.end_jingzhong, "50");
        ((RadioGroup) sx.findViewById(R.id.baozhuang_pinzhi_radiogroup)).check(R.id.puzhuang_radiobtn);
        // tv_confirm closes the filter page with its result; deliver then passes it to the
        // analysis screen.
        sx.findViewById(R.id.tv_confirm).performClick();
        deliver(fenXi, request[0], sx);

        // Only Wang Wu matches every condition, so stock becomes his 800.
        StandIn.idleUntil(() -> string(R.string.cunlanzhishu, 800).equals(text(fenXi, R.id.cunlan_shuliang_txt)));
        assertEquals(string(R.string.kehushuliang, 1), text(fenXi, R.id.kehu_shuliang_txt));
        // The one matching customer has a check-in, so the visited share is 1 / 1 = 100.00%.
        assertEquals(string(R.string.yibaifang) + "\n(100.00%)", text(fenXi, R.id.kehushuliang_yibaifang_txt));
        // The list is found from the window's decor view; one customer again gives two adapter
        // rows.
        assertEquals("王五", text(row(rows(fenXi.getWindow().getDecorView(), R.id.kehu_xinxi_listview, 2), 0), R.id.name));
        // The condition summary names the subordinate and the chosen pack quality, so the test
        // checks it contains both rather than comparing the whole text.
        assertTrue(text(fenXi, R.id.shaixuan_tiaojian).contains("下属甲"));
        assertTrue(text(fenXi, R.id.shaixuan_tiaojian).contains(string(R.string.puzhuang)));
        BarChart chart = fenXi.findViewById(R.id.cunlan_chart);
        // The chart's first data set holds the filtered stock 800; the second holds 3000, the
        // figure the screen showed before this filter.
        assertEquals(800f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(3000f, chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);

        // A filter that matches no customer: the shares of 0 are no "NaN%".
        fenXi.findViewById(R.id.shaixuan_txt).performClick();
        // The request array is reused; forResult overwrites it with this page's request.
        ActivityShaiXuan none = forResult(fenXi, ActivityShaiXuan.class, request);
        // A weight range of 60 to 70 matches no coop, so every share divides zero by zero.
        type(none, R.id.start_jingzhong, "60");
        type(none, R.id.end_jingzhong, "70");
        none.findViewById(R.id.tv_confirm).performClick();
        deliver(fenXi, request[0], none);
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 0).equals(text(fenXi, R.id.kehu_shuliang_txt)));
        for (int id : new int[] {R.id.kehushuliang_yibaifang_txt, R.id.kehushuliang_weibaifang_txt, R.id.jishe_shuliang_yibaifang_txt,
                R.id.jishe_shuliang_weibaifang_txt, R.id.cunlan_shuliang_yibaifang_txt, R.id.cunlan_shuliang_weibaifang_txt}) {
            // Each share field is checked for "NaN" with its own text as the failure message, so a
            // zero total must not be printed as a division result.
            assertTrue(text(fenXi, id), !text(fenXi, id).contains("NaN"));
        }

        // A rating comes back when the page reopens; reset then drops every condition, the subordinate too.
        fenXi.findViewById(R.id.shaixuan_txt).performClick();
        // Only the intent rating is set on this page before it is confirmed.
        ActivityShaiXuan rated = forResult(fenXi, ActivityShaiXuan.class, request);
        ((RatingBar) rated.findViewById(R.id.hezuoyixiang_rate)).setRating(4);
        rated.findViewById(R.id.tv_confirm).performClick();
        deliver(fenXi, request[0], rated);
        fenXi.findViewById(R.id.shaixuan_txt).performClick();
        ActivityShaiXuan reset = forResult(fenXi, ActivityShaiXuan.class, request);
        // The reopened page shows the rating chosen last time, so the filter page is given the
        // current conditions when it opens.
        assertEquals(4f, ((RatingBar) reset.findViewById(R.id.hezuoyixiang_rate)).getRating(), 0);
        // Reset is pressed and then confirm; the delivered result must clear every condition,
        // including the subordinate chosen earlier.
        reset.findViewById(R.id.tv_reset).performClick();
        reset.findViewById(R.id.tv_confirm).performClick();
        deliver(fenXi, request[0], reset);
        // With the subordinate gone, stock and customer count return to the base: 3000 and one
        // customer.
        StandIn.idleUntil(() -> string(R.string.cunlanzhishu, 3000).equals(text(fenXi, R.id.cunlan_shuliang_txt)));
        assertEquals(string(R.string.kehushuliang, 1), text(fenXi, R.id.kehu_shuliang_txt));
    }

    @Test
    public void analysisRefusesAFilterOutsideItsBase() {
        // A logged-in salesman is needed for the screen's requests; the returned activity is not
        // used.
        salesman("yw1517");
        // Two regions: base is the one the screen opens with, other lies outside it.
        ShaiXuanQuYuData base = new ShaiXuanQuYuData(), other = new ShaiXuanQuYuData();
        base.city = "石家庄市";
        base.town = "长安区";
        other.city = "唐山市";
        other.town = "丰润区";
        // The screen is opened directly with a base of one region and empty feed and chick lists,
        // under the extra names the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShuJuFenXi.class)
                .putParcelableArrayListExtra("quyu_data", new ArrayList<>(List.of(base)))
                .putParcelableArrayListExtra("siliao_data", new ArrayList<>()).putParcelableArrayListExtra("jimiao_data", new ArrayList<>());
        ActivityShuJuFenXi fenXi = Robolectric.buildActivity(ActivityShuJuFenXi.class, intent).setup().get();
        // The new account has no customers, so the first load shows a count of 0.
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 0).equals(text(fenXi, R.id.kehu_shuliang_txt)));
        fenXi.findViewById(R.id.shaixuan_txt).performClick();
        ShaiXuanTiaoJianData filter = new ShaiXuanTiaoJianData();
        filter.quYuDataArrayList = new ArrayList<>(List.of(other));
        // The filter page is answered with a result by hand instead of building it, returning a
        // region outside the base.
        shadowOf(fenXi).receiveResult(shadowOf(fenXi).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("shaixuan_tiaojian", filter));
        // The screen refuses the filter and says so in a toast rather than loading the other
        // region.
        assertEquals(string(R.string.tiaojian_bufuhe), StandIn.toast());
    }

    @Test
    public void myFootprints() {
        String mid = account("yw1503");
        // Two customers in one district; only A has a coop.
        String a = client(mid, "甲客户", "石家庄市", "长安区"), b = client(mid, "乙客户", "石家庄市", "长安区");
        coop(mid, a, "amount", "600");
        sign(mid, a, now());
        // Two check-ins at A within the last hour, both inside the screen's initial period.
        sign(mid, a, now() - 3600);
        // B's only check-in is 40 days old, and the assertions below show it falls outside that
        // period.
        sign(mid, b, now() - 40 * 86400);
        PelriLiaMainActivity main = login("yw1503");
        tab(main, 2).findViewById(R.id.my_zuji_txt).performClick();
        ActivityMyZuJi zuJi = StandIn.next(main, ActivityMyZuJi.class);
        // Only A counts as a visited customer, so the count is 1 and the stock is A's 600.
        StandIn.idleUntil(() -> string(R.string.kehushuliang, 1).equals(text(zuJi, R.id.kehu_shuliang_txt)));
        assertEquals(string(R.string.cunlanzhishu, 600), text(zuJi, R.id.cunlan_shuliang_txt));
        BaiduMap map = ((TextureMapView) zuJi.findViewById(R.id.bmapView)).getMap();
        // Each of A's two check-ins gets its own marker; B's old one adds none.
        assertEquals(2, map.getOverlays().stream().filter(o -> o instanceof Marker).count());
        // A text overlay carries the customer's name next to the markers.
        assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof Text && "甲客户".equals(((Text) o).getText())));

        // Emptying the start date and querying must stop with a toast rather than sending the
        // query.
        type(zuJi, R.id.baifangguo_start_time, "");
        zuJi.findViewById(R.id.chaxun).performClick();
        assertEquals(string(R.string.shuru_baifang_start_time), StandIn.toast());
    }

    @Test
    public void calendarMemos() {
        String mid = account("yw1504");
        String cid = client(mid, "孙七", "石家庄市", "长安区");
        PelriLiaMainActivity main = login("yw1504");
        tab(main, 2).findViewById(R.id.beiwanglu_txt).performClick();
        ActivityRiLi riLi = StandIn.next(main, ActivityRiLi.class);
        // The calendar grid is filled through its adapter, which exists only after the screen's
        // load.
        GridView days = riLi.findViewById(R.id.riqi_gridview);
        StandIn.idleUntil(() -> days.getAdapter() != null);
        // ISO form, as LocalDate.toString gives it, is the date format the grid items hold.
        String today = LocalDate.now().toString();
        int cell = 0;
        while (!today.equals(((RiLiBeiWangLuData) days.getAdapter().getItem(cell)).date)) cell++;
        // A day with no memos opens the add page.
        days.getAdapter().getView(cell, null, days).findViewById(R.id.day_txt).performClick();
        ActivityAddBeiWangLu add = StandIn.next(riLi, ActivityAddBeiWangLu.class);

        add.findViewById(R.id.xinzeng_yonghu).performClick();
        Intent[] request = new Intent[1];
        // Adding a customer opens a search page for a result; the salesman's only customer is the
        // single row.
        ActivitySearch search = forResult(add, ActivitySearch.class, request);
        row(rows(search.getWindow().getDecorView(), R.id.recycler_list, 1), 0).findViewById(R.id.select_image).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        deliver(add, request[0], search);
        // Choosing the customer adds one memo row to the add page, which the test then fills.
        View memo = row(rows(add.getWindow().getDecorView(), R.id.add_beiwanglu_listview, 1), 0);
        // Committing with no memo type set is refused with a toast.
        add.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.beiwanglu_empty), StandIn.toast());
        // Type row 1 is the one saved as "动保" below.
        pickRow(memo.findViewById(R.id.leibie_xiala), 1);
        ((TextView) memo.findViewById(R.id.beizhu_txt)).setText("送疫苗样品");
        add.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(add::isFinishing);
        // The memo is found by customer id and must carry the chosen type and today's date.
        Map<String, Object> saved = store().first("salesmemos", "cid", cid);
        assertEquals("动保", saved.get("type"));
        assertEquals(today, saved.get("date"));

        // A copy of cell is needed because the lambda below may only capture effectively final
        // locals, and cell was changed in the loop.
        int at = cell;
        // The calendar learns of the new memo asynchronously; the wait ends once today's cell
        // lists its type.
        StandIn.idleUntil(() -> ((RiLiBeiWangLuData) days.getAdapter().getItem(at)).types.contains("动保"));
        // Now that the day has a memo, the same tap opens the memo list instead of the add page.
        days.getAdapter().getView(cell, null, days).findViewById(R.id.day_txt).performClick();
        ActivityBeiWangLuList list = StandIn.next(riLi, ActivityBeiWangLuList.class);
        View first = row(rows(list.getWindow().getDecorView(), R.id.beiwanglu_listview, 1), 0);
        assertEquals("孙七", text(first, R.id.kehu_name_txt));
        assertEquals("送疫苗样品", text(first, R.id.beizhu_txt));
        // The list shows the memo's date in its create time field, equal to today.
        assertEquals(today, text(first, R.id.create_time_txt));
    }

    @Test
    public void healthProgram() {
        ActivityZiLiaoDangAn dangAn = dangAn("yw1505");
        dangAn.findViewById(R.id.baojianchengxu_txt).performClick();
        // The health program table gets its rows from the screen's request; four rows are
        // expected.
        List<BaoJianChengXuData> program = tableRows(StandIn.next(dangAn, ActivityBaoJianChengXu.class).findViewById(R.id.table));
        assertEquals(4, program.size());
        // The first row's age range and the last row's stage are spot checks of field mapping.
        assertEquals("1~7", program.get(0).riling_qujian);
        assertEquals("产蛋高峰", program.get(3).main);
    }

    @Test
    public void immunizationProgram() {
        ActivityZiLiaoDangAn dangAn = dangAn("yw1506");
        dangAn.findViewById(R.id.mianyichengxu_txt).performClick();
        // The immunization table is read the same way, with five rows.
        List<MianYiChengXuData> program = tableRows(StandIn.next(dangAn, ActivityMianYiChengXu.class).findViewById(R.id.table));
        assertEquals(5, program.size());
        assertEquals("马立克疫苗", program.get(0).vaccinename);
        // Days are compared as strings, since the row field holds text.
        assertEquals("120", program.get(4).days);
    }

    @Test
    public void chickBreedAgent() {
        ActivityZiLiaoDangAn dangAn = dangAn("yw1507");
        dangAn.findViewById(R.id.shangchuan_jimiao_txt).performClick();
        ActivityShangChuanJiMiaoDaiLiShang up = StandIn.next(dangAn, ActivityShangChuanJiMiaoDaiLiShang.class);
        // Committing an empty form first reports the missing chick breed.
        up.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.jimiaopinzhong_hint), StandIn.toast());
        // Row 2 of the breed drop-down fills the breed field with the name the next line expects.
        pickRow(up.findViewById(R.id.jimiao_pinzhong_xiala), 2);
        assertEquals("京红1号", text(up, R.id.jimiao_pinzhong_edit));
        // With a breed but no agent name, the next check reports the missing agent.
        up.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.shurudailishang), StandIn.toast());
        type(up, R.id.dailishang_edit, "鲁东代理");
        type(up, R.id.dailishang_phone_edit, "13915001050");
        up.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(up::isFinishing);
        // The agent record is found by its name and must hold the chosen breed's id and the
        // current salesman's id.
        Map<String, Object> agent = store().first("chickcompanies", "companyname", "鲁东代理");
        assertEquals("1403", agent.get("brandid"));
        assertEquals(mid(), agent.get("mid"));
    }

    @Test
    public void feedCatalogue() {
        ActivityZiLiaoDangAn dangAn = dangAn("yw1508");
        dangAn.findViewById(R.id.siliao_txt).performClick();
        ActivitySiLiao siLiao = StandIn.next(dangAn, ActivitySiLiao.class);
        ExpandableListView list = siLiao.findViewById(R.id.expand_list);
        // The feed list is filled after loading; the adapter exists only then.
        StandIn.idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Two feed companies form the groups; group 1 is shown expanded.
        assertEquals(2, a.getGroupCount());
        assertTrue(list.isGroupExpanded(1));
        assertEquals("正大饲料", text(a.getGroupView(0, true, null, list), R.id.group_name_txt));
        assertEquals(2, a.getChildrenCount(0));
        // Group 1's first child is a feed name, checked through a freshly made child view.
        assertEquals("育雏料", text(a.getChildView(1, 0, true, null, list), R.id.child_name_txt));
        // The title bar's right button reads as the upload action and opens the upload screen.
        assertEquals(string(R.string.shangchuan_siliao), text(siLiao, R.id.right_txt));
        siLiao.findViewById(R.id.right_txt).performClick();
        StandIn.next(siLiao, ActivityShangChuanSiLiao.class);
    }

    @Test
    public void feedDetailAndComparison() {
        salesman("yw1509");
        // A feed photo record for the first feed gives the detail screen one photo to list.
        store().insert("feedphotos", Map.of("mid", mid(), "fcompanyid", "1421", "fodderid", "1431",
                "thumbs", List.of("http://api.example/uploads/label.png"), "createtime", Store.now()));
        // The feed list is built directly, since the test needs only a logged-in salesman.
        ActivitySiLiao siLiao = Robolectric.buildActivity(ActivitySiLiao.class).setup().get();
        ExpandableListView list = siLiao.findViewById(R.id.expand_list);
        StandIn.idleUntil(() -> list.getExpandableListAdapter() != null);
        // Tapping group 0's first child opens the detail of that feed.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.child_name_txt).performClick();
        ActivitySiLiaoXiangQing detail = StandIn.next(siLiao, ActivitySiLiaoXiangQing.class);
        assertEquals("蛋鸡高峰料", text(detail, R.id.siliao_mingcheng_txt));
        // The composition table has five ingredient rows; the first is protein at 16.5.
        List<SiLiaoChengFenItemData> composition = tableRows(detail.findViewById(R.id.table));
        assertEquals(5, composition.size());
        assertEquals("粗蛋白", composition.get(0).materialname);
        assertEquals("16.5", composition.get(0).values);
        // One stored photo shows as one row; the returned list is not needed.
        rows(detail.getWindow().getDecorView(), R.id.recycler, 1);

        detail.findViewById(R.id.right_txt).performClick();
        ActivitySiLiaoXuanZeDuiBi choose = StandIn.next(detail, ActivitySiLiaoXuanZeDuiBi.class);
        ExpandableListView feeds = choose.findViewById(R.id.expand_list);
        StandIn.idleUntil(() -> feeds.getExpandableListAdapter() != null);
        // Comparing with nothing checked is refused with a toast.
        choose.findViewById(R.id.duibi).performClick();
        assertEquals(string(R.string.xuanze_siliao_hint), StandIn.toast());
        ExpandableListAdapter a = feeds.getExpandableListAdapter();
        // The checkbox of group 0's first feed, the one whose detail is open, is hidden, so it
        // cannot be picked against itself.
        assertEquals(View.GONE, a.getChildView(0, 0, false, null, feeds).findViewById(R.id.siliao_check).getVisibility());
        ((CheckBox) a.getChildView(0, 1, false, null, feeds).findViewById(R.id.siliao_check)).setChecked(true);
        ((CheckBox) a.getChildView(1, 0, false, null, feeds).findViewById(R.id.siliao_check)).setChecked(true);
        // Two more feeds are checked, so the comparison holds three feeds.
        choose.findViewById(R.id.duibi).performClick();
        SmartTable<FengZhuangSiLiaoChengFenData> table = StandIn.next(choose, ActivitySiliaoDuibi.class).findViewById(R.id.table);
        List<FengZhuangSiLiaoChengFenData> compared = tableRows(table);
        assertEquals(5, compared.size());
        // Row 0 holds one value per compared feed, in the order 30.0, 42.0, 16.5, where 16.5
        // matches the detail feed's protein.
        assertEquals(List.of("30.0", "42.0", "16.5"), List.of(compared.get(0).siliao1value1, compared.get(0).siliao1value2,
                compared.get(0).siliao1value3));
        // The second row's first value is empty text, not null.
        assertEquals("", compared.get(1).siliao1value1);
        // Column 1's third child column is named after the detail feed, the feed whose value sits
        // third in row 0.
        assertEquals("蛋鸡高峰料", ((Column<?>) table.getTableData().getColumns().get(1).getChildren().get(2)).getColumnName());
    }

    @Test
    public void uploadFeedPhotos() throws Exception {
        salesman("yw1510");
        ActivitySiLiao siLiao = Robolectric.buildActivity(ActivitySiLiao.class).setup().get();
        siLiao.findViewById(R.id.right_txt).performClick();
        ActivityShangChuanSiLiao up = StandIn.next(siLiao, ActivityShangChuanSiLiao.class);
        // An empty upload first reports the missing feed brand.
        up.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.siliaopinpai_hint), StandIn.toast());
        // The two-level drop-down picks option 1 then its child 0, and the field shows both names
        // joined by a plus sign.
        pickOptions(up.findViewById(R.id.siliaopinpai_xiala), 1, 0);
        assertEquals("大北农+育雏料", text(up, R.id.siliaopinpai_edit));
        up.findViewById(R.id.commit).performClick();
        // With a brand but no photo, the next check reports the missing picture.
        assertEquals(string(R.string.xuanzetupian), StandIn.toast());
        addPhoto(up, up.findViewById(R.id.recycler));
        up.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(up::isFinishing);
        // The photo record is found by the salesman's id and must hold the chosen feed's id and
        // the one added photo.
        Map<String, Object> photo = store().first("feedphotos", "mid", mid());
        assertEquals("1433", photo.get("fodderid"));
        assertEquals(1, ((List<?>) photo.get("thumbs")).size());
    }

    @Test
    public void suppliersAndRatings() {
        ActivityZiLiaoDangAn dangAn = dangAn("yw1511");
        dangAn.findViewById(R.id.danshang_txt).performClick();
        // The list is built from the intent the archive menu started, keeping the controller so
        // the list can be paused and resumed later.
        ActivityController<ActivityGongYingShang> c = Robolectric.buildActivity(ActivityGongYingShang.class,
                shadowOf(dangAn).getNextStartedActivity()).setup();
        ActivityGongYingShang list = c.get();
        // The title shows which supplier kind the menu opened.
        assertEquals(string(R.string.danshang), text(list, R.id.title_txt));
        // One supplier row is expected before anything is added.
        rows(list.getWindow().getDecorView(), R.id.gongyingshang_list, 1);
        // The test asserts the supplier list service name is absent from the backend's
        // plainServices.
        assertFalse(StandIn.backend().plainServices.contains("App.Base.GetMerchList"));
        list.findViewById(R.id.right_txt).performClick();
        ActivityGongYingShangXinXiEdit add = StandIn.next(list, ActivityGongYingShangXinXiEdit.class);
        // An empty form is refused for the missing supplier name.
        add.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.shuru_gongyingshang_name), StandIn.toast());
        type(add, R.id.gongyingshang_name_edit, "新蛋商");
        type(add, R.id.gongyingshang_phone_edit, "13915001090");
        type(add, R.id.pingjia_edit, "收蛋及时");
        add.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(add::isFinishing);

        // Pausing and resuming the list makes it fetch again, so the new supplier appears as row
        // 1.
        c.pause().resume();
        RecyclerView merchs = rows(list.getWindow().getDecorView(), R.id.gongyingshang_list, 2);
        assertEquals("新蛋商", text(row(merchs, 1), R.id.gongyingshang_name_txt));
        row(merchs, 1).findViewById(R.id.chakanpingjia_txt).performClick();
        ActivityGongYingShangXinXiEdit rate = StandIn.next(list, ActivityGongYingShangXinXiEdit.class);
        // Opening the rating link shows the supplier's existing rating, one row, from the text
        // given when it was added.
        rows(rate.getWindow().getDecorView(), R.id.pingjia_list, 1);
        // Committing with no rating text is refused.
        rate.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.pingjia_hint), StandIn.toast());
        type(rate, R.id.pingjia_edit, "价格公道");
        rate.findViewById(R.id.commit).performClick();
        // The rating page stays open after commit and lists the new rating first, at row 0.
        RecyclerView comments = rows(rate.getWindow().getDecorView(), R.id.pingjia_list, 2);
        assertEquals("价格公道", text(row(comments, 0), R.id.pingjia_content_txt));

        // The edit link opens the same edit screen, and a changed phone must reach the stored
        // supplier.
        row(merchs, 1).findViewById(R.id.edit_txt).performClick();
        ActivityGongYingShangXinXiEdit edit = StandIn.next(list, ActivityGongYingShangXinXiEdit.class);
        type(edit, R.id.gongyingshang_phone_edit, "13915001099");
        edit.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(edit::isFinishing);
        assertEquals("13915001099", store().first("merchs", "realname", "新蛋商").get("mobile"));
    }

    /** My documents (WoDe "我的档案") of a new salesman with one photo and one video document. */
    private static ActivityWoDeWenDang documents(String username) {
        String mid = account(username);
        // One photo document (type "1") with one picture.
        store().insert("salesdocs", Map.of("mid", mid, "type", "1", "thumbs", List.of("http://api.example/uploads/a.png"),
                "video", "", "remark", "鸡舍外景", "createtime", Store.now()));
        // One video document (type "2") with a video link and no pictures.
        store().insert("salesdocs", Map.of("mid", mid, "type", "2", "thumbs", List.of(), "video", "http://api.example/uploads/v.mp4",
                "remark", "喂料视频", "createtime", Store.now()));
        PelriLiaMainActivity main = login(username);
        tab(main, 2).findViewById(R.id.wode_dangan_txt).performClick();
        // The documents screen holds a photo fragment and a video fragment, each listing its own
        // type.
        return StandIn.next(main, ActivityWoDeWenDang.class);
    }

    @Test
    public void myDocuments() {
        ActivityWoDeWenDang docs = documents("yw1512");
        View photos = fragment(docs, DangAnTuPianFragment.class).getView();
        // Each fragment shows two adapter rows for its single document, and the photo row shows
        // its remark.
        assertEquals("鸡舍外景", text(row(rows(photos, R.id.recycler_list, 2), 0), R.id.wenzi_edit));
        rows(fragment(docs, DangAnShiPinFragment.class).getView(), R.id.recycler_list, 2);
    }

    @Test
    public void photoDocument() throws Exception {
        ActivityWoDeWenDang docs = documents("yw1513");
        View photos = fragment(docs, DangAnTuPianFragment.class).getView();
        // Waiting for the first load before adding keeps the later count of 3 from being reached
        // by the initial load.
        rows(photos, R.id.recycler_list, 2);
        photos.findViewById(R.id.add_tupian_layout).performClick();
        ActivityAddTuPianWenDang add = StandIn.next(docs, ActivityAddTuPianWenDang.class);
        // Uploading with no picture is refused with a toast.
        add.findViewById(R.id.upload).performClick();
        assertEquals(string(R.string.shangchuan_tupianwendang), StandIn.toast());
        addPhoto(add, add.findViewById(R.id.recycler));
        type(add, R.id.wenzi_edit, "新鸡舍");
        add.findViewById(R.id.upload).performClick();
        StandIn.idleUntil(add::isFinishing);
        // The new document makes the list grow from 2 to 3 rows without reopening the screen.
        rows(photos, R.id.recycler_list, 3);
        Map<String, Object> doc = store().first("salesdocs", "remark", "新鸡舍");
        assertEquals("1", doc.get("type"));
        assertTrue(((List<?>) doc.get("thumbs")).get(0).toString().startsWith("http://"));
    }

    @Test
    public void videoDocument() throws Exception {
        ActivityWoDeWenDang docs = documents("yw1514");
        View videos = fragment(docs, DangAnShiPinFragment.class).getView();
        // The video fragment is loaded the same way before the add.
        rows(videos, R.id.recycler_list, 2);
        videos.findViewById(R.id.add_tupian_layout).performClick();
        ActivityAddShiPinWenDang add = StandIn.next(docs, ActivityAddShiPinWenDang.class);
        add.findViewById(R.id.upload).performClick();
        assertEquals(string(R.string.shangchuan_shipinwendang), StandIn.toast());
        // addPhoto is used for the video page too; the file picked is saved as the document's
        // video.
        addPhoto(add, add.findViewById(R.id.recycler));
        type(add, R.id.wenzi_edit, "防疫视频");
        add.findViewById(R.id.upload).performClick();
        StandIn.idleUntil(add::isFinishing);
        rows(videos, R.id.recycler_list, 3);
        Map<String, Object> doc = store().first("salesdocs", "remark", "防疫视频");
        assertEquals("2", doc.get("type"));
        assertTrue(doc.get("video").toString().startsWith("http://"));
    }

    @Test
    public void editSalesProfile() throws Exception {
        PelriLiaMainActivity main = salesman("yw1515");
        View me = tab(main, 2);
        // The profile tab loads the signature asynchronously, so the wait precedes opening the
        // profile.
        StandIn.idleUntil(() -> "勤跑客户".equals(text(me, R.id.qianming_txt)));
        me.findViewById(R.id.person_profile_layout).performClick();
        ActivityPersonProfile profile = StandIn.next(main, ActivityPersonProfile.class);
        assertEquals("业务yw1515", text(profile, R.id.xingming_txt));
        // An empty signature is refused with a toast.
        type(profile, R.id.gexingqianming_edit, "");
        profile.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.shuru_gexingqianming), StandIn.toast());

        // Camera and storage permissions are granted first, so tapping the avatar goes straight to
        // choosing a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.roundimageview).performClick();
        pickFile(profile);
        type(profile, R.id.gexingqianming_edit, "诚信服务");
        profile.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(profile::isFinishing);
        // After saving, the profile tab shows the new signature without being reopened.
        StandIn.idleUntil(() -> "诚信服务".equals(text(me, R.id.qianming_txt)));
        assertTrue(store().byId("salesmen", mid()).get("avatar").toString().startsWith("http://"));
    }

    @Test
    public void salesAccountSummary() {
        View me = tab(salesman("yw1516"), 2);
        // The name comes from account(), which prefixes the realname with "业务".
        StandIn.idleUntil(() -> "业务yw1516".equals(text(me, R.id.name_txt)));
        // The phone comes from account()'s derivation: "1516" inside "139" and "00".
        assertEquals("139151600", text(me, R.id.phone_num_txt));
        assertEquals("勤跑客户", text(me, R.id.qianming_txt));
        // The test asserts the member info service name is absent from the backend's
        // plainServices.
        assertFalse(StandIn.backend().plainServices.contains("App.Member.Info"));
    }

    @Test
    public void switchBackOrLogOut() {
        account("yw1518");
        // The controller is kept so the sales home can be destroyed at the end.
        ActivityController<PelriLiaMainActivity> home = home("yw1518");
        PelriLiaMainActivity main = home.get();
        View me = tab(main, 2);
        // Switching opens the farmer main screen in a new, cleared task.
        me.findViewById(R.id.settings_qiehuan_kanjihui_layout).performClick();
        Intent farmer = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), farmer.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, farmer.getFlags());
        // After switching, the saved role is 1 and the saved user id is still the salesman's.
        assertEquals(1, CommonUtils.getUserJueSe(main));
        assertEquals(store().first("salesmen", "username", "yw1518").get("id"), mid());

        // The role is set back to 2 directly, so the exit path below has a sales role to reset.
        CommonUtils.saveUserJueSe(main.getSharedPreferences("user_info", 0), 2);
        int count = ShadowDialog.getShownDialogs().size();
        me.findViewById(R.id.settings_exit_layout).performClick();
        // Exit asks for confirmation; the next shown dialog's confirm button is pressed.
        nextDialog(count).findViewById(R.id.dialog_queding_txt).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(main).getNextStartedActivity().getFlags());
        // Logging out also starts a cleared task, resets the role to 1 and removes the saved user
        // id.
        assertEquals(1, CommonUtils.getUserJueSe(main));
        assertNull(main.getSharedPreferences("user_info", 0).getString("user_guanliyuan_id", null));
        home.destroy(); // the cleared task ends the sales home (and its listeners)
    }

    @Test
    public void leftoverFeedTable() {
        // The screen is opened directly with no extras; the test checks only its title and that
        // back finishes it.
        ActivityDuiBiSiLiao table = Robolectric.buildActivity(ActivityDuiBiSiLiao.class).setup().get();
        assertEquals(string(R.string.siliaoxiangqing), text(table, R.id.title_txt));
        table.findViewById(R.id.back_img).performClick();
        assertTrue(table.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void breedNorms() throws Exception {
        String mid = account("yw1519");
        String cid = client(mid, "周八", "石家庄市", "长安区");
        // The coop's outtime lies 30 days back, from which the norms screen works out the current
        // week of age.
        coop(mid, cid, "cbrandid", "1401", "ccompanyid", "1411", "outtime", LocalDate.now().minusDays(30).toString());
        login("yw1519");
        ActivityKeHuXiangQing detail = Robolectric.buildActivity(ActivityKeHuXiangQing.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityKeHuXiangQing.class).putExtra("cid", cid)).setup().get();
        // The customer detail pager has three pages; page 1 holds the coop view.
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.viewPager);
        StandIn.idleUntil(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1);
        // Robolectric does no layout by itself; measuring and laying out at 1080 wide places each
        // page at a multiple of 1080, so page 1 starts at left 1080.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 4000);
        View coop = null;
        // The coop page is found by its left edge rather than by child index, since the pager's
        // child order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == 1080) coop = pager.getChildAt(i);
        coop.findViewById(R.id.biaozhuntizhong_txt).performClick();
        ActivityBiaoZhunShuJu norms = StandIn.next(detail, ActivityBiaoZhunShuJu.class);
        SmartTable<BiaoZhunData> table = norms.findViewById(R.id.table);
        // The norms table has eight rows.
        assertEquals(8, tableRows(table).size());
        // The outtime 30 days back shows as week 5, and the standard weight for it as 360.
        assertEquals(string(R.string.dangqianzhouling, "5"), text(norms, R.id.dangqian_zhouling_txt));
        assertEquals(string(R.string.biaozhun_tizhong, "360"), text(norms, R.id.biaozhuntizhong_txt));
        assertEquals("海兰褐", text(norms, R.id.pinzhong_name_txt));

        // The cell background format is read from TableConfig's private field by reflection, since
        // the test needs to query it directly.
        Field f = TableConfig.class.getDeclaredField("contentCellBackgroundFormat");
        f.setAccessible(true);
        BaseCellBackgroundFormat<CellInfo> marked = (BaseCellBackgroundFormat<CellInfo>) f.get(table.getConfig());
        // A blank CellInfo with only its column set is enough to ask which color that column gets.
        CellInfo cell = new CellInfo();
        cell.column = table.getTableData().getColumns().get(1);
        // Cells of column 1 get the app background color, while column 2 gets 0, so only column 1
        // is marked.
        assertEquals(norms.getColor(R.color.bg_app), marked.getBackGroundColor(cell));
        cell.column = table.getTableData().getColumns().get(2);
        assertEquals(0, marked.getBackGroundColor(cell));
    }
}
