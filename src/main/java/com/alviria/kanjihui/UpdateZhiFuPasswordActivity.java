/*
 * Lets the user change a payment password through three password fields and a submit button. Each
 * field has an eye image that toggles between masked and plain input, and the image's selected
 * state records which mode is active. commit stops with a toast at the first empty field;
 * otherwise it shows a progress dialog and sends the old, new and confirm values to the server. On
 * data.code 1 it posts a MessageEvent of TYPE_EDIT_PAY_PSW, which SettingsActivity receives
 * through EventBus, and then finishes. Every other outcome shows a toast and leaves the screen
 * open.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateZhiFuPasswordActivity extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private EditText user_yuanlai_password_edit;
    private EditText user_password_edit;
    private EditText queren_user_password_edit;
    /**
     * Each eye image is selected exactly when its matching field shows plain text.
     */
    private ImageView see_yuanlai_password_img;
    private ImageView see_xindepassword_img;
    private ImageView queren_seepassword_img;

    private Button tijiao_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_zhifu_password);
        initView();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        // The shared title bar's right button is not used on this screen.
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        title_txt.setText(R.string.update_zhifu_password);

        user_yuanlai_password_edit = (EditText) findViewById(R.id.user_yuanlai_password_edit);
        user_password_edit = (EditText) findViewById(R.id.user_password_edit);
        queren_user_password_edit = (EditText) findViewById(R.id.queren_user_password_edit);
        see_yuanlai_password_img = (ImageView) findViewById(R.id.see_yuanlai_password_img);
        see_xindepassword_img = (ImageView) findViewById(R.id.see_xindepassword_img);
        queren_seepassword_img = (ImageView) findViewById(R.id.queren_seepassword_img);

        tijiao_btn = (Button) findViewById(R.id.tijiao_btn);

        //初始化设置为 隐藏，点击可以显示
        user_yuanlai_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        see_yuanlai_password_img.setSelected(false);
        see_yuanlai_password_img.setOnClickListener(onClickListener);

        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        see_xindepassword_img.setSelected(false);
        see_xindepassword_img.setOnClickListener(onClickListener);

        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        queren_seepassword_img.setSelected(false);
        queren_seepassword_img.setOnClickListener(onClickListener);

        tijiao_btn.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img://返回
                    finish();
                    break;
                case R.id.see_yuanlai_password_img://显示和隐藏原来密码
                    // Selected means the field is currently visible, so this branch masks it
                    // again. The else branch reveals it through the VISIBLE_PASSWORD variation.
                    if (see_yuanlai_password_img.isSelected()) {
                        see_yuanlai_password_img.setSelected(false);
                        user_yuanlai_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        see_yuanlai_password_img.setSelected(true);
                        user_yuanlai_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.see_xindepassword_img://显示和隐藏新的密码
                    // Same toggle as above, applied to the new-password field and its image.
                    if (see_xindepassword_img.isSelected()) {
                        see_xindepassword_img.setSelected(false);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        see_xindepassword_img.setSelected(true);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.queren_seepassword_img://显示和隐藏确定密码
                    // Same toggle again, applied to the confirm field and its image.
                    if (queren_seepassword_img.isSelected()) {
                        queren_seepassword_img.setSelected(false);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        queren_seepassword_img.setSelected(true);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.tijiao_btn://提交按钮
                    // The values are read at the moment of the click and passed untrimmed. For
                    // example, a field holding two spaces has length 2 and passes the empty check
                    // in commit.
                    commit(user_yuanlai_password_edit.getText().toString(),user_password_edit.getText().toString(),queren_user_password_edit.getText().toString());
                    break;
            }
        }
    };

    private void commit(String yuanlai,String xinde,String querendexinde) {
        // The checks run in field order and return at the first empty one, so the user sees only
        // one toast per tap.
        if(TextUtils.isEmpty(yuanlai)) {
            CommonUtils.showToast(UpdateZhiFuPasswordActivity.this, getString(R.string.hint_yuanlai_zhifu_password), Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(xinde)) {
            CommonUtils.showToast(UpdateZhiFuPasswordActivity.this, getString(R.string.hint_xinde_zhifu_password_check), Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(querendexinde)) {
            CommonUtils.showToast(UpdateZhiFuPasswordActivity.this, getString(R.string.hint_queding_xinde_zhifu_password_check), Toast.LENGTH_SHORT);
            return;
        }

        // The progress dialog starts only after the checks pass. Both callbacks stop it before
        // doing anything else.
        startProgressDialog(UpdateZhiFuPasswordActivity.this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the user id from CommonUtils.getYangZhiHuUserID followed by the three strings
        // exactly as they were entered.
        Call<HttpDataBean> call = httpInterface.updatePayPassword("App.Member.ChangePayPassWord",
                CommonUtils.getYangZhiHuUserID(this),
                yuanlai,
                xinde,
                querendexinde
                );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves body() null for a non-2xx HTTP status. In that case
                // response.message() carries the HTTP reason phrase.
                if (response.body() == null) {
                    CommonUtils.showToast(UpdateZhiFuPasswordActivity.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // The result has two levels. If ret is not 200, the top-level msg is shown. If ret
                // is 200 but data.code is not 1, data.msg is shown.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {//修改成功
                        // The event is posted before finish(). SettingsActivity's main-thread
                        // subscriber, if that activity is registered, receives it.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_PAY_PSW);
                        EventBus.getDefault().post(messageEvent);
                        CommonUtils.showToast(UpdateZhiFuPasswordActivity.this,getString(R.string.update_password_success),Toast.LENGTH_SHORT);
                        finish();
                    } else {//修改失败
                        CommonUtils.showToast(UpdateZhiFuPasswordActivity.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(UpdateZhiFuPasswordActivity.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // t.toString() shows the exception class name followed by its message.
                CommonUtils.showToast(UpdateZhiFuPasswordActivity.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });

    }
}
