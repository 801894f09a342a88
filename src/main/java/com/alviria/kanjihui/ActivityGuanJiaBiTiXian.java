/*
 * Shows a withdrawal form for the balance passed in by the caller and sends the request to the
 * server. On create it shows the balance, then fetches the "trade" settings. Those settings decide
 * whether the form is visible and set the withdrawable amount stored in ketixianjine. The commit
 * click checks the four inputs against that amount and then posts the request. A success posts an
 * EventBus event and closes the screen. Both network calls build their own Retrofit client, show a
 * progress dialog and close it in both callbacks.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.SystemSettingsData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGuanJiaBiTiXian extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TextView guanjiabi_yue_txt;
    private TextView ketixian_jine_txt;
    private LinearLayout tixian_layout;
    private EditText kaihu_zhanghao_edit;
    private EditText kaihu_yinhang_edit;
    private EditText kaihu_mingcheng_edit;
    private EditText tixian_jine_edit;
    private Button commit;
    /**
     * Balance string from the launching Intent. It is shown as is and parsed as a float when the
     * settings arrive.
     */
    private String guanjiabi;
    /**
     * Withdrawable amount as text, set only when settings arrive with withdrawals enabled. It is
     * the upper bound checked on commit.
     */
    private String ketixianjine;
    private SystemSettingsData systemSettingsData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanjiabi_tixian);
        // The caller must put the balance string under the key "guanjiabi".
        Bundle bundle = getIntent().getExtras();
        guanjiabi = bundle.getString("guanjiabi");
        initView();
        guanjiabi_yue_txt.setText(String.format(getString(R.string.guanjiabi_yue_num),guanjiabi));
        // Started after initView so the callback can touch tixian_layout and ketixian_jine_txt.
        getTixianSheZhi();
    }

    /**
     * 提现是否开启，并取得提现要求
     */
    private void getTixianSheZhi(){
        // Closed in both onResponse and onFailure, so each request closes its dialog exactly once.
        startProgressDialog(this);
        // 创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getSystemSettings("App.Sysset.GetSysset",CommonUtils.getYangZhiHuUserID(this),"trade");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit gives a null body for non-2xx HTTP responses, so the HTTP reason phrase
                // is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // Two status levels are checked: the outer ret must be 200 and the inner data.code
                // must be 1. Each level shows its own msg on failure.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        systemSettingsData = response.body().data.sets;
                        // Withdrawals count as enabled only when the server's withdraw flag is the
                        // string "1"; any other value hides the form.
                        if (systemSettingsData.withdraw.equals("1")){
                            tixian_layout.setVisibility(View.VISIBLE);
                            // The whole balance is withdrawable only once it reaches the server
                            // minimum. For example, balance "50.00" with withdrawmoney "100" fails
                            // the test, so "0.00" is stored and any positive amount is later
                            // refused. Balance "150" gives "150".
                            if (Float.valueOf(guanjiabi)>=Float.valueOf(systemSettingsData.withdrawmoney)){
                                ketixian_jine_txt.setText(String.format(getString(R.string.ketixian_num),guanjiabi));
                                ketixianjine = guanjiabi;
                            }else {
                                ketixian_jine_txt.setText(String.format(getString(R.string.ketixian_num),"0.00"));
                                ketixianjine = "0.00";
                            }
                        }else {
                            tixian_layout.setVisibility(View.GONE);
                        }
                    }else {
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                }else {
                    CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }


            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Transport or conversion failures show the exception text directly.
                CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.guanjiabi_tixian);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        guanjiabi_yue_txt = findViewById(R.id.guanjiabi_yue_txt);
        ketixian_jine_txt = findViewById(R.id.ketixian_jine_txt);
        tixian_layout = findViewById(R.id.tixian_layout);
        kaihu_zhanghao_edit = findViewById(R.id.kaihu_zhanghao_edit);
        kaihu_yinhang_edit = findViewById(R.id.kaihu_yinhang_edit);
        kaihu_mingcheng_edit = findViewById(R.id.kaihu_mingcheng_edit);
        tixian_jine_edit = findViewById(R.id.tixian_jine_edit);
        commit = findViewById(R.id.commit);
        commit.setOnClickListener(onClickListener);
    }
    /**
     * One listener serves both the back arrow and the submit button and branches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img:
                    finish();
                    break;

                case R.id.commit:
                    String zhanghaoString = kaihu_zhanghao_edit.getText().toString();
                    String yinhangString = kaihu_yinhang_edit.getText().toString();
                    String mingchengString = kaihu_mingcheng_edit.getText().toString();
                    String tixian_jine_string = tixian_jine_edit.getText().toString();
                    // The checks run in order: account, bank, holder name, amount. The first empty
                    // field shows its own hint and stops the submit.
                    if (TextUtils.isEmpty(zhanghaoString)){
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.kaihu_zhanghao_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(yinhangString)){
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.kaihu_yinhang_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(mingchengString)){
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.kaihu_mingcheng_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(tixian_jine_string)){
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.tixian_jine_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    float tixianjine;
                    try {
                        tixianjine = Float.valueOf(tixian_jine_string);
                    } catch (NumberFormatException e) {
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.tixian_jine_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The limit is inclusive. With ketixianjine "80.5", an entry of "80.5" passes
                    // but "100" is refused.
                    if (tixianjine>Float.valueOf(ketixianjine)){
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.tixian_jine_duole),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The amount is sent as the raw typed string, not the parsed float.
                    commit(zhanghaoString,yinhangString,mingchengString,tixian_jine_string);
                    break;
            }

        }
    };

    /**
     * 提交提现信息
     * @param zhanghaoString
     * @param yinhangString
     * @param mingchengString
     * @param tixian_jine_string
     */
    private void commit(String zhanghaoString,String yinhangString,String mingchengString,String tixian_jine_string) {
        startProgressDialog(this);
        // 创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The amount, bank, account and holder name are passed in this order to commitTiXian. This
        // differs from the order of this method's parameters.
        Call<HttpDataBean> call = httpInterface.commitTiXian("App.Member.Withdraw",CommonUtils.getYangZhiHuUserID(this),tixian_jine_string,yinhangString,zhanghaoString,mingchengString);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,getString(R.string.tixian_shenqing_success),Toast.LENGTH_SHORT);
                        // The event with code 2 is posted on the default bus before finish(). This
                        // lets any registered subscriber react to the accepted request.
                        MessageEvent messageEvent = new MessageEvent(2);
                        EventBus.getDefault().post(messageEvent);
                        finish();
                    }else {
                        CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                }else {
                    CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }


            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGuanJiaBiTiXian.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
