/*
 * Drives the account screens under Robolectric against the StandIn backend, which every test
 * reaches first through the @Before method. Each test builds an activity, types into its
 * EditTexts, clicks a control, then reads the latest toast, the next started activity, the
 * "user_info" preferences or the backend's member store. Checks that fail before any request, such
 * as empty fields, are asserted at once, while every step that waits on a backend reply polls with
 * StandIn.idleUntil first. Helpers such as fillCode, login, resetPassword and pickRegion chain
 * these steps, and pickRegion needs the region picker to be the latest dialog shown.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alviria.kanjihui.utils.CommonUtils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.pelrilia.zhushou.PelriLiaLoginActivity;
import com.pelrilia.zhushou.PelriLiaMainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start, role choice, login, registration, password reset, first profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** Some jobs reach the stand-in before their test touches it, so it runs from the start. */
    @Before
    public void standIn() {
        StandIn.backend();
    }

    @Test
    public void welcomeRoutesBySession() {
        // Each welcomeNext call builds a new WelcomeActivtiy, so the four assertions follow the
        // preference state step by step: a first launch goes to the guide, a seen guide with no
        // session goes to role choice, a logged-in farmer goes to MainActivity, and role 2 goes to
        // the sales main screen.
        assertEquals(GuidePageActivity.class.getName(), welcomeNext());
        prefs().edit().putBoolean("user_firstin", false).commit();
        assertEquals(JueSe_XuanZeActivity.class.getName(), welcomeNext());
        // loginFarmer leaves a farmer session in preferences, which is all the next route needs;
        // its return value is not used here.
        StandIn.loginFarmer("13905000101");
        assertEquals(MainActivity.class.getName(), welcomeNext());
        prefs().edit().putInt("user_juese", 2).commit(); // as the settings' role switch leaves it
        assertEquals(PelriLiaMainActivity.class.getName(), welcomeNext());
    }

    @Test
    public void welcome_unknownRoleStaysAndBackIsBlocked() {
        // A farmer id is stored but no user_juese, so the welcome screen sees a session with a
        // role it does not route.
        prefs().edit().putBoolean("user_firstin", false).putString("user_yangzhihu_id", "1").commit();
        WelcomeActivtiy w = Robolectric.buildActivity(WelcomeActivtiy.class).setup().get();
        // onKeyDown must consume BACK by returning true, and the screen must still not be
        // finishing afterwards.
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Idling past the delay means a missing next activity shows that no route was chosen, not
        // that the timer was still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(w).getNextStartedActivity());
        assertFalse(w.isFinishing());
    }

    @Test
    public void guidePages() {
        GuidePageActivity g = StandIn.next(welcome(), GuidePageActivity.class);
        // The ConvenientBanner's first child is read as its RecyclerView pager, and the guide is
        // expected to have three pages.
        RecyclerView pager = (RecyclerView) ((ConvenientBanner<?>) g.findViewById(R.id.cb_test)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getItemCount());
        View button = g.findViewById(R.id.btn_test);
        assertEquals(View.GONE, button.getVisibility());
        // The start button stays GONE until the last page (position 2 of 3) is shown; idling the
        // looper lets the page-change callback run before visibility is checked.
        pager.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        StandIn.next(g, LoginActivity.class);
        // Clicking the button records that the guide was seen, so the next welcome routes to role
        // choice instead of the guide.
        assertFalse(prefs().getBoolean("user_firstin", true));
        assertEquals(JueSe_XuanZeActivity.class.getName(), welcomeNext());
    }

    @Test
    public void farmerLogsIn() {
        // Creates a farmer account in the backend store with this mobile, password and name, so
        // the login below has something to match.
        StandIn.farmer("13900000003", "pw3", "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phonenum_edit)).setText("13900000003");
        login.findViewById(R.id.denglu_btn).performClick();
        // With the password empty the check fails before any request, so the toast is read without
        // idling.
        assertEquals(login.getString(R.string.password_null), StandIn.toast());

        ((EditText) login.findViewById(R.id.user_password_edit)).setText("wrong");
        login.findViewById(R.id.denglu_btn).performClick();
        // A wrong password does reach the backend, so the test polls until the error toast shows.
        StandIn.idleUntil(() -> "账号或密码错误".equals(StandIn.toast()));

        ((EditText) login.findViewById(R.id.user_password_edit)).setText("pw3");
        login.findViewById(R.id.denglu_btn).performClick();
        // Waiting for LoginActivity to finish ensures the session is stored before role and phone
        // are read from preferences.
        StandIn.idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, CommonUtils.getUserJueSe(RuntimeEnvironment.getApplication()));
        assertEquals("13900000003", CommonUtils.getUserPhoneNum(RuntimeEnvironment.getApplication()));
        // The login service name must not be among the backend's plainServices entries.
        assertFalse(StandIn.backend().plainServices.contains("App.Member.Login"));
    }

    @Test
    public void roleChoice() {
        // loggedOutWelcome clears the first-launch flag, so the welcome screen routes straight to
        // role choice.
        JueSe_XuanZeActivity j = StandIn.next(loggedOutWelcome(), JueSe_XuanZeActivity.class);
        ((RadioButton) j.findViewById(R.id.yangzhihu_radiobtn)).setChecked(true);
        j.findViewById(R.id.queding_btn).performClick();
        StandIn.next(j, LoginActivity.class);
        // Confirming with the farmer radio checked opens LoginActivity and also finishes the
        // chooser.
        assertTrue(j.isFinishing());
    }

    @Test
    public void roleChoice_noChoiceToastsAndCancelCloses() {
        JueSe_XuanZeActivity j = Robolectric.buildActivity(JueSe_XuanZeActivity.class).setup().get();
        // With no role checked, confirming only toasts and starts nothing; cancel then finishes
        // the screen.
        j.findViewById(R.id.queding_btn).performClick();
        assertEquals(j.getString(R.string.xuanze_juese_null), StandIn.toast());
        assertNull(shadowOf(j).getNextStartedActivity());
        j.findViewById(R.id.quxiao_btn).performClick();
        assertTrue(j.isFinishing());
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zhuce_txt).performClick();
        RegisterActivity reg = StandIn.next(login, RegisterActivity.class);
        // fillCode waits for the code-sent toast and then types the code the backend stored for
        // this mobile.
        fillCode(reg, "13905000501");
        set(reg, R.id.user_password_edit, "pw5");
        set(reg, R.id.queren_user_password_edit, "pw5");
        // The test waits for load_address_state to reach 2 before opening the address picker, as
        // every picker use in these tests does.
        StandIn.idleUntil(() -> reg.load_address_state == 2);
        reg.findViewById(R.id.user_address_edit).performClick();
        // Rows 1, 1, 2 of the province, city and area lists produce the address asserted next; the
        // backend later stores the city part.
        pickRegion(1, 1, 2);
        assertEquals("山东省青岛市黄岛区", text(reg, R.id.user_address_edit));
        // reopening the picker and cancelling it keeps the chosen address
        reg.findViewById(R.id.user_address_edit).performClick();
        // The picker's cancel button is found by its view tag.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("cancel").performClick();
        assertEquals("山东省青岛市黄岛区", text(reg, R.id.user_address_edit));
        set(reg, R.id.yaoqingma_edit, "KJH7");
        reg.findViewById(R.id.zhuce_btn).performClick();
        // The click must get past the missing-region check; the outcome arrives later, so the test
        // idles until the screen finishes.
        assertNotEquals(reg.getString(R.string.shengshiqu_null), StandIn.toast());
        StandIn.idleUntil(reg::isFinishing);
        assertEquals("注册成功", StandIn.toast());
        Map<String, Object> m = StandIn.backend().store.first("members", "mobile", "13905000501");
        assertEquals("青岛市", m.get("city"));
        assertEquals("KJH7", m.get("invitesn"));
        // The register service name must not be among the backend's plainServices entries.
        assertFalse(StandIn.backend().plainServices.contains("App.Member.Register"));
        // the new account logs in; without a name the first profile comes next
        LoginActivity again = login(StandIn.next(reg, LoginActivity.class), "13905000501", "pw5");
        StandIn.idleUntil(again::isFinishing);
        StandIn.next(again, ActivityInitData.class);
    }

    @Test
    public void register_refusals() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with the mobile empty is refused locally with a toast.
        reg.findViewById(R.id.register_send_phone_identifying_code_btn).performClick();
        assertEquals("请输入手机号", StandIn.toast());
        fillCode(reg, "13905000502");
        set(reg, R.id.user_password_edit, "a");
        set(reg, R.id.queren_user_password_edit, "b");
        reg.findViewById(R.id.zhuce_btn).performClick();
        // The mismatch toast comes first although the region is also missing, so the password
        // check runs before the region check.
        assertEquals(reg.getString(R.string.password_buyizhi), StandIn.toast());
        set(reg, R.id.queren_user_password_edit, "a");
        reg.findViewById(R.id.zhuce_btn).performClick();
        assertEquals(reg.getString(R.string.shengshiqu_null), StandIn.toast());
        StandIn.idleUntil(() -> reg.load_address_state == 2);
        reg.findViewById(R.id.user_address_edit).performClick();
        pickRegion(0, 0, 0);
        set(reg, R.id.user_yanzhengma_edit, "x" + StandIn.backend().store.smsCodes.get("13905000502"));
        reg.findViewById(R.id.zhuce_btn).performClick();
        StandIn.idleUntil(() -> "验证码错误".equals(StandIn.toast()));
        assertFalse(reg.isFinishing());
        assertNull(StandIn.backend().store.first("members", "mobile", "13905000502"));
    }

    @Test
    public void resetAndChangePassword() {
        StandIn.farmer("13905000601", "old6", "李四");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wangji_mima_txt).performClick();
        // The forgot-password link opens ForgetPasswordActivity with the forgot-password title.
        ForgetPasswordActivity f = StandIn.next(login, ForgetPasswordActivity.class);
        assertEquals("忘记密码", text(f, R.id.title_txt));
        resetPassword(f, "13905000601", "new6");
        // After the reset, a fresh login with the old password is refused and one with the new
        // password succeeds.
        login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13905000601", "old6");
        StandIn.idleUntil(() -> "账号或密码错误".equals(StandIn.toast()));
        login(login, "13905000601", "new6");
        StandIn.idleUntil(login::isFinishing);

        // type 2: changing it from the settings of the logged-in farmer
        Intent settings = new Intent(login, SettingsActivity.class).putExtra("membersn", "KJH1");
        // Settings is built with a membersn extra; its password row opens the same activity, this
        // time with the reset title.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        s.findViewById(R.id.settings_update_password_layout).performClick();
        f = StandIn.next(s, ForgetPasswordActivity.class);
        assertEquals("重置密码", text(f, R.id.title_txt));
        resetPassword(f, "13905000601", "newer6");
        // The store keeps the password as typed, so it can be compared directly with the new
        // value.
        assertEquals("newer6", StandIn.backend().store.first("members", "mobile", "13905000601").get("password"));
        assertFalse(StandIn.backend().plainServices.contains("App.Member.FindPassWord"));
    }

    @Test
    public void forgetPassword_wrongCodeRefused() {
        StandIn.farmer("13905000602", "old", "王五");
        // Built directly with type 1 instead of through the login link.
        ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("type", 1)).setup().get();
        fillCode(f, "13905000602");
        set(f, R.id.user_yanzhengma_edit, "000000x");
        set(f, R.id.user_password_edit, "new");
        set(f, R.id.queren_user_password_edit, "new");
        // A code that cannot match is refused by the backend: the screen stays open and the stored
        // password is unchanged.
        f.findViewById(R.id.tijiao_btn).performClick();
        StandIn.idleUntil(() -> "验证码错误".equals(StandIn.toast()));
        assertFalse(f.isFinishing());
        assertEquals("old", StandIn.backend().store.first("members", "mobile", "13905000602").get("password"));
    }

    @Test
    public void firstProfile() {
        // The empty name makes login store has_name false and route to the first-profile screen.
        StandIn.farmer("13905000701", "pw7", "");
        LoginActivity login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13905000701", "pw7");
        StandIn.idleUntil(login::isFinishing);
        assertFalse(prefs().getBoolean("has_name", true));
        ActivityInitData init = StandIn.next(login, ActivityInitData.class);
        set(init, R.id.xingming_edit, "赵六");
        ((RadioButton) init.findViewById(R.id.init_danshang_radiobtn)).setChecked(true);
        StandIn.idleUntil(() -> init.load_address_state == 2);
        init.findViewById(R.id.diqu_edit).performClick();
        // With the danshang radio checked, rows 1, 0, 1 give the type 2 and the region asserted at
        // the end.
        pickRegion(1, 0, 1);
        set(init, R.id.xiangxidizhi_edit, "幸福路1号");
        init.findViewById(R.id.personprofile_next).performClick();
        StandIn.idleUntil(init::isFinishing);
        assertEquals(init.getString(R.string.commit_success), StandIn.toast());
        // After a successful commit has_name becomes true and the next screen is MainActivity.
        assertTrue(prefs().getBoolean("has_name", false));
        assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> m = StandIn.backend().store.first("members", "mobile", "13905000701");
        // Joining the stored fields lets one assertion check name, type and the full address
        // together.
        assertEquals("赵六|2|山东省|济南市|市中区|幸福路1号", m.get("realname") + "|" + m.get("type") + "|"
                + m.get("province") + "|" + m.get("city") + "|" + m.get("area") + "|" + m.get("address"));
    }

    @Test
    public void firstProfile_requiredFields() {
        ActivityInitData init = Robolectric.buildActivity(ActivityInitData.class).setup().get();
        View next = init.findViewById(R.id.personprofile_next);
        // Each click stops at the first missing field, in the order name, role, region, street
        // address, and none of these refusals finishes the screen.
        next.performClick();
        assertEquals(init.getString(R.string.realname_null), StandIn.toast());
        set(init, R.id.xingming_edit, "某");
        next.performClick();
        assertEquals(init.getString(R.string.juese_null), StandIn.toast());
        ((RadioButton) init.findViewById(R.id.init_yangzhihu_radiobtn)).setChecked(true);
        next.performClick();
        assertEquals(init.getString(R.string.diqu_null), StandIn.toast());
        StandIn.idleUntil(() -> init.load_address_state == 2);
        init.findViewById(R.id.diqu_edit).performClick();
        pickRegion(0, 0, 0);
        next.performClick();
        assertEquals(init.getString(R.string.address_null), StandIn.toast());
        assertFalse(init.isFinishing());
    }

    @Test
    public void agreementAndPrivacy() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.agreement).performClick();
        AgreementActivity a = StandIn.next(reg, AgreementActivity.class);
        assertEquals("用户协议", text(a, R.id.title_txt));
        // texts joins the text of every TextView under the decor view, so the assertion only needs
        // the phrase to appear somewhere on the page.
        assertTrue(texts(a.getWindow().getDecorView()).contains("服务条款"));
        // The back image finishes the agreement screen.
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
        reg.findViewById(R.id.yinsi_txt).performClick();
        YinSiActivity y = StandIn.next(reg, YinSiActivity.class);
        assertEquals("隐私政策", text(y, R.id.title_txt));
        assertTrue(texts(y.getWindow().getDecorView()).contains("个人信息"));
    }

    @Test
    public void salesLogin() {
        JueSe_XuanZeActivity j = StandIn.next(loggedOutWelcome(), JueSe_XuanZeActivity.class);
        ((RadioButton) j.findViewById(R.id.pelrilia_radiobtn)).setChecked(true);
        j.findViewById(R.id.queding_btn).performClick();
        PelriLiaLoginActivity p = StandIn.next(j, PelriLiaLoginActivity.class);
        set(p, R.id.user_phonenum_edit, "yewu01");
        set(p, R.id.user_password_edit, "123456");
        p.findViewById(R.id.denglu_btn).performClick();
        StandIn.idleUntil(p::isFinishing);
        // A sales login stores the backend's sales id under user_guanliyuan_id and writes an alias
        // built from that id into the "jpush" preferences.
        assertEquals("9001", prefs().getString("user_guanliyuan_id", ""));
        assertEquals("pelrilia_9001", p.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));
        assertEquals(PelriLiaMainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salesLogin_refusals() {
        PelriLiaLoginActivity p = Robolectric.buildActivity(PelriLiaLoginActivity.class).setup().get();
        p.findViewById(R.id.denglu_btn).performClick();
        // An empty user name is refused locally before any request.
        assertEquals(p.getString(R.string.username_null), StandIn.toast());
        set(p, R.id.user_phonenum_edit, "yewu01");
        set(p, R.id.user_password_edit, "654321");
        p.findViewById(R.id.denglu_btn).performClick();
        // A wrong password is refused by the backend; the screen stays open and no sales id is
        // stored.
        StandIn.idleUntil(() -> "账号或密码错误".equals(StandIn.toast()));
        assertFalse(p.isFinishing());
        assertEquals("", prefs().getString("user_guanliyuan_id", ""));
    }

    private static SharedPreferences prefs() {
        // The session preferences that the tests seed before launching screens and read back after
        // them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The launcher screen after its 2 s delay. */
    private static WelcomeActivtiy welcome() {
        WelcomeActivtiy w = Robolectric.buildActivity(WelcomeActivtiy.class).setup().get();
        // Idling one second beyond the delay ensures the routing step has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return w;
    }

    private static String welcomeNext() {
        // Builds a new welcome screen on every call, so the result reflects the current
        // preferences; if nothing was started, getComponent is called on null and throws.
        return shadowOf(welcome()).getNextStartedActivity().getComponent().getClassName();
    }

    private static WelcomeActivtiy loggedOutWelcome() {
        // Marks the guide as seen so the welcome screen skips the guide pages.
        prefs().edit().putBoolean("user_firstin", false).commit();
        return welcome();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String texts(View v) {
        // A TextView returns only its own text; a ViewGroup returns its children's texts joined
        // depth-first in child order; any other view adds an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static LoginActivity login(LoginActivity login, String mobile, String password) {
        set(login, R.id.user_phonenum_edit, mobile);
        set(login, R.id.user_password_edit, password);
        // Clicks without waiting, so callers must idle for the outcome; the same activity is
        // returned so calls can be chained.
        login.findViewById(R.id.denglu_btn).performClick();
        return login;
    }

    /** Enters the phone, asks for the SMS code and enters the code the stand-in made. */
    private static void fillCode(Activity a, String mobile) {
        set(a, R.id.user_phonenum_edit, mobile);
        a.findViewById(R.id.register_send_phone_identifying_code_btn).performClick();
        // The code is read only after the sent toast, because the backend stores it under this
        // mobile while handling the send request.
        StandIn.idleUntil(() -> "验证码已发送".equals(StandIn.toast()));
        set(a, R.id.user_yanzhengma_edit, StandIn.backend().store.smsCodes.get(mobile));
    }

    private static void resetPassword(ForgetPasswordActivity f, String mobile, String password) {
        fillCode(f, mobile);
        set(f, R.id.user_password_edit, password);
        set(f, R.id.queren_user_password_edit, password);
        f.findViewById(R.id.tijiao_btn).performClick();
        // Waits for the screen to finish and checks the success toast, so callers can assume the
        // store already holds the new password.
        StandIn.idleUntil(f::isFinishing);
        assertEquals(f.getString(R.string.update_password_success), StandIn.toast());
    }

    /** Picks province, city and area rows in the region picker dialog and confirms. */
    private static void pickRegion(int... rows) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < rows.length; i++) {
            ((ListView) root.findViewWithTag("options" + (i + 1))).performItemClick(null, rows[i], rows[i]);
        }
        root.findViewWithTag("submit").performClick();
    }
}
