/*
 * Signs a farmer in. The login button reads the phone and password fields, and login() rejects
 * empty input on the device. It then sends both to the App.Member.Login service through Retrofit
 * while a progress dialog shows. Both asynchronous callbacks close the dialog first. On success
 * the session is saved through CommonUtils into the USER_INFO preferences and the next screen
 * opens; otherwise the server's message is shown in a toast. The register, forgotten-password and
 * role-choice links only start other screens.
 */
package com.alviria.kanjihui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 养殖户登录页面. On success it stores the member id, role 1, phone number and has-name flag, sets
 * the push alias, and replaces itself with the main screen (or the first-run data screen).
 */
public class LoginActivity extends BaseActivity {
    /**
     * Bound in initViews(), which onCreate calls right after setContentView; before that,
     * findViewById would return null.
     */
    private EditText user_phonenum_edit, user_password_edit;
    private Button denglu_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        user_phonenum_edit = (EditText) this.findViewById(R.id.user_phonenum_edit);
        user_password_edit = (EditText) this.findViewById(R.id.user_password_edit);
        denglu_btn = (Button) this.findViewById(R.id.denglu_btn);
        // One listener serves all four views and tells them apart by view id.
        denglu_btn.setOnClickListener(onClickListener);
        findViewById(R.id.zhuce_txt).setOnClickListener(onClickListener);
        findViewById(R.id.wangji_mima_txt).setOnClickListener(onClickListener);
        findViewById(R.id.juese_xuanze_txt).setOnClickListener(onClickListener);
    }

    //定义点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.denglu_btn:
                    // The fields are read at click time, so blank input reaches login() and is
                    // caught there.
                    login(user_phonenum_edit.getText().toString(), user_password_edit.getText().toString());
                    break;
                // Register and the role choice come back with a fresh login screen, so this one is
                // finished; a reset password returns here.
                case R.id.zhuce_txt:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    finish();
                    break;
                case R.id.wangji_mima_txt:
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    intent.putExtra("type", 1);//1-忘记密码
                    startActivity(intent);
                    break;
                case R.id.juese_xuanze_txt:
                    startActivity(new Intent(LoginActivity.this, JueSe_XuanZeActivity.class));
                    finish();
                    break;
            }
        }
    };

    private void login(final String mobile, String password) {
        // Checked in order: an empty phone shows username_null and returns before the password is
        // looked at, so at most one toast appears.
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, getString(R.string.username_null), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.password_null), Toast.LENGTH_SHORT);
            return;
        }
        // Shown before the request is queued; the response and failure callbacks both close it
        // before doing anything else.
        startProgressDialog(this);
        // Each login builds its own Retrofit instance, with Gson turning the reply body into an
        // HttpDataBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface http_Service = retrofit.create(HttpInterface.class);
        // mobile is final because the callback saves it as the user's phone number after a
        // successful login.
        Call<HttpDataBean> loginCall = http_Service.login("App.Member.Login", mobile, password);
        loginCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // body() is null when Retrofit parsed no body, for example on a non-2xx status;
                // the status code and message are shown instead.
                HttpDataBean httpDataBean = response.body();
                if (httpDataBean == null) {
                    CommonUtils.showToast(LoginActivity.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Two levels of status: ret 200 means the call was served, and data.code 1 means
                // the login was accepted. Anything else shows data.msg or the top-level msg.
                if (httpDataBean.ret == 200) {
                    if (httpDataBean.data.code == 1) {
                        SharedPreferences sharedPreferences = getSharedPreferences(CommonUtils.USER_INFO, Context.MODE_PRIVATE);
                        CommonUtils.saveYangZhiHuUserID(sharedPreferences, httpDataBean.data.mid);
                        CommonUtils.saveUserJueSe(sharedPreferences, CommonUtils.USER_JUESE_YANGZHIHU);
                        CommonUtils.saveUserPhoneNum(sharedPreferences, mobile);
                        CommonUtils.saveUserHasName(sharedPreferences, httpDataBean.data.hasname);
                        // The alias is the member id with a fixed prefix, e.g. mid 42 gives
                        // "kanjihui_42"; the 1 is the sequence number JPush returns with its
                        // result.
                        JPushInterface.setAlias(getApplicationContext(), 1, "kanjihui_" + httpDataBean.data.mid);//在这里给推送设置别名
                        // Without a name the first-run data screen comes first; it opens the
                        // main screen itself when done.
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, httpDataBean.data.hasname ? MainActivity.class : ActivityInitData.class);
                        LoginActivity.this.startActivity(intent);
                        // Finishing here keeps Back on the next screen from returning to the login
                        // form.
                        LoginActivity.this.finish();
                    } else {
                        CommonUtils.showToast(LoginActivity.this, httpDataBean.data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(LoginActivity.this, httpDataBean.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Reached on network or conversion errors; the throwable's own text is what the
                // user sees.
                CommonUtils.showToast(LoginActivity.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
