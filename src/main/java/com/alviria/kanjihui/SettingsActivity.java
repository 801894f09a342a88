/*
 * Builds the settings screen and routes each tap on it to another screen, a role switch or logout.
 * initView wires every row to the one shared click listener and fills in the app version and the
 * membersn extra. getPelriLiaUserInfo then asks the server about the stored phone number and shows
 * or hides the role-switch row from the answer. Logging out goes through a confirmation dialog
 * that clears two login keys before opening LoginActivity. onCreate registers with EventBus and
 * onDestroy unregisters, which ties the subscription to the activity's life.
 */
package com.alviria.kanjihui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrilia.zhushou.PelriLiaMainActivity;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PelriLiaUserInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingsActivity extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;//右边的按钮
    private RelativeLayout settings_update_password_layout;
    private RelativeLayout settings_exit_layout;
    private TextView settings_version_txt;
    private TextView settings_yaoqingma_txt;

    //设置中，修改支付密码
    private RelativeLayout update_zhifu_password_layout;
    //设置中，设置支付密码
    private RelativeLayout set_zhifu_password_layout;
    //设置中，忘记支付密码
    private RelativeLayout forget_zhifu_password_layout;

    /**
     * Set only when the server reports code 1 for this user. Its id is then passed to
     * CommonUtils.saveGuanLiYuanUserID under the user_info preferences.
     */
    private PelriLiaUserInfoData pelriLiaUserInfoData;

    /**
     * Comes from the launching intent and is shown in settings_yaoqingma_txt only when it is
     * non-empty.
     */
    private String membersn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The launching intent must carry an extras bundle. The key itself may be absent, which
        // leaves membersn null; initView handles that case.
        membersn = getIntent().getExtras().getString("membersn");

        initView();
        // The request is asynchronous, so the role-switch row keeps its layout visibility until
        // the response arrives.
        getPelriLiaUserInfo();
        // Paired with unregister in onDestroy. MessageEvent posts, such as the one
        // UpdateZhiFuPasswordActivity sends after a successful change, reach handleEvent while the
        // activity is registered.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.my_setting);
        // The shared title bar's right button has no use on this screen.
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);

        settings_update_password_layout = (RelativeLayout) findViewById(R.id.settings_update_password_layout);
        settings_exit_layout = (RelativeLayout) findViewById(R.id.settings_exit_layout);

        settings_update_password_layout.setOnClickListener(onClickListener);
        settings_exit_layout.setOnClickListener(onClickListener);
        update_zhifu_password_layout = (RelativeLayout) findViewById(R.id.update_zhifu_password_layout);
        set_zhifu_password_layout = (RelativeLayout) findViewById(R.id.set_zhifu_password_layout);
        forget_zhifu_password_layout = (RelativeLayout) findViewById(R.id.forget_zhifu_password_layout);
        update_zhifu_password_layout.setOnClickListener(onClickListener);
        set_zhifu_password_layout.setOnClickListener(onClickListener);
        forget_zhifu_password_layout.setOnClickListener(onClickListener);

        settings_version_txt= (TextView)findViewById(R.id.settings_version_txt);
        // getVersion falls back to a resource string if the package lookup fails, so the view
        // always gets some text.
        settings_version_txt.setText(getVersion());

        settings_yaoqingma_txt= (TextView)findViewById(R.id.settings_yaoqingma_txt);

        // TextUtils.isEmpty is true for both null and "", so a missing extra leaves the view's
        // layout text in place.
        if(!TextUtils.isEmpty(membersn)) {
            settings_yaoqingma_txt.setText(membersn);
        }


        //用户来源
        findViewById(R.id.settings_yonghulaiyuan_layout).setOnClickListener(onClickListener);
        //切换到接单员角色
        findViewById(R.id.settings_qiehuan_pelrilia_layout).setOnClickListener(onClickListener);
        //用户协议
        findViewById(R.id.settings_yonghuxieyi_layout).setOnClickListener(onClickListener);
        //查看隐私声明
        findViewById(R.id.settings_yinsi_layout).setOnClickListener(onClickListener);
    }

    //获取当前用户是否是接单员用户，如果是接单员用户，则会有切换角色的按钮，不是的话则没有
    private void getPelriLiaUserInfo() {
        // A new Retrofit instance with Gson conversion is built for each call. This request uses a
        // different base URL from the password and stock requests.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://salesapi.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the method name "App.Member.CheckMobile" together with the phone number kept by
        // CommonUtils.
        Call<HttpDataBean> call = httpInterface.getPelriLiaUserInfo("App.Member.CheckMobile",
                CommonUtils.getUserPhoneNum(getApplicationContext())
        );
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Only a non-null body with ret 200 is examined further. Any other response hides
                // the role-switch row.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {//是接单员用户
                        findViewById(R.id.settings_qiehuan_pelrilia_layout).setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        // data.info is parsed by Gson into PelriLiaUserInfoData, and its id is
                        // what gets saved on the next line.
                        pelriLiaUserInfoData = gson.fromJson(response.body().data.info, PelriLiaUserInfoData.class);
                        //保存管理员用户id
                        CommonUtils.saveGuanLiYuanUserID(getSharedPreferences("user_info", Context.MODE_PRIVATE), pelriLiaUserInfoData.id);
                    } else {//不是接单员用户
                        findViewById(R.id.settings_qiehuan_pelrilia_layout).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.settings_qiehuan_pelrilia_layout).setVisibility(View.GONE);
                }
            }

            // On a network failure nothing changes, so the row keeps whatever visibility the
            // layout gives it.
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
            }
        });

    }

    /**
     * One listener serves every clickable row and dispatches on the view id. The Intent variable
     * is reused by the cases that start a screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.back_img://返回
                    finish();
                    break;
                case R.id.settings_qiehuan_pelrilia_layout://切换接单员角色
                    // The role is saved before PelriLiaMainActivity starts. NEW_TASK with
                    // CLEAR_TASK removes this activity and the rest of the back stack, so Back
                    // cannot return here.
                    CommonUtils.saveUserJueSe(getSharedPreferences("user_info", Context.MODE_PRIVATE), CommonUtils.USER_JUESE_PELRILIA);
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, PelriLiaMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case R.id.settings_exit_layout://退出的按钮
                    //弹出退出的提示框
                    View dialog_view = getLayoutInflater().inflate(R.layout.dialog_logout, null);
                    // The dialog wraps the inflated dialog_logout view. setCancelable(true) lets
                    // the back key close it without logging out.
                    final CommomDialog mMyDialog = new CommomDialog(SettingsActivity.this, dialog_view, R.style.DialogTheme);
                    mMyDialog.setCancelable(true);
                    mMyDialog.show();
                    //设置取消的按钮
                    View dialog_cancel_txt = dialog_view.findViewById(R.id.dialog_cancel_txt);
                    dialog_cancel_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMyDialog.dismiss();
                        }
                    });

                    //设置确定的按钮
                    View dialog_queding_txt = dialog_view.findViewById(R.id.dialog_queding_txt);
                    dialog_queding_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMyDialog.dismiss();
                            // Only the keys user_yangzhihu_id and user_juese are removed; other
                            // entries in user_info stay. commit() writes synchronously, so both
                            // keys are gone before LoginActivity starts.
                            SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            sp.edit().remove("user_yangzhihu_id").commit();
                            sp.edit().remove("user_juese").commit();
                            //退出登录
                            Intent intent = new Intent();
                            intent.setClass(SettingsActivity.this, LoginActivity.class);
                            // Clearing the task drops every activity in it, so the user cannot
                            // press Back into the logged-in screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    break;
                case R.id.settings_update_password_layout://修改密码
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, ForgetPasswordActivity.class);
                    // Opens ForgetPasswordActivity with type 2; that activity decides what the
                    // value means.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.set_zhifu_password_layout://设置支付密码
                case R.id.forget_zhifu_password_layout://忘记支付密码
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, ForgetZhiFuPasswordActivity.class);
                    // Two rows share one screen and differ only by the extra. The set row passes
                    // type 1 and the forget row passes type 2.
                    intent.putExtra("type", v.getId() == R.id.set_zhifu_password_layout ? 1 : 2);
                    startActivity(intent);
                    break;
                case R.id.update_zhifu_password_layout://修改支付密码
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, UpdateZhiFuPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.settings_yonghulaiyuan_layout://用户来源
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, JiDanLaiYuanActivity.class);
                    startActivity(intent);
                    break;
                case R.id.settings_yonghuxieyi_layout://用户协议
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, AgreementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.settings_yinsi_layout://隐私声明
                    intent = new Intent();
                    intent.setClass(SettingsActivity.this, YinSiActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取当前版本号
     */
    private String getVersion() {
        // This resource string is returned unchanged if the package lookup below throws.
        String versionName = getResources().
                getString(R.string.Version_number_is_wrong);
        PackageManager packageManager = getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.
                    getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from keeping a reference to the
        // destroyed activity and calling handleEvent on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        messageEvent.getMessageType();
    }




}
