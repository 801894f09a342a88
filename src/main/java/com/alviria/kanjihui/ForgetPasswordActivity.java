/*
 * Lets a user set a new password by phone number and SMS code, in a mode taken from the "type"
 * intent extra. The mode only changes the title and how the Back key behaves. getCheckCode
 * requests a code for the entered phone, and resetPassword checks the four fields locally before
 * sending them. A successful reset closes the activity. Each request builds its own Retrofit
 * client and reports results through toasts.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.TimeButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText user_phonenum_edit, user_yanzhengma_edit, user_password_edit, queren_user_password_edit;

    private TimeButton register_send_phone_identifying_code_btn;

    private ImageView seepassword_img, queren_seepassword_img;

    private Button tijiao_btn;

    /**
     * Stays 0 when the extra is missing. In that case the title keeps the my_fabu string and the
     * Back key is consumed with no action.
     */
    private int type;//1-忘记密码 2-重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);

        // Must be read before initView, which picks the title from it.
        type = getIntent().getIntExtra("type", 0);


        initView();
    }

    private void initView() {

        user_phonenum_edit = (EditText) findViewById(R.id.user_phonenum_edit);
        user_yanzhengma_edit = (EditText) findViewById(R.id.user_yanzhengma_edit);
        user_password_edit = (EditText) findViewById(R.id.user_password_edit);
        register_send_phone_identifying_code_btn = (TimeButton) findViewById(R.id.register_send_phone_identifying_code_btn);
        seepassword_img = (ImageView) findViewById(R.id.seepassword_img);
        queren_user_password_edit = (EditText) findViewById(R.id.queren_user_password_edit);
        queren_seepassword_img = (ImageView) findViewById(R.id.queren_seepassword_img);
        tijiao_btn = (Button) findViewById(R.id.tijiao_btn);


        // Both password fields start masked with their eye icons unselected. Each icon's selected
        // state records whether its field is currently shown in plain text.
        seepassword_img.setSelected(false);
        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        seepassword_img.setSelected(false);
        seepassword_img.setOnClickListener(onClickListener);

        queren_seepassword_img.setSelected(false);
        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        queren_seepassword_img.setSelected(false);
        queren_seepassword_img.setOnClickListener(onClickListener);

        tijiao_btn.setOnClickListener(onClickListener);
        register_send_phone_identifying_code_btn.setOnClickListener(onClickListener);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.my_fabu);

        if (type == 1) {
            ((TextView) findViewById(R.id.title_txt)).setText(R.string.forget_password2);
        } else if (type == 2) {
            ((TextView) findViewById(R.id.title_txt)).setText(R.string.reset_password);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_send_phone_identifying_code_btn:
                    getCheckCode(user_phonenum_edit.getText().toString());
                    break;
                // Switches between the masked and visible password variations while keeping
                // TYPE_CLASS_TEXT, and flips the icon's selected state to match.
                case R.id.seepassword_img:
                    if (seepassword_img.isSelected()) {
                        seepassword_img.setSelected(false);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        seepassword_img.setSelected(true);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.queren_seepassword_img:
                    if (queren_seepassword_img.isSelected()) {
                        queren_seepassword_img.setSelected(false);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        queren_seepassword_img.setSelected(true);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                // Passes the raw text of all four fields. resetPassword does all the checking.
                case R.id.tijiao_btn:
                    resetPassword(user_phonenum_edit.getText().toString(), user_yanzhengma_edit.getText().toString(), user_password_edit.getText().toString(), queren_user_password_edit.getText().toString());
                    break;
                case R.id.back_login_btn:
                    Intent intent = new Intent();
                    intent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * 获取短信验证码
     */
    private void getCheckCode(String phone) {
        // An empty phone number stops here with a toast. Unlike resetPassword, no progress dialog
        // is shown for this request.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(ForgetPasswordActivity.this, R.string.phonenum_null, Toast.LENGTH_SHORT);
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> getCodedataCall = httpInterface.getCheckCode("App.Member.Sendsms", phone);
        getCodedataCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Logs data.code, or "null", without dereferencing a missing body or data.
                Log.e("water", "onResponse: title  = " + (response.body() != null && response.body().data != null ? String.valueOf(response.body().data.code) : "null"));
                // Success needs a body, ret 200, non-null data and data.code 1. Every other
                // outcome, including a transport failure, shows the same send-failed toast.
                if (response.body() != null && response.body().ret == 200 && response.body().data != null) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ForgetPasswordActivity.this, getString(R.string.send_checkcode_success), Toast.LENGTH_SHORT);

                    } else {
                        CommonUtils.showToast(ForgetPasswordActivity.this, getString(R.string.send_checkcode_fail), Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ForgetPasswordActivity.this, getString(R.string.send_checkcode_fail), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ForgetPasswordActivity.this, getString(R.string.send_checkcode_fail), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The Back key is always consumed. Type 1 opens LoginActivity with NEW_TASK and CLEAR_TASK,
     * which clears the existing task so the login screen is left on its own. Type 2 just finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 1) {
                Intent intent = new Intent();
                intent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (type == 2) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重置密码
     */
    private void resetPassword(final String phone, String checkcode, String password1, String password2) {
        // Checks run in order and stop at the first failure with its own toast. Both passwords
        // must be non-empty and match exactly under String.equals, with no trimming.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, getString(R.string.phonenum_null), 0);
            return;
        }
        if (TextUtils.isEmpty(checkcode)) {
            CommonUtils.showToast(this, getString(R.string.checkcode_null), 0);
            return;
        }
        if (TextUtils.isEmpty(password1)) {
            CommonUtils.showToast(this, getString(R.string.password_null), 0);
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            CommonUtils.showToast(this, getString(R.string.password_null), 0);
            return;
        }
        if (!password1.equals(password2)) {
            CommonUtils.showToast(this, getString(R.string.password_buyizhi), 0);
            return;
        }
        // The dialog is shown only after every check passes, so the early returns never leave it
        // open. Both callbacks close it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Both copies of the password are sent along with the phone number and the code.
        Call<HttpDataBean> resetPassworddataCall = httpInterface.resetPassword("App.Member.FindPassWord", phone, checkcode, password1, password2);
        resetPassworddataCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().ret == 200) {
                    // Within a ret 200 body, data.code 1 means the reset worked. Otherwise the
                    // message in data.msg is shown.
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ForgetPasswordActivity.this, getString(R.string.update_password_success), 0);
                        // Both modes finish on success, so the activity closes either way. This
                        // differs from the Back key, which opens the login screen for type 1.
                        if (type == 1) {
                            finish();
                        } else if (type == 2) {
                            finish();
                        }
                    } else {
                        CommonUtils.showToast(ForgetPasswordActivity.this, response.body().data.msg, 0);
                    }

                } else {
                    // Without a body the HTTP status message is shown. Otherwise the body's msg is
                    // shown.
                    CommonUtils.showToast(ForgetPasswordActivity.this, response.body() != null ? response.body().msg : response.message(), 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ForgetPasswordActivity.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
