/*
 * Drives the app's profile, customer, feedback, VIP purchase and VIP report screens under
 * Robolectric against the backend returned by StandIn.backend(), checking both what the screens
 * show and what lands in its store. Each test logs in its own mobile number in one of two ways:
 * home also fills the member's first profile and opens MainActivity, while farm seeds a coop and
 * egg, feed and sales records through send before a report screen is built. Screens are reached by
 * clicking, then built from the started intent with StandIn.next or open. Dialogs are driven
 * through ShadowDialog.getLatestDialog, and idleUntil runs the main looper until a condition
 * holds. Report tests compare SmartTable cells, joined by "|", with figures that follow from the
 * farm records.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.send;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.my.MyFragment;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.io.InputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** VIP membership and reports, profile, customers and feedback. */
@RunWith(RobolectricTestRunner.class)
public class VipProfileJobsTest {
    /**
     * home is given type null here, so the role group starts with nothing checked (-1), while name
     * and region come from the member record as it stands before the edit.
     */
    @Test
    public void editProfile() throws Exception {
        MainActivity main = home("13913085001", "type", null);
        View my = my(main);
        my.findViewById(R.id.person_profile_layout).performClick();
        ActivityPersonProfile profile = StandIn.next(main, ActivityPersonProfile.class);
        assertEquals(-1, ((RadioGroup) profile.findViewById(R.id.juese_radiogroup)).getCheckedRadioButtonId());
        assertEquals("测试养殖户", text(profile, R.id.xingming_edit));
        assertEquals("河北省石家庄市长安区", text(profile, R.id.diqu_edit));

        // Camera and storage permissions are granted first; after the avatar and camera buttons,
        // the capture intent is expected as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.roundimageview).performClick();
        profile.findViewById(R.id.xiangji_btn).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.alviria.kanjihui.fileprovider", out.getAuthority());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The camera is imitated by writing these bytes to external storage under the output Uri's
        // last path segment. The result is then delivered with null data, so the photo can only
        // reach the screen through that file.
        java.nio.file.Files.write(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()).toPath(), photo);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        setText(profile, R.id.xingming_edit, "李四");
        setText(profile, R.id.shenfenzheng_edit, "130102199001011234");
        // pickRegion is used only once load_address_state reaches 2, which idleUntil waits for.
        StandIn.idleUntil(() -> profile.load_address_state == 2);
        // Province row 1, with its first city and area, gives 山东省济南市历下区, which together with the
        // detail address forms the string checked on the member below; row 0 would give
        // 河北省石家庄市长安区.
        pickRegion(profile, R.id.diqu_edit, 1);
        setText(profile, R.id.xiangxidizhi_edit, "历下路1号");
        ((RadioGroup) profile.findViewById(R.id.juese_radiogroup)).check(R.id.danshang_radiobtn);
        profile.findViewById(R.id.commit).performClick();
        // The success toast is read only after the screen has finished, which happens once the
        // commit has gone through.
        StandIn.idleUntil(profile::isFinishing);
        assertEquals(profile.getString(R.string.commit_success), StandIn.toast());

