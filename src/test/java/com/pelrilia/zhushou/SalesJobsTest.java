package com.pelrilia.zhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.StandIn;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.BottomBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.pelrilia.zhushou.fragment.BanTuFragment;
import com.pelrilia.zhushou.fragment.YeWuTongJiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** Jobs 89-98 and 116: the sales assistant's map, customers, coops, follow-ups and photos. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {
    private static final double LAT = 38.04, LNG = 114.51;

    private static Store store() {
        return StandIn.backend().store;
    }

    /** Logs username in through the real PelriLiaLoginActivity and returns the main screen it opens. */
    private static PelriLiaMainActivity login(String username, String password) {
        PelriLiaLoginActivity login = Robolectric.buildActivity(PelriLiaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phonenum_edit)).setText(username);
        ((EditText) login.findViewById(R.id.user_password_edit)).setText(password);
        login.findViewById(R.id.denglu_btn).performClick();
        StandIn.idleUntil(login::isFinishing);
        return StandIn.next(login, PelriLiaMainActivity.class);
    }

    /** A new salesman account with password "pw", as the back office makes it; returns its id. */
    private static String account(String username) {
        return (String) store().insert("salesmen", Map.of("username", username, "password", "pw",
                "realname", "业务" + username, "mobile", "", "avatar", "", "sign", "")).get("id");
    }

    private static PelriLiaMainActivity salesman(String username) {
        account(username);
        return login(username, "pw");
    }

    private static String mid() {
        return CommonUtils.getGuanLiYuanUserID(RuntimeEnvironment.getApplication());
    }

    /** A customer of salesman mid, as ActivityKeHuAdd leaves it; lat "" = not located. */
    private static String client(String mid, String name, String lat, String lng) {
        Map<String, Object> c = new HashMap<>(Map.of("mmid", mid, "company", name + "养殖场", "realname", name,
                "mobile", "1391400" + name.hashCode() % 10000, "city", "石家庄市", "town", "长安区", "address", "一号路",
                "lat", lat, "lng", lng, "infocomplete", "未到访"));
        c.put("faren", "");
        c.put("dmobile", "");
        c.put("thumbs", new ArrayList<>());
        return (String) store().insert("salesclients", c).get("id");
    }

    /** GPS on, location permission granted, and the given last known GPS fix (null = none). */
    private static void gps(boolean on, Double lat, Double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location l = null;
        if (lat != null) {
            l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static BanTuFragment banTu(PelriLiaMainActivity main) {
        return main.findFragment(BanTuFragment.class);
    }

    private static BaiduMap map(View root) {
        return ((TextureMapView) root.findViewById(R.id.bmapView)).getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        map.getOverlays().forEach(o -> {
            if (o instanceof Marker) markers.add((Marker) o);
        });
        return markers;
    }

    /** The customer list of the map tab once it holds n rows. */
    private static RecyclerView list(BanTuFragment f, int n) {
        RecyclerView rv = f.getView().findViewById(R.id.kehu_listview);
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** The row view at position, laid out. */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown dialog (dialog_two_btn and the like) with that message. */
    private static Dialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.tv_message);
            if (d.isShowing() && m != null && message.equals(m.getText().toString())) return d;
        }
        return null;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void job89_salesHomeTabsAndLocation() {
        gps(true, LAT, LNG);
        PelriLiaMainActivity main = login("yewu01", "123456");
        assertEquals("9001", mid());
        BottomBar bar = main.findViewById(R.id.bottomBar);
        assertEquals(3, bar.getChildCount());
        BanTuFragment banTu = banTu(main);
        YeWuTongJiFragment tongJi = main.findFragment(YeWuTongJiFragment.class);
        assertFalse(banTu.isHidden());
        assertTrue(tongJi.isHidden());

        StandIn.idleUntil(() -> map(banTu.getView()).getLocationData() != null);
        assertEquals(LAT, map(banTu.getView()).getLocationData().latitude, 1e-9);
        assertEquals(LAT, map(banTu.getView()).getMapStatus().target.latitude, 1e-9);

        bar.getChildAt(0).performClick();
        assertFalse(tongJi.isHidden());
        assertTrue(banTu.isHidden());
    }

    @Test
    public void salesHomeAsksForGpsAndPermission() {
        gps(false, LAT, LNG);
        PelriLiaMainActivity main = salesman("yw1401");
        Dialog dialog = dialog("系统检测到未开启GPS定位服务,请开启");
        assertNotNull(dialog("未开启GPS，请打开GPS"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dialog.findViewById(R.id.tv_logout_confirm).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(101, PelriLiaMainActivity.LOCATIONGPS, new int[] {0, 0});
        StandIn.idleUntil(() -> map(banTu(main).getView()).getLocationData() != null);
    }

    @Test
    public void job90_customersOnTheMap() {
        gps(true, LAT, LNG);
        String mid = account("yw1402");
        client(mid, "张一", "38.05", "114.52");
        client(mid, "王二", "", "");
        BanTuFragment f = banTu(login("yw1402", "pw"));
        RecyclerView rv = list(f, 2);
        BaiduMap map = map(f.getView());
        assertEquals(1, markers(map).size());
        assertEquals(2, map.getOverlays().size());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.wanshanxinxi_txt).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.wanshanxinxi_txt).getVisibility());

        map.performMarkerClick(markers(map).get(0));
        list(f, 1);
        assertEquals("张一", text(row(rv, 0), R.id.kehu_name_txt));

        f.getView().findViewById(R.id.shousuo_zhankai_img).performClick();
        assertEquals(View.GONE, rv.getVisibility());
        f.getView().findViewById(R.id.shousuo_zhankai_img).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void job91_customersNearMe() {
        gps(true, LAT, LNG);
        BanTuFragment f = banTu(salesman("yw1403"));
        client(mid(), "近客户", "38.045", "114.515");
        client(mid(), "远客户", "38.40", "114.51");
        client(mid(), "无位置", "", "");
        f.getView().findViewById(R.id.fujin_kehu).performClick();
        RecyclerView rv = list(f, 1);
        assertEquals("近客户", text(row(rv, 0), R.id.kehu_name_txt));
        assertEquals(1, markers(map(f.getView())).size());
    }

    @Test
    public void nearbyNeedsAFixAndSaysWhenNoneIsNear() {
        gps(true, null, null);
        BanTuFragment f = banTu(salesman("yw1404"));
        StandIn.idleUntil(() -> map(f.getView()).getLocationData() != null);
        f.getView().findViewById(R.id.fujin_kehu).performClick();
        assertEquals(string(R.string.location_fail), StandIn.toast());

        gps(true, LAT, LNG);
        BanTuFragment g = banTu(login("yw1404", "pw"));
        client(mid(), "远客户", "39.0", "116.0");
        StandIn.idleUntil(() -> map(g.getView()).getLocationData() != null);
        g.getView().findViewById(R.id.fujin_kehu).performClick();
        StandIn.idleUntil(() -> "附近5公里内没有客户".equals(StandIn.toast()));
    }

    @Test
    public void job92_checkInAtACustomer() {
        gps(true, LAT, LNG);
        String mid = account("yw1405");
        String near = client(mid, "近客户", "38.045", "114.515");
        client(mid, "远客户", "38.05", "114.60");
        BanTuFragment f = banTu(login("yw1405", "pw"));
        RecyclerView rv = list(f, 2);
        StandIn.idleUntil(() -> map(f.getView()).getLocationData() != null);

        row(rv, 1).findViewById(R.id.daka_txt).performClick();
        assertEquals(string(R.string.qiandao_dizhi_yuan), StandIn.toast());
        row(rv, 0).findViewById(R.id.daka_txt).performClick();
        StandIn.idleUntil(() -> string(R.string.qiandao_chenggong).equals(StandIn.toast()));
        List<Map<String, Object>> signs = store().where("salessigns", r -> near.equals(r.get("cid")));
        assertEquals(1, signs.size());
        assertEquals(mid(), signs.get(0).get("mid"));
        assertNotNull(signs.get(0).get("lat"));
    }
}
