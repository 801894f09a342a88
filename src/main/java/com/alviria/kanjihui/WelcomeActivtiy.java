/*
 * Splash screen that waits two seconds and then opens one of three screens. init reads
 * user_firstin from the user_info preferences and queues a delayed Handler message. With the
 * default of true, a fresh install goes to the guide. Otherwise a logged-in user goes to goMain
 * and anyone else goes to goLogin. goMain chooses the activity by the stored role. The back key is
 * swallowed while waiting, and onDestroy drops any queued message so that no screen opens after
 * this one is gone.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.pelrilia.zhushou.PelriLiaMainActivity;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.utils.CommonUtils;

/**
 * 欢迎页
 */
public class WelcomeActivtiy extends BaseActivity {

    /**
     * Read in init from preferences. When the key is missing it is true, which sends the user to
     * the guide.
     */
    private boolean isFirstIn = false;

    /**
     * The three codes only need to be distinct, since handleMessage dispatches on them.
     */
    private static final int GO_GUIDE = 1001;
    private static final int GO_JUESE_XUANZE = 1000;
    private static final int GO_MAIN = 1002;

    /**
     * Milliseconds, passed as the delay to sendEmptyMessageDelayed.
     */
    private static final int TIME = 2000;// 延迟2秒

    /**
     * A Handler created with no looper argument binds to the creating thread's looper, here the
     * main thread, so the navigation methods run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_JUESE_XUANZE:
                    goLogin();
                    break;

                case GO_GUIDE:
                    goGuide();
                    break;

                case GO_MAIN:
                    goMain();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        init();
    }

    private void init() {
        // 读取SharedPreferences中需要的数据
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("user_firstin", true);

        // 如果是第一次运行则跳转到引导界面，否则跳转到主界面或登录界面
        if (!isFirstIn) {
            // 判断是否登录
            if (CommonUtils.isLogin(preferences)) {
                // 2秒后跳转到主界面
                handler.sendEmptyMessageDelayed(GO_MAIN, TIME);
            } else {
                // 2秒后跳转到LoginActivity
                handler.sendEmptyMessageDelayed(GO_JUESE_XUANZE, TIME);
            }
        } else {
            handler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
        }
    }

    /**
     * finish is called after each startActivity so that Back from the next screen does not return
     * to the splash screen.
     */
    public void goLogin() {
        Intent intent = new Intent(WelcomeActivtiy.this, JueSe_XuanZeActivity.class);
        startActivity(intent);
        finish();
    }

    public void goGuide() {
        Intent intent = new Intent(WelcomeActivtiy.this, GuidePageActivity.class);
        startActivity(intent);
        finish();
    }


    public void goMain() {
        // Only the two known role values start an activity. For any other value, no activity is
        // started and the splash screen stays open.
        int jueSe = CommonUtils.getUserJueSe(getApplicationContext());
        if (jueSe == CommonUtils.USER_JUESE_YANGZHIHU) {
            startActivity(new Intent(WelcomeActivtiy.this, MainActivity.class));
            finish();
        } else if(jueSe == CommonUtils.USER_JUESE_PELRILIA) {
            startActivity(new Intent(WelcomeActivtiy.this, PelriLiaMainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity is not closed while a delayed
            // message is pending.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so a delayed navigation
            // cannot fire after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
