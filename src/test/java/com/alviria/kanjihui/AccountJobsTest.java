package com.alviria.kanjihui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alviria.kanjihui.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-9 and 88: start, role choice, login, registration, password reset, first profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Test
    public void job03_farmerLogsIn() {
        StandIn.farmer("13900000003", "pw3", "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phonenum_edit)).setText("13900000003");
        login.findViewById(R.id.denglu_btn).performClick();
        assertEquals(login.getString(R.string.password_null), StandIn.toast());

        ((EditText) login.findViewById(R.id.user_password_edit)).setText("wrong");
        login.findViewById(R.id.denglu_btn).performClick();
        StandIn.idleUntil(() -> "账号或密码错误".equals(StandIn.toast()));

        ((EditText) login.findViewById(R.id.user_password_edit)).setText("pw3");
        login.findViewById(R.id.denglu_btn).performClick();
        StandIn.idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, CommonUtils.getUserJueSe(RuntimeEnvironment.getApplication()));
        assertEquals("13900000003", CommonUtils.getUserPhoneNum(RuntimeEnvironment.getApplication()));
    }
}