        // The member record is read back from the members store by mobile to check each field the
        // form sent.
        Map<String, Object> m = member("13913085001");
        assertEquals("李四", m.get("realname"));
        assertEquals("130102199001011234", m.get("idnumber"));
        assertFalse(StandIn.backend().plainServices.contains("App.Member.Changeinfo"));
        // Checking danshang_radiobtn stores type "2", whereas home's default role is "1".
        assertEquals("2", m.get("type"));
        assertEquals("山东省济南市历下区历下路1号", "" + m.get("province") + m.get("city") + m.get("area") + m.get("address"));
        String avatar = (String) m.get("avatar");
        assertTrue(avatar, avatar.startsWith("http://api.farm-service.example/uploads/"));
        // Downloading the avatar URL and comparing the bytes proves that the file written for the
        // camera was uploaded unchanged.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // The My tab must show the new name without a restart; idleUntil waits for it to change.
        StandIn.idleUntil(() -> "李四".equals(text(my, R.id.name_txt)));
    }

    /**
     * Checks the order of the commit validations and then the gallery path for the avatar.
     */
    @Test
    public void profile_requiredFieldsAndGalleryAvatar() throws Exception {
        MainActivity main = home("13913085002");
        my(main).findViewById(R.id.person_profile_layout).performClick();
        ActivityPersonProfile profile = StandIn.next(main, ActivityPersonProfile.class);
        // Each pair holds a field and the toast expected when only that field is empty.
        int[][] fields = {{R.id.xingming_edit, R.string.realname_null}, {R.id.shenfenzheng_edit, R.string.idnumber_null},
                {R.id.diqu_edit, R.string.diqu_null}, {R.id.xiangxidizhi_edit, R.string.address_null}};
        // The ID number is filled first so that, while each field is blanked in turn, all the
        // others hold text and only the blanked one can fail.
        setText(profile, R.id.shenfenzheng_edit, "130102199001011234");
        // Each field is cleared, commit is pressed, the toast compared and the old text restored
        // before the next field, so the checks never overlap.
        for (int[] f : fields) {
            CharSequence was = ((TextView) profile.findViewById(f[0])).getText();
            ((TextView) profile.findViewById(f[0])).setText("");
            profile.findViewById(R.id.commit).performClick();
            assertEquals(profile.getString(f[1]), StandIn.toast());
            ((TextView) profile.findViewById(f[0])).setText(was);
        }
        ((RadioGroup) profile.findViewById(R.id.juese_radiogroup)).clearCheck();
        profile.findViewById(R.id.commit).performClick();
        assertEquals(profile.getString(R.string.juese_null), StandIn.toast());
        ((RadioGroup) profile.findViewById(R.id.juese_radiogroup)).check(R.id.yangzhihu_radiobtn);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On the gallery path, ACTION_PICK returns a file Uri in the result data, and the three
        // bytes written to the cache file must come back from the uploaded avatar.
        profile.findViewById(R.id.tuku_btn).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(profile.getCacheDir(), "album.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[] {9, 8, 7});
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        profile.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(profile::isFinishing);
        try (InputStream in = new URL((String) member("13913085002").get("avatar")).openStream()) {
            assertArrayEquals(new byte[] {9, 8, 7}, in.readAllBytes());
        }
    }

    /**
     * Takes one customer through add, edit, pick and delete for a single member.
     */
    @Test
    public void customers() {
        MainActivity main = home("13913086001");
        my(main).findViewById(R.id.changyong_kehu_txt).performClick();
        // open keeps the ActivityController so that, after each edit screen finishes, the list can
        // be paused and resumed and the test can wait for its rows to change.
        ActivityController<ActivityKeHu> list = open(main, ActivityKeHu.class);
        RecyclerView rows = list.get().findViewById(R.id.kehu_listview);
        StandIn.idleUntil(() -> rows.getAdapter() != null);
        list.get().findViewById(R.id.right_txt).performClick();
        ActivityKeHuEdit add = StandIn.next(list.get(), ActivityKeHuEdit.class);
        // Each commit fails on the next required field in turn: name, phone, region, then detail
        // address. Each toast is asserted before that field is filled.
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.shuru_kehu_name), StandIn.toast());
        setText(add, R.id.kehu_name_edit, "王五");
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.shuru_kehu_phone), StandIn.toast());
        setText(add, R.id.kehu_phone_edit, "13800138000");
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.shuru_kehu_address), StandIn.toast());
        StandIn.idleUntil(() -> add.load_address_state == 2);
        // Row 0 gives 河北省石家庄市长安区, which together with 中山路8号 forms the address the first row shows.
        pickRegion(add, R.id.kehu_address_edit, 0);
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.shuru_kehu_address_xiangqing), StandIn.toast());
        setText(add, R.id.xiangxidizhi_edit, "中山路8号");
        add.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(add::isFinishing);
        assertEquals(add.getString(R.string.add_kehu_success), StandIn.toast());

        // Pausing and resuming the list is followed by waiting for exactly one row, the added
        // customer.
        list.pause().resume();
        StandIn.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("河北省石家庄市长安区中山路8号", text(rows.getChildAt(0), R.id.address));
        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        ActivityKeHuEdit edit = StandIn.next(list.get(), ActivityKeHuEdit.class);
        setText(edit, R.id.kehu_phone_edit, "13800138001");
        edit.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.edit_kehu_success), StandIn.toast());
        list.pause().resume();
        StandIn.idleUntil(() -> rows.getChildCount() == 1 && "13800138001".equals(text(rows.getChildAt(0), R.id.phone_num)));

        // the income and expense forms open the same list for a result: a row hands its customer back
        ActivityKeHu pick = Robolectric.buildActivity(ActivityKeHu.class).setup().get();
        RecyclerView pickRows = pick.findViewById(R.id.kehu_listview);
        StandIn.idleUntil(() -> pickRows.getChildCount() == 1);
        pickRows.getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The returned KeHuData must carry the phone from the edit above, 13800138001, and not the
        // one entered when the customer was added.
        KeHuData picked = shadowOf(pick).getResultIntent().getParcelableExtra("data");
        assertEquals("王五", picked.realname);
        assertEquals("13800138001", picked.mobile);

        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        ActivityKeHuEdit del = StandIn.next(list.get(), ActivityKeHuEdit.class);
        // right_txt on the edit screen opens a confirm dialog, and that dialog's tv_logout_confirm
        // button is pressed.
        del.findViewById(R.id.right_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
        StandIn.idleUntil(del::isFinishing);
        assertEquals(del.getString(R.string.delete_kehu_success), StandIn.toast());
        // Deletion is checked in the store: no clients row may be left with this member's id as
        // mid.
        String mid = (String) member("13913086001").get("id");
        assertTrue(StandIn.backend().store.where("clients", c -> mid.equals(c.get("mid"))).isEmpty());
    }

    @Test
    public void feedback() {
        MainActivity main = home("13913087001");
        my(main).findViewById(R.id.yijianfankui_txt).performClick();
        ActivityYiJianFanKui feedback = StandIn.next(main, ActivityYiJianFanKui.class);
        // An empty commit must toast shuru_feedback_tips before any text is entered.
        feedback.findViewById(R.id.commit).performClick();
        assertEquals(feedback.getString(R.string.shuru_feedback_tips), StandIn.toast());
        setText(feedback, R.id.yijian_edit, "希望增加蛋价提醒");
        feedback.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_success), StandIn.toast());
        String mid = (String) member("13913087001").get("id");
        // Exactly one comments row with this member's mid and the exact text means the submission
        // was stored once.
        assertEquals(1, StandIn.backend().store.where("comments",
                c -> mid.equals(c.get("mid")) && "希望增加蛋价提醒".equals(c.get("content"))).size());
    }

    @Test
    public void buyVip() {
        MainActivity main = home("13913067001");
        Map<String, Object> m = member("13913067001");
        // The balance and the pay password are written into the member record before the VIP
        // screen opens.
        m.put("credit1", "500.00");
        m.put("paypassword", "123456");
        ActivityVIPChongZhi vip = openVip(main);
        pay(vip, "123456");
        StandIn.idleUntil(vip::isFinishing);
        assertEquals(vip.getString(R.string.chongzhi_success), StandIn.toast());
        // 500.00 minus the 198.00 price checked in openVip leaves 302.00.
        assertEquals("302.00", m.get("credit1"));
        assertEquals(1, m.get("isvip"));
        // vipendtime is in epoch seconds, so subtracting the current time and dividing by 86400
        // with integer division gives 365 for a 365-day term only if no time has passed. One
        // second later the result is 364, so both are accepted.
        long days = (Long.parseLong((String) m.get("vipendtime")) - System.currentTimeMillis() / 1000) / 86400;
        assertTrue(days == 364 || days == 365);

        TextView isVip = my(main).findViewById(R.id.is_vip_txt);
        // Once the member is VIP, the My tab's label switches to chakan_vip, and clicking it opens
        // ActivityVIPXinXI.
        StandIn.idleUntil(() -> main.getString(R.string.chakan_vip).equals(isVip.getText().toString()));
        isVip.performClick();
        StandIn.next(main, ActivityVIPXinXI.class);
    }

    @Test
    public void vip_refusedWithoutProfileOrBalance() {
        MainActivity main = home("13913067002");
        Map<String, Object> m = member("13913067002");
        m.put("credit1", "100.00");
        m.put("paypassword", "123456");
        ActivityVIPChongZhi vip = openVip(main);
        // has_name is turned off in the user_info preferences after the screen has opened, so the
        // refusal depends on the value the preference holds when submit is clicked.
        main.getSharedPreferences("user_info", 0).edit().putBoolean("has_name", false).commit();
        vip.findViewById(R.id.tijiao_btn).performClick();
        // The refusal appears as a dialog message, and no viplogs row may be written for this
        // member.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("您还没有完善个人信息，请到“我的”页面去完善个人信息", message.getText().toString());
        assertTrue(StandIn.backend().store.where("viplogs", l -> l.get("mid").equals(m.get("id"))).isEmpty());

        main.getSharedPreferences("user_info", 0).edit().putBoolean("has_name", true).commit();
        // With the profile flag restored, 100.00 is below the 198.00 price, so the payment fails
        // with a toast, the screen stays open, and both the balance and isvip stay unchanged.
        pay(vip, "123456");
        StandIn.idleUntil(() -> "管家币余额不足".equals(StandIn.toast()));
        assertFalse(vip.isFinishing());
        assertEquals("100.00", m.get("credit1"));
        assertNull(m.get("isvip"));
    }

    @Test
    public void vipMenu() {
        // The member starts as VIP, with vipendtime given in epoch seconds, so the My tab shows
        // chakan_vip straight away.
        MainActivity main = home("13913068001", "isvip", 1, "vipendtime", "1893499200");
        TextView isVip = my(main).findViewById(R.id.is_vip_txt);
        StandIn.idleUntil(() -> main.getString(R.string.chakan_vip).equals(isVip.getText().toString()));
        isVip.performClick();
        ActivityVIPXinXI menu = StandIn.next(main, ActivityVIPXinXI.class);
        // Each entry pairs a menu item with the activity class it must start. Two items,
        // dazongshangpin_jiage_txt and jichang_meiri_baobiao_txt, open the same
        // ActivityVIPBaoJiaHuiZong.
        Object[][] entries = {{R.id.dazongshangpin_jiage_txt, ActivityVIPBaoJiaHuiZong.class},
                {R.id.jidan_hangqing_txt, ActivityVIPJiDanHangQing.class}, {R.id.danchengben_hangqing_txt, ActivityVIPDanChengBen.class},
                {R.id.siliao_hangqing_txt, ActivityVIPSiLiaoHangQing.class}, {R.id.taoji_hangqing_txt, ActivityTaoJiHangQing.class},
                {R.id.jichang_meiri_baobiao_txt, ActivityVIPBaoJiaHuiZong.class}, {R.id.jidan_kucun_baobiao_txt, ActivityVIPDanKunCun.class},
                {R.id.siliao_kuncun_baobiao_txt, ActivityVIPSiLiaoKuCun.class}, {R.id.vip_youhuiquan_txt, ActivityVIPYouHuiQuan.class},
                {R.id.vip_caiwubaobiao_txt, ActivityVIPCaiWuBaoBiao.class}, {R.id.vip_zijinbaobiao_txt, ActivityVIPZiJinBaoBiao.class}};
        for (Object[] e : entries) {
            menu.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity consumes the intent, so each iteration sees only the one its
            // own click started.
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void quoteSummary() {
        // This test only logs in; the quotes compared below are not created here, so they come
        // from data the backend already holds.
        StandIn.loginFarmer("13913069001");
        ActivityVIPBaoJiaHuiZong a = Robolectric.buildActivity(ActivityVIPBaoJiaHuiZong.class).setup().get();
        dates(a, "2024-05-01", "2024-05-02");
        a.findViewById(R.id.chaxun).performClick();
        // The query first demands a region and then a quote name; each toast is checked before
        // that choice is made.
        assertEquals(a.getString(R.string.diqu_null), StandIn.toast());
        StandIn.idleUntil(() -> a.load_address_state == 2);
        pickRegion(a, R.id.diqu_edit, 0);
        a.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanzebaojiamingcheng), StandIn.toast());
        pickContent(a, R.id.siliaozhonglei_edit, 0);
        assertEquals(List.of("2024-05-01|长安蛋品批发部|4.10|元/斤|红蛋", "2024-05-01|冀中蛋业|4.15|元/斤|红蛋",
                "2024-05-02|长安蛋品批发部|4.25|元/斤|红蛋"), query(a));
    }

    @Test
    public void eggPrices() {
        farm("13913070001");
        ActivityVIPJiDanHangQing a = Robolectric.buildActivity(ActivityVIPJiDanHangQing.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        a.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.diqu_null), StandIn.toast());
        StandIn.idleUntil(() -> a.load_address_state == 2);
        pickRegion(a, R.id.diqu_edit, 0);
        // The single row is the 05-03 egg sale: 10 cases of 45 jin make 450 jin, and 1845 / 450 =
        // 4.10 per jin.
        assertEquals(List.of("2024-05-03|10|450|4.10"), query(a));
    }

    @Test
    public void eggCost() {
        farm("13913071001");
        ActivityVIPDanChengBen a = Robolectric.buildActivity(ActivityVIPDanChengBen.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        // 海兰褐 is 150 days old on 04-01, so it is 181 days old on 05-02. The feed cost of 110 × 3.2
        // = 352, spread over 7200 eggs, is 0.0489, shown rounded to 0.049.
        assertEquals(List.of("2024-05-02|海兰褐|181|7200|0.049"), query(a));
    }

    @Test
    public void feedPrices() {
        farm("13913072001");
        ActivityVIPSiLiaoHangQing a = Robolectric.buildActivity(ActivityVIPSiLiaoHangQing.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        a.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanzesiliaozhonglei), StandIn.toast());
        pickContent(a, R.id.siliaozhonglei_edit, 0);
        // 4800 paid for 2000 of maize is 2.4 each, shown as 2400, which is that price scaled by
        // 1000.
        assertEquals(List.of("2024-05-01|玉米|2000|2400"), query(a));
    }

    @Test
    public void culledHenPrices() {
        farm("13913073001");
        ActivityTaoJiHangQing a = Robolectric.buildActivity(ActivityTaoJiHangQing.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        // 6600 for 1200 jin of culled hens is 5.50 per jin.
        assertEquals(List.of("2024-05-03|300|1200|5.50"), query(a));
    }

    @Test
    public void eggStock() {
        farm("13913074001");
        ActivityVIPDanKunCun a = Robolectric.buildActivity(ActivityVIPDanKunCun.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        // The 900 jin laid on 05-02 enter stock; on 05-03, 450 are sold at 4.10, leaving 450 worth
        // 450 × 4.10 = 1845.
        assertEquals(List.of("2024-05-02|0|900|0|900", "2024-05-03|4.10|0|450|450"), query(a));
        assertEquals("库存数量：450斤", text(a, R.id.kucun_shuliang_txt));
        assertEquals("库存金额：1845元", text(a, R.id.kucun_jine_txt));
    }

    @Test
    public void feedStock() {
        farm("13913075001");
        ActivityVIPSiLiaoKuCun a = Robolectric.buildActivity(ActivityVIPSiLiaoKuCun.class).setup().get();
        View byDate = page(a, 0);
        TextView date = byDate.findViewById(R.id.lurushijian_edit);
        // An empty date must toast xuanze_shijian before any query runs.
        date.setText("");
        byDate.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanze_shijian), StandIn.toast());
        date.setText("2024-05-03");
        byDate.findViewById(R.id.chaxun).performClick();
        // Of the 2000 bought, 500 were mixed on 05-03, leaving 1500 at 2.40; consumption is 500 ×
        // 2.40 = 1200.
        assertEquals(List.of("玉米|2000|0|500|1500|2.40"), rows(byDate));
        assertEquals("耗用：1200元", text(byDate, R.id.haoyong_yuan_txt));
        assertEquals("耗用：500斤", text(byDate, R.id.kucun_yuan_txt));
        assertEquals("购入：0元", text(byDate, R.id.gouru_yuan_txt));
        byDate.findViewById(R.id.chaxun).performClick();
        StandIn.leave(StandIn.fragment(a.getSupportFragmentManager(), VIPSiLiaoKuCunRiQiFragment.class));

        // The by-kind page lists maize per date: the purchase is 2000 × 2.40 = 4800, and after
        // mixing the remainder is 1500 × 2.40 = 3600.
        View byKind = page(a, 1);
        pickContent(byKind, R.id.siliaozhonglei_edit, 0);
        assertEquals(List.of("2024-05-01|2000|0|2000|2.40|4800", "2024-05-03|0|500|1500|2.40|3600"), rows(byKind));
    }

    @Test
    public void financeReport() {
        farm("13913076001");
        ActivityVIPCaiWuBaoBiao a = Robolectric.buildActivity(ActivityVIPCaiWuBaoBiao.class).setup().get();
        dates(a, "2024-05-01", "2024-05-03");
        a.findViewById(R.id.chaxun).performClick();
        // Waits until the stock-value list holds its single row, maize, before reading the totals.
        StandIn.idleUntil(() -> ((android.view.ViewGroup) a.findViewById(R.id.kucunjiazhi_layout)).getChildCount() == 1);
        // Income is 1845 + 6600 = 8445, expense is 4800, and stock value is 1500 × 2.40 = 3600, so
        // the total is 8445 − 4800 + 3600 = 7245.
        assertEquals("总盈亏：7245元", text(a, R.id.zong_yingkui_txt));
        assertEquals("8445元", text(a, R.id.shouru_xiaoji_txt));
        assertEquals("4800元", text(a, R.id.zhichu_xiaoji_txt));
        assertEquals("3600元", text(a, R.id.kucunjiazhi_xiaoji_txt));
        View egg = ((android.view.ViewGroup) a.findViewById(R.id.shouru_layout)).getChildAt(0);
        // The egg row's average of 184.50 is 1845 over the 10 cases.
        assertEquals("鸡蛋|184.50|1845", text(egg, R.id.fenlei_name_txt) + "|" + text(egg, R.id.junjia_txt) + "|" + text(egg, R.id.zongjia_txt));
        View corn = ((android.view.ViewGroup) a.findViewById(R.id.kucunjiazhi_layout)).getChildAt(0);
        assertEquals("玉米|0|1500|3600", text(corn, R.id.fenlei_name_txt) + "|" + text(corn, R.id.qichu_zhongliang_txt) + "|"
                + text(corn, R.id.qizhong_zhongliang_txt) + "|" + text(corn, R.id.qijian_yingyu_txt));
    }

    @Test
    public void capitalReport() {
        farm("13913077001");
        ActivityVIPZiJinBaoBiao a = Robolectric.buildActivity(ActivityVIPZiJinBaoBiao.class).setup().get();
        ((TextView) a.findViewById(R.id.end_time)).setText("");
        a.findViewById(R.id.chaxun).performClick();
        assertEquals(a.getString(R.string.xuanze_zhongzhishijian), StandIn.toast());
        dates(a, "2024-05-01", "2024-05-03");
        a.findViewById(R.id.chaxun).performClick();
        StandIn.idleUntil(() -> text(a, R.id.jilu_txt).equals("共3条记录"));
        assertEquals("合计：9090元", text(a, R.id.heji_txt));
        // Fund profit 3645 is income 8445 minus expense 4800. The card balance of −4800 and the
        // WeChat 1845 add up to the closing −2955, the receivable 6600 is the unpaid hen sale, and
        // stock 5445 equals 1845 + 3600.
        assertEquals("资金利润：3645元", text(a, R.id.zijin_lirun_txt));
        assertEquals("期末总资金：-2955元", text(a, R.id.qimo_zongjijin_txt));
        assertEquals("银行卡：-4800元", text(a, R.id.yinhangka_txt));
        assertEquals("微信：1845元", text(a, R.id.weixin_txt));
        assertEquals("应收金额：6600元", text(a, R.id.yingshou_jine_txt));
        assertEquals("物资库存：5445元", text(a, R.id.wuzi_kucun_txt));
        assertEquals("期初：0斤", text(a, R.id.danzhong_qichu_txt));
        // Egg weight changes by 450 jin: 900 laid minus 450 sold.
        assertEquals("增减：450斤", text(a, R.id.danzhong_zengjian_txt));
    }

    /**
     * A farmer (logged in) with a customer in Shijiazhuang, a coop of 1000 hens (Hy-Line Brown, 150 days old on
     * 2024-04-01), 900 jin of eggs laid on 05-02 with 110 kg of feed at 3.2, 2000 kg of maize bought by card on
     * 05-01 for 4800, 500 kg of it mixed on 05-03, and sales on 05-03: 10 cases of 45 jin of eggs for 1845 paid by
     * WeChat, 300 culled hens of 1200 jin for 6600 unpaid.
     */
    private static void farm(String mobile) {
        // The client and coop ids are read back from the store by mid, because the later records
        // refer to them.
        String mid = StandIn.loginFarmer(mobile);
        send("service", "App.Member.AddClient", "mid", mid, "realname", "赵六", "mobile", "13800000066", "province", "河北省",
                "city", "石家庄市", "area", "长安区", "address", "1号");
        String client = (String) StandIn.backend().store.first("clients", "mid", mid).get("id");
        send("service", "App.Chicken.AddCoop", "mid", mid, "name", "1号舍");
        String coop = (String) StandIn.backend().store.first("coops", "mid", mid).get("id");
        // createtime and days fix the flock's age, which eggCost reports as 181 on 05-02.
        send("service", "App.Chicken.AddGorup", "mid", mid, "coopid", coop, "brandid", "1", "createtime", "2024-04-01", "days", "150",
                "total", "1000");
        send("service", "App.Production.AddEggLog", "mid", mid, "coopid", coop, "packoption", "1", "createtime", "2024-05-02",
                "packnum", "20", "total", "7200", "weight", "900");
        send("service", "App.Production.AddFodderLog3", "mid", mid, "coopid", coop, "cateid", "4", "createtime", "2024-05-02",
                "total", "110", "feedsPrice", "3.2");
        // This maize purchase of 2000 for 4800 drives the feed price, the stock rows and the
        // report totals.
        send("service", "App.Finance.AddLog", "mid", mid, "logtype", "2", "cateid", "5", "catetype", "1", "createtime", "2024-05-01",
                "clientid", client, "fodderid", "1", "money", "4800", "total", "2000", "status", "1", "paytype", "23");
        send("service", "App.Recipe.AddRecipe", "mid", mid, "cateid", "3", "createtime", "2024-05-03",
                "datas", "[{\"fid\":\"1\",\"total\":\"500\",\"price\":\"2.4\"}]");
        send("service", "App.Finance.AddLog", "mid", mid, "logtype", "1", "cateid", "1", "catetype", "1", "createtime", "2024-05-03",
                "clientid", client, "money", "1845", "total", "3600", "packnum", "10", "weight", "45", "status", "1", "paytype", "21");
        // Unlike the other records, this sale sends status "0" and no paytype; it is the 6600 that
        // capitalReport counts as receivable.
        send("service", "App.Finance.AddLog", "mid", mid, "logtype", "1", "cateid", "2", "catetype", "1", "createtime", "2024-05-03",
                "clientid", client, "coopid", coop, "money", "6600", "total", "300", "weight", "1200", "status", "0");
    }

    /** MainActivity of a farmer whose first profile is done (role and region as ActivityInitData sends them), and more. */
    private static MainActivity home(String mobile, Object... more) {
        StandIn.loginFarmer(mobile);
        // Map.of rejects null values, so a null such as editProfile's type can only be set through
        // more.
        member(mobile).putAll(Map.of("type", "1", "province", "河北省", "city", "石家庄市", "area", "长安区", "address", "1号"));
        // more is read as key/value pairs: an odd length throws ArrayIndexOutOfBoundsException,
        // and a key that is not a String throws ClassCastException.
        for (int i = 0; i < more.length; i += 2) member(mobile).put((String) more[i], more[i + 1]);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** My tab's view once the account has loaded. */
    private static View my(MainActivity main) {
        // is_vip_txt becoming visible is taken as the sign that the account has loaded.
        View my = main.findFragment(MyFragment.class).getView();
        StandIn.idleUntil(() -> my.findViewById(R.id.is_vip_txt).getVisibility() == View.VISIBLE);
        return my;
    }

    /**
     * openVip waits for the 198.00 price and checks the 365 days, the figures that buyVip's
     * balance arithmetic relies on.
     */
    private static ActivityVIPChongZhi openVip(MainActivity main) {
        my(main).findViewById(R.id.is_vip_txt).performClick();
        ActivityVIPChongZhi vip = StandIn.next(main, ActivityVIPChongZhi.class);
        StandIn.idleUntil(() -> "198.00".equals(text(vip, R.id.vip_money_txt)));
        assertEquals("365", text(vip, R.id.vip_tianshu_txt));
        return vip;
    }

    /** Submits, picks the balance in the method dialog and confirms with the pay password. */
    private static void pay(ActivityVIPChongZhi vip, String password) {
        vip.findViewById(R.id.tijiao_btn).performClick();
        // Waits until the latest dialog is the payment-method one. The zhifubao option must be
        // hidden, and zhifufangshi_guanjiabi is then chosen.
        StandIn.idleUntil(() -> showing(R.id.zhifufangshi_radiogroup));
        Dialog methods = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, methods.findViewById(R.id.zhifufangshi_zhifubao).getVisibility());
        ((RadioGroup) methods.findViewById(R.id.zhifufangshi_radiogroup)).check(R.id.zhifufangshi_guanjiabi);
        methods.findViewById(R.id.queding_btn).performClick();
        // queding_btn opens a second dialog for the pay password, which then becomes the latest
        // one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.shuru_mima)).setText(password);
        confirm.findViewById(R.id.tv_logout_confirm).performClick();
    }

    /**
     * Returns true only when the newest dialog exists, is showing and contains the given view id,
     * which tells apart dialogs that are opened one after another.
     */
    private static boolean showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    /** Opens the region picker of the given field and confirms the province at the row (and its first city, area). */
    private static void pickRegion(Activity a, int field, int province) {
        a.findViewById(field).performClick();
        // The picker's views are found by tag: options1 is the province list, and submit confirms
        // the choice.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ListView) picker.findViewWithTag("options1")).performItemClick(null, province, province);
        picker.findViewWithTag("submit").performClick();
    }

    /** Opens a ContentPicker list (loaded from the stand-in) from the given field and picks the row. */
    private static void pickContent(Object in, int field, int row) {
        (in instanceof Activity ? ((Activity) in).findViewById(field) : ((View) in).findViewById(field)).performClick();
        // The pick waits until a showing dialog holds content_listview before clicking a row.
        StandIn.idleUntil(() -> showing(R.id.content_listview));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_listview)).performItemClick(null, row, row);
    }

    /**
     * Text is set directly on the date fields, without going through any date picker.
     */
    private static void dates(Activity a, String start, String end) {
        ((TextView) a.findViewById(R.id.start_time)).setText(start);
        ((TextView) a.findViewById(R.id.end_time)).setText(end);
    }

    /** Queries and returns the SmartTable's rows, cells joined by "|". */
    private static List<String> query(Activity a) {
        // Clicking chaxun and then reading from the decor view finds the table wherever it sits in
        // the layout.
        a.findViewById(R.id.chaxun).performClick();
        return rows(a.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(View in) {
        SmartTable<Object> table = in.findViewById(R.id.table);
        // Only waits until the table has data. Each cell is the text that the column's format
        // gives for the row object, and a table with no rows yields an empty list.
        BooleanSupplier loaded = () -> table.getTableData() != null;
        StandIn.idleUntil(loaded);
        TableData<Object> data = table.getTableData();
        List<String> rows = new ArrayList<>();
        for (Object row : data.getT()) {
            List<String> cells = new ArrayList<>();
            for (Column c : data.getColumns()) cells.add(c.format(row));
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    /** The page (a child fragment's view) of the screen's ViewPager at the position. */
    private static View page(Activity a, int position) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Jumping without animation and then idling lays out the page. The page shown is the child
        // whose left edge equals the pager's scroll offset; if no child matches, an AssertionError
        // is thrown.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    /** Builds (as Android would) the activity that the given one started last, kept as a controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Asserts that the started intent targets cls, then builds the activity with that intent
        // so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Map<String, Object> member(String mobile) {
        // Returns the first members row whose mobile matches.
        return StandIn.backend().store.first("members", "mobile", mobile);
    }

    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
