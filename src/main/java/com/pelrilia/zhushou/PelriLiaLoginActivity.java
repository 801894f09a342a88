/*
 * Signs the user in from a phone-number field and a password field. Each click reads both fields,
 * rejects empty values with a toast, then shows a progress dialog and sends an asynchronous
 * Retrofit call that uses Gson conversion. When the server returns success, the member id goes
 * into private preferences and a push alias is set. The main activity then opens and this one
 * finishes. Every other outcome stops the dialog and shows a toast.
 */
package com.pelrilia.zhushou;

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

import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PelriLiaLoginActivity extends BaseActivity {
    private EditText user_phonenum_edit, user_password_edit;
    private Button denglu_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_login);
        initViews();
    }

    private void initViews() {
        user_phonenum_edit = (EditText) this.findViewById(R.id.user_phonenum_edit);
        user_password_edit = (EditText) this.findViewById(R.id.user_password_edit);
        denglu_btn = (Button) this.findViewById(R.id.denglu_btn);
        denglu_btn.setOnClickListener(onClickListener);
    }

    //定义点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.denglu_btn:
                    // Both fields are read at click time, so each tap sends whatever the fields
                    // hold at that moment.
                    login(user_phonenum_edit.getText().toString(), user_password_edit.getText().toString());
                    break;
            }
        }
    };

    private void login(String usename, String password) {
        // TextUtils.isEmpty is true for null or zero length, so a value of only spaces passes and
        // is sent.
        if (TextUtils.isEmpty(usename)) {
            CommonUtils.showToast(this, getString(R.string.username_null), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.password_null), Toast.LENGTH_SHORT);
            return;
        }
        // Every callback path below stops this dialog first, on both success and failure.
        startProgressDialog(this);
        // A new Retrofit instance and service proxy are built on every login attempt rather than
        // being kept.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface http_Service = retrofit.create(HttpInterface.class);
        // The first argument is the fixed string "App.Member.Login", followed by the raw username
        // and password.
        Call<HttpDataBean> loginCall = http_Service.login("App.Member.Login", usename, password);
        // The call runs off the main thread, and on Android Retrofit delivers these callbacks on
        // the main thread, so they can touch views and start activities.
        loginCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit returns a null body for non-2xx responses or when nothing could be
                // converted, so that case is handled before any field is read.
                HttpDataBean httpDataBean = response.body();
                if (httpDataBean == null) {
                    // The toast shows the HTTP status and reason, for example "500 Internal Server
                    // Error".
                    CommonUtils.showToast(PelriLiaLoginActivity.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Success needs two checks: the outer ret must be 200, and then the inner
                // data.code must be 1. Each level has its own message for the failure toast.
                if (httpDataBean.ret == 200) {
                    if (httpDataBean.data.code == 1) {
                        // The preferences file "user_info" is app-private, and the saved id is
                        // later read back through CommonUtils.
                        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        CommonUtils.saveGuanLiYuanUserID(sharedPreferences, httpDataBean.data.mid);
                        // The alias is the prefix plus the member id; mid 42 gives "pelrilia_42".
                        JPushInterface.setAlias(getApplicationContext(), 1, "pelrilia_" + httpDataBean.data.mid);//在这里给推送设置别名
                        //进入主页面
                        Intent intent = new Intent();
                        intent.setClass(PelriLiaLoginActivity.this, PelriLiaMainActivity.class);
                        PelriLiaLoginActivity.this.startActivity(intent);
                        // Finishing removes the login screen, so pressing back on the main screen
                        // does not return here.
                        PelriLiaLoginActivity.this.finish();
                    } else {
                        CommonUtils.showToast(PelriLiaLoginActivity.this, httpDataBean.data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(PelriLiaLoginActivity.this, httpDataBean.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Throwable.toString gives the exception class name followed by its message.
                CommonUtils.showToast(PelriLiaLoginActivity.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
