/*
 * Drives the sales assistant's screens end to end under Robolectric: each test seeds salesmen,
 * customers, coops and logs as rows in store(), logs in through the real login screen, and then
 * clicks, types and picks through the real activities and fragments. Static helpers handle the
 * shared mechanics: GPS state on the shadow LocationManager, laying out RecyclerView rows, finding
 * dialogs by counting ShadowDialog's shown list before an action, and answering started-for-result
 * intents. The login writes the admin id that mid() reads back, so account rows and server calls
 * that use mid() only make sense after a login. Results are checked both on screen and in the rows
 * the StandIn backend leaves in store().
 */
package com.pelrilia.zhushou;

import static com.alviria.kanjihui.StandIn.deliver;
import static com.alviria.kanjihui.StandIn.forResult;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.StandIn;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.BottomBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.fragment.BanTuFragment;
import com.pelrilia.zhushou.fragment.YeWuTongJiFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** The sales assistant's map, customers, coops, follow-ups and photos. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {
    /**
     * The device fix most tests pass to gps(). Customer points in the tests are placed relative to
     * it; for example 38.045/114.515 lies roughly 0.7 km away, while 38.40/114.51 lies about 40 km
     * north.
     */
    private static final double LAT = 38.04, LNG = 114.51;

    /** Some jobs reach the stand-in before their test touches it, so it runs from the start. */
    @Before
    public void standIn() {
        // The returned backend is discarded; only the call matters here.
        StandIn.backend();
    }

    /** Logs username in through the real PelriLiaLoginActivity and returns the main screen it opens. */
    private static PelriLiaMainActivity login(String username, String password) {
        // setup() takes the activity through create, start and resume, so the form views exist
        // before text is set on them.
        PelriLiaLoginActivity login = Robolectric.buildActivity(PelriLiaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phonenum_edit)).setText(username);
        ((EditText) login.findViewById(R.id.user_password_edit)).setText(password);
        // The click sends the login request, and idleUntil keeps running queued work until the
        // login screen finishes. Only then is the activity it started looked up, so a login that
        // never finishes never reaches next().
        login.findViewById(R.id.denglu_btn).performClick();
        StandIn.idleUntil(login::isFinishing);
        return StandIn.next(login, PelriLiaMainActivity.class);
    }

    /** A new salesman account with password "pw", as the back office makes it; returns its id. */
    private static String account(String username) {
        // The salesmen row uses empty strings rather than nulls for mobile, avatar and sign,
        // because Map.of rejects null values. The id comes from the row that insert returns.
        return (String) store().insert("salesmen", Map.of("username", username, "password", "pw",
                "realname", "业务" + username, "mobile", "", "avatar", "", "sign", "")).get("id");
    }

    private static PelriLiaMainActivity salesman(String username) {
        // The account is created before login() so that the login screen finds username with
        // password "pw".
        account(username);
        return login(username, "pw");
    }

    /**
     * Reads the admin id that the login stored in preferences; before any login it holds whatever
     * was left there.
     */
    private static String mid() {
        return CommonUtils.getGuanLiYuanUserID(RuntimeEnvironment.getApplication());
    }

    /** A customer of salesman mid, as ActivityKeHuAdd leaves it; lat "" = not located. */
    private static String client(String mid, String name, String lat, String lng) {
        // A HashMap copy is needed because Map.of takes at most ten pairs, and the three extra
        // fields below would make thirteen. With an empty lat and lng the customer counts as not
        // located: such a customer gets no map marker and cannot check in.
        Map<String, Object> c = new HashMap<>(Map.of("mmid", mid, "company", name + "养殖场", "realname", name,
                "mobile", "13914000000", "city", "石家庄市", "town", "长安区", "address", "一号路",
                "lat", lat, "lng", lng, "infocomplete", "未到访"));
        // An empty faren together with an empty name is the case searchAndPickCustomers adds, and
        // that customer lands under "#".
        c.put("faren", "");
        c.put("dmobile", "");
        // The thumbs list starts empty and is mutable, unlike a List.of value.
        c.put("thumbs", new ArrayList<>());
        return (String) store().insert("salesclients", c).get("id");
    }

    /** GPS on, location permission granted, and the given last known GPS fix (null = none). */
    private static void gps(boolean on, Double lat, Double lng) {
        // Both location permissions are granted on every call, so the on flag only decides whether
        // the GPS provider is enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // When on is false the main screen shows its GPS dialogs instead of locating.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // A null lat stays a null Location, and setting that clears a fix left by an earlier gps()
        // call in the same test. editCustomerAndCoops relies on this when it switches to no fix.
        Location l = null;
        if (lat != null) {
            l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            // The fix is stamped with the current wall-clock time.
            l.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static BanTuFragment banTu(PelriLiaMainActivity main) {
        // The map tab of the main screen, looked up by class.
        return main.findFragment(BanTuFragment.class);
    }

    private static BaiduMap map(View root) {
        // Works on any root that holds a bmapView, both the map tab and the info page of the
        // detail and edit screens.
        return ((TextureMapView) root.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Keeps only the Marker overlays. In customersOnTheMap two overlays give one marker, so
     * non-marker overlays share the list.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        map.getOverlays().forEach(o -> {
            if (o instanceof Marker) markers.add((Marker) o);
        });
        return markers;
    }

    /** The customer list of the map tab once it holds n rows. */
    private static RecyclerView list(BanTuFragment f, int n) {
        // The wait ends only at the exact count n, so it also covers a list that has to shrink,
        // such as after a marker click or a nearby search.
        RecyclerView rv = f.getView().findViewById(R.id.kehu_listview);
        // getAdapter() is called on each check; the wait assumes an adapter is already set.
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** The row view at position, laid out. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView binds holders only for laid-out rows, so the list is measured and laid out
        // at a fixed 1080 by 4000 px first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
        // row beyond the 4000 px height would fail on itemView.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the next dialog shown after count dialogs and returns its content. */
    static View nextDialog(int count) {
        // count must be taken before the action that opens the dialog. Otherwise a dialog that is
        // already shown would satisfy the wait.
        StandIn.idleUntil(() -> ShadowDialog.getShownDialogs().size() > count);
        // The latest dialog is assumed to be the one the action opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps row position of a ContentPicker shown by click. */
    static void pickRow(View click, int position) {
        pickRowAfter(click::performClick, position);
    }

    private static void pickRowAfter(Runnable click, int position) {
        // The dialog count is read before click runs, so nextDialog waits for the picker that the
        // click opens.
        int count = ShadowDialog.getShownDialogs().size();
        click.run();
        ListView lv = nextDialog(count).findViewById(R.id.content_listview);
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // passed as the id too.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Picks the rows of the options picker shown by click and confirms. */
    static void pickOptions(View click, int... rows) {
        // The dialog count is read before the click, as in pickRowAfter.
        int count = ShadowDialog.getShownDialogs().size();
        click.performClick();
        View dialog = nextDialog(count);
        for (int i = 0; i < rows.length; i++) {
            // Columns are found by tag "options1", "options2" and so on, with rows[i] tapped in
            // column i+1. For example, fillClient's pickOptions(view, 1, 2) taps row 1 of the
            // first column and row 2 of the second, which reads back as 唐山市丰润区.
            ListView lv = dialog.findViewWithTag("options" + (i + 1));
            lv.performItemClick(lv.getAdapter().getView(rows[i], null, lv), rows[i], rows[i]);
        }
        // Nothing is taken over until "submit" is tapped.
        dialog.findViewWithTag("submit").performClick();
    }

    /** Picks one image in the picker the grid's add cell opens on host. */
    static void addPhoto(Activity host, RecyclerView grid) throws Exception {
        // The camera and storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add cell is taken to be the grid's last item, at position itemCount - 1.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        pickFile(host);
    }

    /** Answers the picker that host started last with a new image file. */
    static void pickFile(Activity host) throws Exception {
        // Takes the next intent started for a result, so each pick consumes one request. Two
        // addPhoto calls in a row answer two separate requests.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("pic", ".png");
        // A new temp file with a .png suffix and a few bytes, so each pick gets a distinct real
        // file.
        Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Answers with RESULT_OK and the file's Uri as the data, as a gallery pick would.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** A coop or follow-up of customer cid through the stand-in's own service (as the forms send them). */
    private static String send(String service, String cid, String... kv) {
        // Builds the same request fields that the forms send, with service, mid from the current
        // login, and cid.
        Backend.Req r = new Backend.Req();
        r.fields.put("service", service);
        r.fields.put("mid", mid());
        r.fields.put("cid", cid);
        // kv is read as key/value pairs in order; an odd count would throw on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) r.fields.put(kv[i], kv[i + 1]);
        // dispatch returns the reply as JSON text, and only its "data" object is checked.
        JsonObject data = new JsonParser().parse(StandIn.backend().dispatch(r)).getAsJsonObject().getAsJsonObject("data");
        // The assertion message is the data object itself, so a failing reply shows what the
        // backend said.
        assertEquals(data.toString(), 1, data.get("code").getAsInt());
        // Returns the new coop id when the reply carries one, and null otherwise.
        return data.has("coopid") ? data.get("coopid").getAsString() : null;
    }

    /** The detail screen of customer cid as the list rows start it, once its pages are built. */
    private static ActivityKeHuXiangQing detail(String cid, int pages) {
        // Built with only the "cid" extra, matching what a customer row starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityKeHuXiangQing.class).putExtra("cid", cid);
        ActivityKeHuXiangQing detail = Robolectric.buildActivity(ActivityKeHuXiangQing.class, intent).setup().get();
        // The pager count is waited for, since pages are added only as the customer's data
        // arrives. An own customer with one coop has three pages: info, coop and logs.
        StandIn.idleUntil(() -> pages(detail) == pages);
        return detail;
    }

    /** Page position of a screen's pager of prebuilt views (the screen's viewList), made current. */
    @SuppressWarnings("unchecked")
    private static View page(Activity screen, int position) throws ReflectiveOperationException {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // getDeclaredField looks only at the screen's own class, so the viewList field must be
        // declared there, not in a superclass.
        Field views = screen.getClass().getDeclaredField("viewList");
        views.setAccessible(true);
        // The prebuilt view at position is returned even if the pager has not laid it out.
        return ((List<View>) views.get(screen)).get(position);
    }

    private static int pages(Activity screen) {
        // The number of pages the pager's adapter currently reports.
        return ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Fills ActivityKeHuAdd's form: company, name, phone, region 唐山市丰润区, completeness, address. */
    private static void fillClient(ActivityKeHuAdd add, String name) {
        // Company becomes name + "蛋鸡场", so "孙七" gives 孙七蛋鸡场.
        type(add.getWindow().getDecorView(), R.id.gongsi_name_edit, name + "蛋鸡场");
        type(add.getWindow().getDecorView(), R.id.kehu_name_edit, name);
        type(add.getWindow().getDecorView(), R.id.kehu_phone_edit, "13914000001");
        // The region picker is opened only once the application's load_address_state reaches 2.
        StandIn.idleUntil(() -> ((MainApplication) add.getApplication()).load_address_state == 2);
        pickOptions(add.findViewById(R.id.kehu_address_edit), 1, 2);
        // Completeness row 1 is the value that addACustomer reads back as 已到访-信息不全.
        pickRow(add.findViewById(R.id.kehu_wanshandu_edit), 1);
        type(add.getWindow().getDecorView(), R.id.xiangxidizhi_edit, "丰润镇");
    }

    /** The shown dialog (dialog_two_btn and the like) with that message. */
    private static Dialog dialog(String message) {
        // Scans every dialog shown so far and skips the ones no longer showing or without a
        // tv_message. It returns null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.tv_message);
            if (d.isShowing() && m != null && message.equals(m.getText().toString())) return d;
        }
        return null;
    }

    private static String string(int id) {
        // Resource text, so assertions follow the app's own strings.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void salesHomeTabsAndLocation() {
        gps(true, LAT, LNG);
        // yewu01 is not created by this test, so the backend must already hold it; the next line
        // pins its id to 9001.
        PelriLiaMainActivity main = login("yewu01", "123456");
        assertEquals("9001", mid());
        BottomBar bar = main.findViewById(R.id.bottomBar);
        // Three bottom tabs, with the map tab showing first and the statistics tab hidden.
        assertEquals(3, bar.getChildCount());
        BanTuFragment banTu = banTu(main);
        YeWuTongJiFragment tongJi = main.findFragment(YeWuTongJiFragment.class);
        assertFalse(banTu.isHidden());
        assertTrue(tongJi.isHidden());

        // Waits until the map has a location, then checks that both the location dot and the
        // camera target carry the fix latitude.
        StandIn.idleUntil(() -> map(banTu.getView()).getLocationData() != null);
        assertEquals(LAT, map(banTu.getView()).getLocationData().latitude, 1e-9);
        assertEquals(LAT, map(banTu.getView()).getMapStatus().target.latitude, 1e-9);

        // Child 0 of the bottom bar switches to the statistics tab and hides the map.
        bar.getChildAt(0).performClick();
        assertFalse(tongJi.isHidden());
        assertTrue(banTu.isHidden());
    }

    @Test
    public void salesHomeAsksForGpsAndPermission() {
        // GPS is off but the permissions are granted, so both GPS messages are expected after
        // login.
        gps(false, LAT, LNG);
        PelriLiaMainActivity main = salesman("yw1401");
        Dialog dialog = dialog("系统检测到未开启GPS定位服务,请开启");
        assertNotNull(dialog("未开启GPS，请打开GPS"));

        // Fine location is denied and GPS is enabled before confirming. Returning from settings
        // therefore leads to a permission request rather than another GPS dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dialog.findViewById(R.id.tv_logout_confirm).performClick();
        // Answers the settings screen that the confirm started; the main screen then asks for
        // permission with request code 101.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant results of 0 equal PERMISSION_GRANTED for both entries, after which the map
        // tab gets its location.
        main.onRequestPermissionsResult(101, PelriLiaMainActivity.LOCATIONGPS, new int[] {0, 0});
        StandIn.idleUntil(() -> map(banTu(main).getView()).getLocationData() != null);
    }

    @Test
    public void customersOnTheMap() {
        gps(true, LAT, LNG);
        String mid = account("yw1402");
        // One located and one unlocated customer: the list gets two rows but the map gets only one
        // marker.
        client(mid, "张一", "38.05", "114.52");
        client(mid, "王二", "", "");
        BanTuFragment f = banTu(login("yw1402", "pw"));
        RecyclerView rv = list(f, 2);
        BaiduMap map = map(f.getView());
        assertEquals(1, markers(map).size());
        assertEquals(2, map.getOverlays().size());
        // Row 0 (located) hides the wanshanxinxi hint and row 1 (unlocated) shows it, which
        // assumes rows keep insertion order.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.wanshanxinxi_txt).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.wanshanxinxi_txt).getVisibility());

        // A marker click narrows the list to the customer under that marker.
        map.performMarkerClick(markers(map).get(0));
        list(f, 1);
        assertEquals("张一", text(row(rv, 0), R.id.kehu_name_txt));

        // The same icon collapses the list and then expands it again.
        f.getView().findViewById(R.id.shousuo_zhankai_img).performClick();
        assertEquals(View.GONE, rv.getVisibility());
        f.getView().findViewById(R.id.shousuo_zhankai_img).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void customersNearMe() {
        gps(true, LAT, LNG);
        BanTuFragment f = banTu(salesman("yw1403"));
        // The customers are added after login, so the nearby button has to fetch them fresh.
        client(mid(), "近客户", "38.045", "114.515");
        client(mid(), "远客户", "38.40", "114.51");
        client(mid(), "无位置", "", "");
        f.getView().findViewById(R.id.fujin_kehu).performClick();
        // Only the one about 0.7 km away is listed. The one about 40 km north and the unlocated
        // one are left out, and the map shows a single marker.
        RecyclerView rv = list(f, 1);
        assertEquals("近客户", text(row(rv, 0), R.id.kehu_name_txt));
        assertEquals(1, markers(map(f.getView())).size());
    }

    @Test
    public void nearbyNeedsAFixAndSaysWhenNoneIsNear() {
        // GPS is on but there is no fix. The wait still ends because the map receives location
        // data, yet the nearby button answers with location_fail.
        gps(true, null, null);
        BanTuFragment f = banTu(salesman("yw1404"));
        StandIn.idleUntil(() -> map(f.getView()).getLocationData() != null);
        f.getView().findViewById(R.id.fujin_kehu).performClick();
        assertEquals(string(R.string.location_fail), StandIn.toast());

        gps(true, LAT, LNG);
        // A second login, this time with a fix. The customer at 39.0/116.0 lies far beyond the 5
        // km that the toast names.
        BanTuFragment g = banTu(login("yw1404", "pw"));
        client(mid(), "远客户", "39.0", "116.0");
        StandIn.idleUntil(() -> map(g.getView()).getLocationData() != null);
        g.getView().findViewById(R.id.fujin_kehu).performClick();
        StandIn.idleUntil(() -> "附近5公里内没有客户".equals(StandIn.toast()));
    }

    @Test
    public void checkInAtACustomer() {
        gps(true, LAT, LNG);
        String mid = account("yw1405");
        String near = client(mid, "近客户", "38.045", "114.515");
        // 0.09 degrees of longitude east, about 8 km, which the check-in below treats as too far.
        client(mid, "远客户", "38.05", "114.60");
        String unlocated = client(mid, "未定位", "", "");
        BanTuFragment f = banTu(login("yw1405", "pw"));
        RecyclerView rv = list(f, 3);
        StandIn.idleUntil(() -> map(f.getView()).getLocationData() != null);

        // Row 1 is the far customer, so there is no check-in, only the qiandao_dizhi_yuan toast.
        row(rv, 1).findViewById(R.id.daka_txt).performClick();
        assertEquals(string(R.string.qiandao_dizhi_yuan), StandIn.toast());
        row(rv, 0).findViewById(R.id.daka_txt).performClick();
        // The success toast comes from the server reply, so it is waited for.
        StandIn.idleUntil(() -> string(R.string.qiandao_chenggong).equals(StandIn.toast()));
        List<Map<String, Object>> signs = store().where("salessigns", r -> near.equals(r.get("cid")));
        assertEquals(1, signs.size());
        assertEquals(mid(), signs.get(0).get("mid"));
        // The sign stores the customer's lat 38.045, not the device's 38.04.
        assertEquals("38.045", signs.get(0).get("lat"));
        // The unlocated customer gets the dingwei_kehu_weizhi toast and no salessigns row.
        row(rv, 2).findViewById(R.id.daka_txt).performClick();
        assertEquals(string(R.string.dingwei_kehu_weizhi), StandIn.toast());
        assertEquals(0, store().where("salessigns", r -> unlocated.equals(r.get("cid"))).size());
    }

    @Test
    public void searchAndPickCustomers() {
        gps(true, LAT, LNG);
        String mid = account("yw1406");
        client(mid, "张三", "38.05", "114.52");
        client(mid, "李四", "", "");
        client(mid, "王五", "", "");
        PelriLiaMainActivity main = login("yw1406", "pw");
        banTu(main).getView().findViewById(R.id.search_layout).performClick();
        Intent[] request = new Intent[1];
        // forResult captures the request intent in request[0] so that deliver can later return the
        // search result to main.
        ActivitySearch search = forResult(main, ActivitySearch.class, request);
        RecyclerView rv = search.findViewById(R.id.recycler_list);
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // The count line formats kehushuliang with 3.
        assertEquals(String.format(string(R.string.kehushuliang), 3), text(search.getWindow().getDecorView(), R.id.kehu_shuliang_txt));
        assertEquals("李四", text(row(rv, 0), R.id.kehu_name_txt));
        // The asserted order puts 李四 at 0 and 张三 at 2, which differs from insertion order.
        assertEquals("张三", text(row(rv, 2), R.id.kehu_name_txt));

        View bar = search.findViewById(R.id.bar_list);
        // The letter bar is given a 40 by 270 px frame. The touch at y=255 lands near its bottom.
        bar.layout(0, 0, 40, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 255, 0));
        // A 40 px tall list shows about one row; after the bar touch the first visible position is
        // 2.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40);
        assertEquals(2, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // 李四 is selected before the keyword search, and the selection has to survive the filtered
        // list that follows.
        row(rv, 0).findViewById(R.id.select_image).performClick();
        type(search.getWindow().getDecorView(), R.id.search_edit, "王");
        search.findViewById(R.id.search_txt).performClick();
        // Searching for "王" leaves only 王五, which is then selected too.
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.select_image).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        deliver(main, request[0], search);
        RecyclerView list = list(banTu(main), 2);
        // Both picks reach the map list; they are compared as a Set, so row order does not matter.
        assertEquals(Set.of("李四", "王五"), Set.of(text(row(list, 0), R.id.kehu_name_txt), text(row(list, 1), R.id.kehu_name_txt)));

        // A customer with an empty name and no faren still loads with the others, under "#" (last).
        client(mid, "", "", "");
        // A fresh search screen reloads all four customers instead of keeping the earlier filter.
        banTu(main).getView().findViewById(R.id.search_layout).performClick();
        ActivitySearch again = StandIn.next(main, ActivitySearch.class);
        RecyclerView all = again.findViewById(R.id.recycler_list);
        StandIn.idleUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
        assertEquals(String.format(string(R.string.kehushuliang), 4), text(again.getWindow().getDecorView(), R.id.kehu_shuliang_txt));
        // The nameless customer's company is "" + "养殖场", and it sorts to position 3, the last row.
        assertEquals("养殖场", text(row(all, 3), R.id.gongsi_name_txt));
    }

    @Test
    public void searchNeedsAKeywordOrFilterAndASelection() {
        String mid = account("yw1407");
        client(mid, "张三", "", "");
        // byId returns the stored row itself, so changing city here changes what the backend
        // serves.
        Map<String, Object> c = store().byId("salesclients", client(mid, "赵六", "", ""));
        c.put("city", "唐山市");
        PelriLiaMainActivity main = login("yw1407", "pw");
        banTu(main).getView().findViewById(R.id.search_layout).performClick();
        ActivitySearch search = StandIn.next(main, ActivitySearch.class);
        RecyclerView rv = search.findViewById(R.id.recycler_list);
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // With no keyword and no filter, search only shows the search_hint toast.
        search.findViewById(R.id.search_txt).performClick();
        assertEquals(string(R.string.search_hint), StandIn.toast());
        // Confirming with nothing selected shows no_xuanze_kehu.
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals(string(R.string.no_xuanze_kehu), StandIn.toast());

        search.findViewById(R.id.shaixuan_txt).performClick();
        Intent[] request = new Intent[1];
        ActivityShaiXuan shaiXuan = forResult(search, ActivityShaiXuan.class, request);
        // A city of 唐山市 with town 全部 filters by city alone, so only 赵六 remains.
        ShaiXuanQuYuData region = new ShaiXuanQuYuData();
        region.city = "唐山市";
        region.town = "全部";
        Intent picked = new Intent().putParcelableArrayListExtra("select_quyu_datas", new ArrayList<>(List.of(region)));
        shaiXuan.findViewById(R.id.quyu_xuanze_layout).performClick();
        // Answers the region picker that quyu_xuanze_layout started with the prepared region list.
        shadowOf(shaiXuan).receiveResult(shadowOf(shaiXuan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shaiXuan.findViewById(R.id.tv_confirm).performClick();
        // Returns the filter result to the search screen through the intent captured by forResult.
        deliver(search, request[0], shaiXuan);
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("赵六", text(row(rv, 0), R.id.kehu_name_txt));
    }

    @Test
    public void addACustomer() throws Exception {
        gps(true, LAT, LNG);
        BanTuFragment banTu = banTu(salesman("yw1408"));
        banTu.getView().findViewById(R.id.xinzeng_yonghu).performClick();
        ActivityKeHuAdd add = StandIn.next(banTu.getActivity(), ActivityKeHuAdd.class);
        fillClient(add, "孙七");
        assertEquals("唐山市丰润区", text(add.getWindow().getDecorView(), R.id.kehu_address_edit));
        // Two photos, each through its own picker request.
        addPhoto(add, add.findViewById(R.id.recycler));
        addPhoto(add, add.findViewById(R.id.recycler));
        // finish saves the customer and moves on to the follow-up screen for it.
        add.findViewById(R.id.finish).performClick();
        StandIn.idleUntil(add::isFinishing);
        ActivityGenJin genJin = StandIn.next(add, ActivityGenJin.class);
        assertEquals("孙七", text(genJin.getWindow().getDecorView(), R.id.kehu_name_txt));

        // The new customer's id comes from the intent that opened the follow-up screen.
        Map<String, Object> c = store().byId("salesclients", genJin.getIntent().getStringExtra("cid"));
        assertEquals(mid(), c.get("mmid"));
        // town comes from the second column of the region pick, 丰润区.
        assertEquals("丰润区", c.get("town"));
        assertEquals("已到访-信息不全", c.get("infocomplete"));
        // The device fix as a string, String.valueOf(38.04) = "38.04".
        assertEquals(String.valueOf(LAT), c.get("lat"));
        assertEquals(2, ((List<?>) c.get("thumbs")).size());
        // Saved thumbs hold uploaded URLs, not the local file paths that were picked.
        assertTrue(((List<?>) c.get("thumbs")).get(1).toString().startsWith("http://"));
        // The map tab's list picks up the new customer.
        list(banTu, 1);
    }

    @Test
    public void addCustomerChecksItsFields() {
        salesman("yw1409");
        ActivityKeHuAdd add = Robolectric.buildActivity(ActivityKeHuAdd.class).setup().get();
        // An empty form stops at the company name first.
        add.findViewById(R.id.finish).performClick();
        assertEquals(string(R.string.shuru_gongsi_name), StandIn.toast());
        type(add.getWindow().getDecorView(), R.id.gongsi_name_edit, "某场");
        // jixu checks the fields in the same order as finish, so with a company name the next
        // missing field is the customer name.
        add.findViewById(R.id.jixu).performClick();
        assertEquals(string(R.string.shuru_kehu_name), StandIn.toast());
        // Neither rejected attempt stored a customer.
        assertTrue(store().where("salesclients", r -> mid().equals(r.get("mmid"))).isEmpty());
    }

    @Test
    public void customerCoops() throws Exception {
        gps(true, LAT, LNG);
        salesman("yw1410");
        ActivityKeHuAdd add = Robolectric.buildActivity(ActivityKeHuAdd.class).setup().get();
        fillClient(add, "周八");
        // jixu, unlike finish, leads to the coop form rather than the follow-up screen.
        add.findViewById(R.id.jixu).performClick();
        StandIn.idleUntil(add::isFinishing);
        ActivityJiSheAdd2 coops = StandIn.next(add, ActivityJiSheAdd2.class);
        String cid = coops.getIntent().getStringExtra("cid");
        View p0 = page(coops, 0);
        // A coop without a name is refused.
        p0.findViewById(R.id.finish).performClick();
        assertEquals(string(R.string.xinzengjishe_mingcheng), StandIn.toast());

        type(p0, R.id.jishemingcheng_edit, "一号舍");
        pickOptions(p0.findViewById(R.id.jimiaopinzhong_xiala), 0, 1);
        // Picks from both columns are joined with "+".
        assertEquals("海兰褐+海兰北京", text(p0, R.id.jimiaopinzhong_txt));
        pickRow(p0.findViewById(R.id.baozhuangguige_xiala), 1);
        pickOptions(p0.findViewById(R.id.siliaopinpai_xiala), 0, 0);
        View tech = p0.findViewById(R.id.jishuyuan_xiala);
        int shown = ShadowDialog.getShownDialogs().size();
        tech.performClick();
        pickRow(tech, 0); // a second tap before the first reply: each technician is still listed once
        nextDialog(shown + 1);
        // Exactly two technicians are listed, so the doubled tap did not duplicate rows.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_listview)).getCount());
        type(p0, R.id.cunlan_shuliang_edit, "5000");
        ((CheckBox) p0.findViewById(R.id.cunlanzhishu_checkbox)).setChecked(true);
        // The corn merchant field opens the supplier screen for a result rather than a dialog.
        p0.findViewById(R.id.yumigongyingshang_xiala).performClick();
        Intent[] request = new Intent[1];
        ActivityGongYingShang merchs = forResult(coops, ActivityGongYingShang.class, request);
        RecyclerView rv = merchs.findViewById(R.id.gongyingshang_list);
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        deliver(coops, request[0], merchs);
        // The one supplier row fills the field with its name.
        assertEquals("刘玉米", text(p0, R.id.yumigongyingshang_edit));
        addPhoto(coops, p0.findViewById(R.id.recycler));
        p0.findViewById(R.id.jixu).performClick();
        // jixu saves this coop and adds a second page for the next one.
        StandIn.idleUntil(() -> pages(coops) == 2);
        // The first page stays with its bottom buttons visible after the second is added.
        assertEquals(View.VISIBLE, p0.findViewById(R.id.edit_bottom_layout).getVisibility());

        View p1 = page(coops, 1);
        type(p1, R.id.jishemingcheng_edit, "二号舍");
        // A second coop with only a name is accepted, and finish goes to the follow-up screen for
        // the same cid.
        p1.findViewById(R.id.finish).performClick();
        StandIn.idleUntil(coops::isFinishing);
        assertEquals(cid, StandIn.next(coops, ActivityGenJin.class).getIntent().getStringExtra("cid"));
        List<Map<String, Object>> saved = store().where("salescoops", r -> cid.equals(r.get("cid")));
        assertEquals(2, saved.size());
        // saved.get(0) is the first coop, since the later asserts match the first page's picks;
        // the ids below are compared as the stored strings.
        Map<String, Object> c = saved.get(0);
        assertEquals("1401", c.get("cbrandid"));
        assertEquals("1412", c.get("ccompanyid"));
        assertEquals("1442", c.get("packoption"));
        assertEquals("1431", c.get("fodderid"));
        assertEquals("1451", c.get("techid"));
        assertEquals("1462", c.get("cornmerchid"));
        assertEquals("5000", c.get("amount"));
        assertEquals("1", c.get("isamount"));
        assertEquals(1, ((List<?>) c.get("thumbs")).size());
    }

    @Test
    public void followUpVisit() {
        salesman("yw1411");
        String cid = client(mid(), "吴九", "", "");
        // The coop is made through the service so the follow-up screen has one to pick.
        String coop = send("App.Member.AddClientCoop", cid, "coopname", "一号舍");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGenJin.class)
                .putExtra("cid", cid).putExtra("name", "吴九").putExtra("phone", "13914000096");
        ActivityGenJin genJin = Robolectric.buildActivity(ActivityGenJin.class, intent).setup().get();
        // Committing with nothing filled in gives the shuru_genjin_content toast.
        genJin.findViewById(R.id.commit).performClick();
        assertEquals(string(R.string.shuru_genjin_content), StandIn.toast());

        pickRow(genJin.findViewById(R.id.jishe_xiala), 0);
        assertEquals("一号舍", text(genJin.getWindow().getDecorView(), R.id.jishe_txt));
        ((RatingBar) genJin.findViewById(R.id.hezuoyixiang_rate)).setRating(4);
        type(genJin.getWindow().getDecorView(), R.id.kehushuo_edit, "蛋价低");
        type(genJin.getWindow().getDecorView(), R.id.wo_shuo_edit, "下周再来");
        genJin.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(genJin::isFinishing);
        Map<String, Object> log = store().first("saleslogs", "cid", cid);
        // remark joins the kehushuo label, the customer text, a newline, the wo_shuo label and the
        // own text.
        assertEquals(string(R.string.kehushuo) + "蛋价低\n" + string(R.string.wo_shuo) + "下周再来", log.get("remark"));
        assertEquals("4.0", log.get("intention"));
        // The picked coop row links the log to that coop's id.
        assertEquals(coop, log.get("coopid"));
    }

    @Test
    public void customerDetail() throws Exception {
        gps(true, LAT, LNG);
        String mid = account("yw1412");
        String cid = client(mid, "郑十", "38.05", "114.52");
        PelriLiaMainActivity main = login("yw1412", "pw");
        // The coop is stored with ids only. The detail page shows their names below, for example
        // "海兰褐+海兰北京".
        send("App.Member.AddClientCoop", cid, "coopname", "一号舍", "cbrandid", "1401", "ccompanyid", "1412",
                "fcompanyid", "1421", "fodderid", "1431", "amount", "3000", "isamount", "1");
        send("App.Member.AddClientLog", cid, "intention", "3.0", "remark", "初次拜访");
        // Opening from a map-list row, as a salesman would.
        row(list(banTu(main), 1), 0).performClick();
        ActivityKeHuXiangQing detail = StandIn.next(main, ActivityKeHuXiangQing.class);
        StandIn.idleUntil(() -> pages(detail) == 3);
        // right_txt (edit) shows for the salesman's own customer.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right_txt).getVisibility());
        View info = page(detail, 0);
        assertEquals("郑十养殖场", text(info, R.id.gongsi_name_edit));
        // Address shows city and town joined, 石家庄市 + 长安区.
        assertEquals("石家庄市长安区", text(info, R.id.kehu_address_edit));
        View coop = page(detail, 1);
        assertEquals("海兰褐+海兰北京", text(coop, R.id.jimiaopinzhong_txt));
        assertEquals("正大饲料+蛋鸡高峰料", text(coop, R.id.siliaopinpai_edit));
        assertEquals("3000", text(coop, R.id.cunlan_shuliang_edit));
        View logs = page(detail, 2);
        assertEquals(1, ((RecyclerView) logs.findViewById(R.id.genjin_list)).getAdapter().getItemCount());
        // The log's intention "3.0" shows as three stars.
        assertEquals(3f, ((RatingBar) logs.findViewById(R.id.hezuoyixiang_rate)).getRating(), 0);

        BaiduMap map = map(info);
        // The marker opens a picker. Row 0 with no matching app installed gives only the no_gaode
        // toast.
        pickRowAfter(() -> map.performMarkerClick(markers(map).get(0)), 0);
        assertEquals(string(R.string.no_gaode), StandIn.toast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once a package with that name is installed, row 1 starts a view intent with the baidumap
        // scheme.
        shadowOf(detail.getPackageManager()).installPackage(baidu);
        pickRowAfter(() -> map.performMarkerClick(markers(map).get(0)), 1);
        assertEquals("baidumap", shadowOf(detail).getNextStartedActivity().getData().getScheme());

        String other = client(account("yw1412b"), "别人的", "", "");
        // Another salesman's customer with no coop has two pages, and no edit button.
        assertEquals(View.GONE, detail(other, 2).findViewById(R.id.right_txt).getVisibility());
    }

    @Test
    public void editCustomerAndCoops() throws Exception {
        gps(true, LAT, LNG);
        salesman("yw1413");
        // An unlocated customer, so saving the info page first asks for a location.
        String cid = client(mid(), "钱一", "", "");
        send("App.Member.AddClientCoop", cid, "coopname", "一号舍", "amount", "100");
        ActivityKeHuXiangQing detail = detail(cid, 3);
        detail.findViewById(R.id.right_txt).performClick();
        ActivityEditKeHuJiShe edit = StandIn.next(detail, ActivityEditKeHuJiShe.class);
        StandIn.idleUntil(() -> pages(edit) == 3);

        View info = page(edit, 0);
        StandIn.idleUntil(() -> map(info).getLocationData() != null);
        type(info, R.id.kehu_name_edit, "钱一新");
        info.findViewById(R.id.finish).performClick();
        // finish refuses an unlocated customer with the dingwei_kehu_weizhi toast.
        assertEquals(string(R.string.dingwei_kehu_weizhi), StandIn.toast());
        int count = ShadowDialog.getShownDialogs().size();
        // Confirming the no-location dialog takes the current fix; the next finish then saves lat
        // "38.04".
        info.findViewById(R.id.no_location_queding_txt).performClick();
        nextDialog(count).findViewById(R.id.tv_logout_confirm).performClick();
        info.findViewById(R.id.finish).performClick();
        Map<String, Object> c = store().byId("salesclients", cid);
        StandIn.idleUntil(() -> "钱一新".equals(c.get("realname")));
        assertEquals(String.valueOf(LAT), c.get("lat"));
        // The success toast follows the server reply, so it is waited for after the row changed.
        StandIn.idleUntil(() -> string(R.string.edit_kehu_success).equals(StandIn.toast()));

        View coop = page(edit, 1);
        // Package row 1 gives the 450 per unit used in the laying-rate result below.
        pickRow(coop.findViewById(R.id.baozhuangguige_xiala), 1);
        type(coop, R.id.xiang_kuang_shuliang_edit, "20");
        type(coop, R.id.cunlan_shuliang_edit, "6000");
        assertEquals("150.00", text(coop, R.id.chandanlv_edit)); // 450 × 20 eggs of 6000 hens, not of 100
        // jixu adds a new coop page before the logs page, making 4 pages.
        coop.findViewById(R.id.jixu).performClick();
        StandIn.idleUntil(() -> pages(edit) == 4);
        View added = page(edit, 2);
        type(added, R.id.jishemingcheng_edit, "二号舍");
        added.findViewById(R.id.finish).performClick();
        // The second coop's save is seen in store(), not on screen.
        StandIn.idleUntil(() -> store().where("salescoops", r -> cid.equals(r.get("cid"))).size() == 2);
        View logs = page(edit, 3);
        type(logs, R.id.wo_shuo_edit, "已改资料");
        // Committing the log page finishes the edit screen.
        logs.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(edit::isFinishing);

        // The detail screen reloads to show the new coop page, and its pages carry the edited
        // values.
        StandIn.idleUntil(() -> pages(detail) == 4);
        assertEquals("钱一新", text(page(detail, 0), R.id.kehu_name_edit));
        assertEquals("6000", text(page(detail, 1), R.id.cunlan_shuliang_edit));
        assertEquals("二号舍", text(page(detail, 2), R.id.jishemingcheng_edit));
        assertEquals(1, ((RecyclerView) page(detail, 3).findViewById(R.id.genjin_list)).getAdapter().getItemCount());

        // Confirming "update location" before any fix has come keeps the stored point.
        gps(true, null, null);
        String located = client(mid(), "孙二", "38.05", "114.52");
        ActivityKeHuXiangQing detail2 = detail(located, 2);
        detail2.findViewById(R.id.right_txt).performClick();
        ActivityEditKeHuJiShe edit2 = StandIn.next(detail2, ActivityEditKeHuJiShe.class);
        StandIn.idleUntil(() -> pages(edit2) == 2);
        View info2 = page(edit2, 0);
        count = ShadowDialog.getShownDialogs().size();
        info2.findViewById(R.id.update_location_queding_txt).performClick();
        // Confirms the update-location dialog while no fix has come.
        nextDialog(count).findViewById(R.id.tv_logout_confirm).performClick();
        type(info2, R.id.kehu_name_edit, "孙二新");
        info2.findViewById(R.id.finish).performClick();
        Map<String, Object> c2 = store().byId("salesclients", located);
        StandIn.idleUntil(() -> "孙二新".equals(c2.get("realname")));
        // The stored point is still the one the customer was created with.
        assertEquals("38.05", c2.get("lat"));
    }

    @Test
    public void photosFullScreen() throws Exception {
        salesman("yw1414");
        String cid = client(mid(), "李二", "", "");
        // Two photo URLs replace the empty thumbs list directly in the stored row.
        store().byId("salesclients", cid).put("thumbs", new ArrayList<>(List.of("http://api.example/a.png", "http://api.example/b.png")));
        ActivityKeHuXiangQing detail = detail(cid, 2);
        RecyclerView photos = page(detail, 0).findViewById(R.id.recycler);
        // Tapping photo 1 opens the full-screen view at that index, shown as "2/2" (index + 1 of
        // the count).
        row(photos, 1).performClick();
        PicShowActivity show = StandIn.next(detail, PicShowActivity.class);
        assertEquals("2/2", text(show.getWindow().getDecorView(), R.id.title_txt));
        assertEquals(2, ((ViewPager) show.findViewById(R.id.index_product_images_container)).getAdapter().getCount());
        // back_img finishes the viewer.
        show.findViewById(R.id.back_img).performClick();
        assertTrue(show.isFinishing());
    }
}
