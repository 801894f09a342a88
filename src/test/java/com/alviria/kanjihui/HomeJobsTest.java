/*
 * Exercises MainActivity's bottom tabs, the banners on the home and information tabs, the My tab,
 * Settings and the pay-password screens under Robolectric against the StandIn backend. Each test
 * starts from home, which logs a farmer in and gives the member a membersn before MainActivity is
 * built; settings then waits for My to load and opens Settings from it. Tests edit the backend's
 * member rows directly and check what the screens show or store, polling with StandIn.idleUntil
 * wherever a reply is awaited. The events list and the onTab subscriber let mainActivity_tabs see
 * the tab event posted on the activity-scoped bus.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.event.TabSelectedEvent;
import com.alviria.kanjihui.information.InformationFragment;
import com.alviria.kanjihui.my.MyFragment;
import com.alviria.kanjihui.publish.PublishFragment;
import com.alviria.kanjihui.raisechicken.RaiseChickenFragment;
import com.alviria.kanjihui.transaction.TransactionFragment;
import com.alviria.kanjihui.utils.CommonUtils;
import com.pelrilia.zhushou.PelriLiaMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

/** MainActivity's tabs, the home banner, My, Settings and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Collects TabSelectedEvent positions, but only while this test object is registered on the
     * activity's scoped bus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onTab(TabSelectedEvent e) {
        events.add(e.position);
    }

    @Test
    public void mainActivity_tabs() {
        MainActivity main = home("13906000001");
        SupportFragment[] tabs = {main.findFragment(RaiseChickenFragment.class), main.findFragment(TransactionFragment.class),
                main.findFragment(PublishFragment.class), main.findFragment(InformationFragment.class),
                main.findFragment(MyFragment.class)};
        for (int i = 0; i < 5; i++) {
            tab(main, i);
            // For tab i, every one of the five fragments except fragment i must be hidden, so each
            // tap leaves exactly one fragment visible.
            for (int j = 0; j < 5; j++) assertEquals(i != j, tabs[j].isHidden());
        }
        // Registering only after the loop means the list records only the taps that follow.
        EventBusActivityScope.getDefault(main).register(this);
        tab(main, 4);
        // Tab 4 was already selected by the last loop pass, so tapping it again is expected to
        // post exactly one event, with position 4.
        assertEquals(List.of(4), events);
        // Back is pressed only after the application's load_address_state reaches 2, and that
        // press must finish MainActivity.
        StandIn.idleUntil(() -> ((MainApplication) RuntimeEnvironment.getApplication()).load_address_state == 2);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeBanner() {
        MainActivity main = home("13906000002");
        View home = main.findFragment(RaiseChickenFragment.class).getView();
        // Banner page 0 opens H5Activity, whose title is filled in only after a reply, so the test
        // polls for it.
        H5Activity article = Robolectric.buildActivity(H5Activity.class, clickBanner(home, 0, H5Activity.class)).setup().get();
        StandIn.idleUntil(() -> "夏季蛋鸡防暑要点".equals(text(article, R.id.title)));
        // Page 1 opens a product detail and page 2 a coupon detail, each carrying its id as an
        // extra.
        assertEquals("12", clickBanner(home, 1, ActivityShangPinDetail.class).getStringExtra("id"));
        assertEquals("2", clickBanner(home, 2, ActivityYouHuiQuanXiangQing.class).getStringExtra("id"));
        tab(main, 3);
        // The information tab's banner is checked with the same helper after switching to tab 3.
        clickBanner(main.findFragment(InformationFragment.class).getView(), 1, ActivityShangPinDetail.class);
    }

    @Test
    public void myAccount() {
        MainActivity main = home("13906000003");
        View my = main.findFragment(MyFragment.class).getView();
        TextView vip = my.findViewById(R.id.is_vip_txt);
        // The VIP text becomes visible once the account has loaded; for a member who is not VIP it
        // offers recharge.
        StandIn.idleUntil(() -> vip.getVisibility() == View.VISIBLE);
        assertEquals("测试养殖户", text(my, R.id.name_txt));
        assertEquals("13906000003", text(my, R.id.phone_num_txt));
        assertEquals("用户编号：" + member("13906000003").get("membersn"), text(my, R.id.user_sn_txt));
        assertEquals(main.getString(R.string.vip_chongzhi), vip.getText().toString());

        prefs().edit().putBoolean(CommonUtils.USER_HASNAME, false).commit();
        // Clears has_name and makes the member VIP in the store, so the reload triggered by
        // MessageEvent(2) must change both the display and the stored flags.
        member("13906000003").putAll(Map.of("isvip", 1, "vipendtime", "1893499200"));
        EventBus.getDefault().post(new MessageEvent(2));
        // Polling until the label reads as VIP shows that My reloaded; the end date is then
        // formatted from vipendtime.
        StandIn.idleUntil(() -> vip.getText().toString().equals(main.getString(R.string.chakan_vip)));
        assertEquals("VIP到期时间：2030-01-01", text(my, R.id.vip_daoqi_shijian_txt));
        assertEquals(1, CommonUtils.getIsVIP(main));
        assertTrue(CommonUtils.hasName(main));
    }

    @Test
    public void settingsShowInviteCodeAndVersion() {
        SettingsActivity settings = settings("13906000004");
        // The invite code shown in Settings is the membersn that home wrote into the member row.
        assertEquals(member("13906000004").get("membersn"), text(settings, R.id.settings_yaoqingma_txt));
        assertEquals("1.0", text(settings, R.id.settings_version_txt));
        assertFalse(StandIn.backend().plainServices.contains("App.Member.CheckMobile"));
    }

    @Test
    public void logout() {
        SettingsActivity settings = settings("13906000005");
        settings.findViewById(R.id.settings_exit_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the exit dialog clears the farmer id and resets the role to 0.
        dialog.findViewById(R.id.dialog_queding_txt).performClick();
        assertEquals("", CommonUtils.getYangZhiHuUserID(settings));
        assertEquals(0, CommonUtils.getUserJueSe(settings));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity is started as a new, cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void switchToSales() {
        // insert returns the stored row with its generated id; the salesman is given the same
        // mobile as the farmer, and the switch row is expected to become visible.
        String sales = (String) StandIn.backend().store.insert("salesmen", Map.of("username", "yewu06",
                "password", "pw", "realname", "李业务", "mobile", "13906000006")).get("id");
        SettingsActivity settings = settings("13906000006");
        View row = settings.findViewById(R.id.settings_qiehuan_pelrilia_layout);
        StandIn.idleUntil(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        // Switching stores that salesman's id as the admin id, sets the role to 2 and opens the
        // sales main screen as a new cleared task.
        assertEquals(sales, CommonUtils.getGuanLiYuanUserID(settings));
        assertEquals(2, CommonUtils.getUserJueSe(settings));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PelriLiaMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void eggSource() {
        // Inserts a second member with a known membersn whose name and joined region the search
        // should show.
        StandIn.backend().store.insert("members", Map.of("mobile", "13906000070", "realname", "赵养殖",
                "province", "山东省", "city", "潍坊市", "area", "寿光市", "membersn", "KJH6070"));
        SettingsActivity settings = settings("13906000007");
        settings.findViewById(R.id.settings_yonghulaiyuan_layout).performClick();
        JiDanLaiYuanActivity source = StandIn.next(settings, JiDanLaiYuanActivity.class);
        source.findViewById(R.id.search_txt).performClick();
        // An empty code is refused locally; an unknown code is refused by the backend, so that
        // toast is polled for.
        assertEquals(source.getString(R.string.jidanbianma_hint), StandIn.toast());
        ((EditText) source.findViewById(R.id.jidan_bianma_edit)).setText("KJH0000");
        source.findViewById(R.id.search_txt).performClick();
        StandIn.idleUntil(() -> "未找到该编码的用户".equals(StandIn.toast()));
        ((EditText) source.findViewById(R.id.jidan_bianma_edit)).setText("KJH6070");
        source.findViewById(R.id.search_txt).performClick();
        StandIn.idleUntil(() -> source.findViewById(R.id.xinxi_layout).getVisibility() == View.VISIBLE);
        assertEquals("赵养殖", text(source, R.id.yangzhihu_name_txt));
        assertEquals("山东省潍坊市寿光市", text(source, R.id.yangzhihu_quyu_txt));
    }

    @Test
    public void setPayPassword() {
        SettingsActivity settings = settings("13906000008");
        settings.findViewById(R.id.forget_zhifu_password_layout).performClick();
        // The forget row opens the pay-password screen with type 2; the set row opens it again
        // with the set title.
        assertEquals(2, StandIn.next(settings, ForgetZhiFuPasswordActivity.class).getIntent().getIntExtra("type", 0));
        settings.findViewById(R.id.set_zhifu_password_layout).performClick();
        ForgetZhiFuPasswordActivity set = StandIn.next(settings, ForgetZhiFuPasswordActivity.class);
        assertEquals(settings.getString(R.string.set_zhifu_password), text(set, R.id.title_txt));
        setText(set, R.id.user_phonenum_edit, "13906000008");
        set.findViewById(R.id.register_send_phone_identifying_code_btn).performClick();
        StandIn.idleUntil(() -> set.getString(R.string.send_checkcode_success).equals(StandIn.toast()));
        setText(set, R.id.user_yanzhengma_edit, StandIn.backend().store.smsCodes.get("13906000008"));
        setText(set, R.id.user_password_edit, "1234567");
        setText(set, R.id.queren_user_password_edit, "1234567");
        set.findViewById(R.id.tijiao_btn).performClick();
        // A seven-character password is refused with the zhifumima_dayu6 toast before anything is
        // sent.
        assertEquals(set.getString(R.string.zhifumima_dayu6), StandIn.toast());
        setText(set, R.id.user_password_edit, "123456");
        setText(set, R.id.queren_user_password_edit, "123456");
        set.findViewById(R.id.tijiao_btn).performClick();
        StandIn.idleUntil(set::isFinishing);
        assertEquals(set.getString(R.string.update_password_success), StandIn.toast());
        // A six-character password is accepted and stored in the member row as typed.
        assertEquals("123456", member("13906000008").get("paypassword"));
        assertFalse(StandIn.backend().plainServices.contains("App.Member.AddPayPassWord"));
    }

    @Test
    public void changePayPassword() {
        SettingsActivity settings = settings("13906000009");
        // The pay password is written into the store after Settings has opened, before the update
        // screen submits.
        member("13906000009").put("paypassword", "111111");
        settings.findViewById(R.id.update_zhifu_password_layout).performClick();
        UpdateZhiFuPasswordActivity update = StandIn.next(settings, UpdateZhiFuPasswordActivity.class);
        update.findViewById(R.id.tijiao_btn).performClick();
        // An empty original password is refused locally before any request.
        assertEquals(update.getString(R.string.hint_yuanlai_zhifu_password), StandIn.toast());
        setText(update, R.id.user_yuanlai_password_edit, "999999");
        setText(update, R.id.user_password_edit, "222222");
        setText(update, R.id.queren_user_password_edit, "222222");
        update.findViewById(R.id.tijiao_btn).performClick();
        // A wrong original with a matching confirmation gets the original-password error.
        StandIn.idleUntil(() -> "原支付密码错误".equals(StandIn.toast()));
        setText(update, R.id.user_yuanlai_password_edit, "111111");
        setText(update, R.id.queren_user_password_edit, "333333");
        update.findViewById(R.id.tijiao_btn).performClick();
        // A correct original with a mismatched confirmation gets the mismatch error; fixing the
        // confirmation then saves the new pay password.
        StandIn.idleUntil(() -> "两次密码不一致".equals(StandIn.toast()));
        setText(update, R.id.queren_user_password_edit, "222222");
        update.findViewById(R.id.tijiao_btn).performClick();
        StandIn.idleUntil(update::isFinishing);
        assertEquals("222222", member("13906000009").get("paypassword"));
    }

    /** Logs in through the real login and builds the MainActivity it started (a member code as Register gives). */
    private static MainActivity home(String mobile) {
        String mid = StandIn.loginFarmer(mobile);
        // loginFarmer returns the member id; membersn is set from it before MainActivity is built,
        // so screens that read it find a value.
        member(mobile).put("membersn", "KJH" + mid);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** SettingsActivity as My opens it once the account has loaded. */
    private static SettingsActivity settings(String mobile) {
        MainActivity main = home(mobile);
        View my = main.findFragment(MyFragment.class).getView();
        // Opening Settings before My has loaded could show missing account data, so the test first
        // waits for the VIP text.
        StandIn.idleUntil(() -> my.findViewById(R.id.is_vip_txt).getVisibility() == View.VISIBLE);
        tab(main, 4);
        my.findViewById(R.id.settings_txt).performClick();
        return StandIn.next(main, SettingsActivity.class);
    }

    /** Waits for the banner's pages, shows the given one, clicks it and returns the intent it started. */
    private static Intent clickBanner(View tab, int position, Class<?> expected) {
        ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is read as its ViewPager; the test waits until the adapter
        // exists with three pages.
        StandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen, so
            // only that page is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        // The view's context is cast to Activity to read what it started, which works only while
        // that context is the hosting activity.
        Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Map<String, Object> member(String mobile) {
        // Returns the store's row for this mobile; a value put into it is seen by later reads
        // through the app and by the assertions.
        return StandIn.backend().store.first("members", "mobile", mobile);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(CommonUtils.USER_INFO, 0);
    }

    private static void setText(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps the bottom bar's tab (in the order MainActivity added them). */
    private static void tab(Activity main, int position) {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(position).performClick();
    }
}
