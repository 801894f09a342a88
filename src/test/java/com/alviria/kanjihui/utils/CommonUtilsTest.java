package com.alviria.kanjihui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alviria.kanjihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session rules on the user_info preferences that the welcome and login screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void loginStateAndRoleLiveInUserInfo() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences(CommonUtils.USER_INFO, 0);
        assertFalse(CommonUtils.isLogin(prefs));
        assertEquals(0, CommonUtils.getUserJueSe(ctx));
        assertFalse(CommonUtils.hasName(ctx));

        CommonUtils.saveYangZhiHuUserID(prefs, "1001");
        CommonUtils.saveUserJueSe(prefs, CommonUtils.USER_JUESE_YANGZHIHU);
        CommonUtils.saveUserHasName(prefs, true);
        assertTrue(CommonUtils.isLogin(prefs));
        assertEquals("1001", CommonUtils.getYangZhiHuUserID(ctx));
        assertEquals(1, CommonUtils.getUserJueSe(ctx));
        assertTrue(CommonUtils.hasName(ctx));

        // the sales role keeps its own id; only the farmer id counts as logged in
        CommonUtils.saveYangZhiHuUserID(prefs, "");
        CommonUtils.saveGuanLiYuanUserID(prefs, "9001");
        assertFalse(CommonUtils.isLogin(prefs));
        assertEquals("9001", CommonUtils.getGuanLiYuanUserID(ctx));
        // the packaged resources are those of the app
        assertEquals("看鸡会", ctx.getString(R.string.app_name));
    }
}
