/*
 * Shows the user's credit balance, starts a top-up through either a WeChat payment request or a
 * bank-card screen, and reports the finished payment back to the server. onCreate loads the
 * profile through getUserInfo, and the profile's credit1 field both fills the balance text and is
 * passed on to the withdrawal screen. commit asks the server to create a recharge record, keeps
 * its logid and logno in fields, and hands off to the chosen payment path. Later, a MessageEvent
 * of type 24 or 25 makes handleEvent call completePay with those stored ids, while type 2 just
 * reloads the profile. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PayAliInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.databean.UserInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGuanJiaBi extends BaseActivity{
    private ImageView back_img;
    private TextView title_txt,right_txt;
    private Button tixian_btn;
    private RadioGroup chongzhifangshi_radiogroup;
    private TextView guanjiabi_yue_txt;
    private EditText chongzhi_jine_edit;
    private Button tijiao_btn;
    /**
     * Profile parsed by the last successful getUserInfo; null until then, and while it is null the
     * withdraw button refetches instead of opening the withdrawal screen.
     */
    private UserInfoData userInfoData;
    /**
     * SDK handle created in onCreate and used by commit to send the payment request, so it exists
     * before any click can reach commit.
     */
    private IWXAPI api;
    /**
     * Record id and number from the most recent successful commit; handleEvent passes them to
     * completePay, so they stay null if no commit has succeeded and are overwritten by each new
     * order.
     */
    private String mLogid;
    private String mLogno;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guanjiabi);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        initView();
        getUserInfo();
        // Registered after the first profile fetch is queued and unregistered in onDestroy, so
        // handleEvent receives events only while this activity is alive.
        EventBus.getDefault().register(this);
    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.my_guanjiabi);
        right_txt.setText(R.string.guanjiabi_mingxi);
        tixian_btn = findViewById(R.id.tixian_btn);
        guanjiabi_yue_txt = findViewById(R.id.guanjiabi_yue_txt);
        chongzhifangshi_radiogroup = findViewById(R.id.chongzhifangshi_radiogroup);
        chongzhi_jine_edit = findViewById(R.id.chongzhi_jine_edit);
        tijiao_btn = findViewById(R.id.tijiao_btn);
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
        tixian_btn.setOnClickListener(onClickListener);
        tijiao_btn.setOnClickListener(onClickListener);
    }

    /**
     * One listener shared by the back image, the detail text and both buttons, choosing the action
     * by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.back_img:
                    ActivityGuanJiaBi.this.finish();
                    break;
                case R.id.right_txt:
                    intent = new Intent();
                    intent.setClass(ActivityGuanJiaBi.this,ActivityGuanJiaBiMingXi.class);
                    startActivity(intent);
                    break;
                case R.id.tijiao_btn:
                    // Maps the checked radio button to the server's pay-way code; with nothing
                    // checked the code stays null and the empty check below rejects it, while
                    // zhifubao_radiobtn returns early with a not-yet-available toast and never
                    // reaches commit.
                    String chongzhifangshi = null;
                    if(chongzhifangshi_radiogroup.getCheckedRadioButtonId() == R.id.yinhangka_radiobtn){
                        chongzhifangshi = "unionpay";
                    }else if(chongzhifangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifubao_radiobtn){
                       CommonUtils.showToast(ActivityGuanJiaBi.this,"此功能暂时还没有开放",Toast.LENGTH_SHORT);
                       return;
                    }else if (chongzhifangshi_radiogroup.getCheckedRadioButtonId() == R.id.weixin_radiobtn){
                        chongzhifangshi = "wechat";
                    }
                    if(TextUtils.isEmpty(chongzhifangshi)){
                        CommonUtils.showToast(ActivityGuanJiaBi.this,getString(R.string.xuanze_chongzhifangshi),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The amount goes to the server exactly as typed; only emptiness is checked
                    // here, not whether it is a valid number.
                    String chongzhijine = chongzhi_jine_edit.getText().toString();
                    if(TextUtils.isEmpty(chongzhijine)){
                        CommonUtils.showToast(ActivityGuanJiaBi.this,getString(R.string.input_chongzhijine),Toast.LENGTH_SHORT);
                        return;
                    }
                    commit(chongzhifangshi,chongzhijine);
                    break;
                case R.id.tixian_btn:
                    // Withdrawal needs a completed profile (as judged by CommonUtils.hasName) and
                    // a loaded balance; if the balance has not arrived yet, the click only
                    // refetches it and the user must tap again.
                    if(CommonUtils.hasName(getApplicationContext())){
                        if(userInfoData == null){
                            getUserInfo();
                            break;
                        }
                        intent = new Intent();
                        intent.setClass(ActivityGuanJiaBi.this,ActivityGuanJiaBiTiXian.class);
                        // The balance string from the profile reaches the withdrawal screen under
                        // the key guanjiabi.
                        intent.putExtra("guanjiabi", userInfoData.credit1);
                        startActivity(intent);
                    }else{
                        // Without a completed profile, a two-button dialog asks the user to fill
                        // in personal info on the 我的 page; both buttons only dismiss it.
                        View mView;
                        TextView mTvSure, mTvCancel,mTvMessage;
                        mView = View.inflate(ActivityGuanJiaBi.this, R.layout.dialog_two_btn, null);
                        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityGuanJiaBi.this, 0, 0, mView, R.style.RoundCornerDialog);
                        roundCornerDialog.show();
                        roundCornerDialog.setCanceledOnTouchOutside(false);
                        // Consumes Back key events that are not auto-repeats, so together with
                        // setCanceledOnTouchOutside(false) a normal Back press or an outside tap
                        // does not close the dialog.
                        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                            }
                        });

                        mTvMessage = mView.findViewById(R.id.tv_message);
                        mTvSure = mView.findViewById(R.id.tv_logout_confirm);
                        mTvCancel = mView.findViewById(R.id.tv_logout_cancel);
                        mTvMessage.setText("您还没有完善个人信息，请到“我的”页面去完善个人信息");
                        mTvSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roundCornerDialog.dismiss();
                            }
                        });

                        mTvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roundCornerDialog.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the member profile with action App.Member.Info for the stored user id and shows the
     * progress dialog until a callback runs. On ret 200 with data.code 1 it parses data.info as
     * JSON into userInfoData and shows credit1 as the balance. Any other outcome only shows a
     * toast and leaves userInfoData as it was.
     */
    private void getUserInfo(){
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()//实例化Retrofit
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析
                .build();
        final HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String mid = CommonUtils.getYangZhiHuUserID(this);
        Log.e("water","mid = : "+mid);
        Call<HttpDataBean> call = httpInterface.getUserInfo("App.Member.Info",mid);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit gives a null body when it has no parsed body, for example on a non-2xx
                // status, so the HTTP status message is shown instead.
                if(response.body() == null){
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Two status levels: ret is the envelope result and data.code the business result,
                // and each failure shows the msg field from its own level.
                if(response.body().ret == 200) {
                    if(response.body().data.code == 1){
                        userInfoData = new Gson().fromJson(response.body().data.info,UserInfoData.class);
                        guanjiabi_yue_txt.setText(userInfoData.credit1);
                    }else{
                        CommonUtils.showToast(ActivityGuanJiaBi.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                }else{
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGuanJiaBi.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }



    /**
     * Creates a recharge order (App.Member.Recharge) from the pay-way code and amount. On success
     * it stores logid and logno for the later completePay, parses the payment payloads and starts
     * the method the user picked. If logid comes back empty, nothing is started and no message is
     * shown.
     */
    private void commit(final String chongzhifangshi, String chongzhijine){
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()//实例化Retrofit
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析
                .build();
        final HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String mid = CommonUtils.getYangZhiHuUserID(this);
        Call<HttpDataBean> call = httpInterface.commitChongZhi("App.Member.Recharge",mid,chongzhifangshi,chongzhijine);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body() == null){
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret == 200) {
                    if(response.body().data.code == 1){
                        mLogid = response.body().data.logid;
                        mLogno = response.body().data.logno;
                        mType = response.body().data.type;
                        if(!TextUtils.isEmpty(mLogid)){
                            // All three payloads are parsed whatever method was chosen, and only
                            // the one matching chongzhifangshi is used below.
                            PayAliInfoData payAliInfoData = new Gson().fromJson(response.body().data.alipay,PayAliInfoData.class);
                            PayWeiXinInfoData payWeiXinInfoData = new Gson().fromJson(response.body().data.wechat,PayWeiXinInfoData.class);
                            PayUnionInfoData payUnionInfoData = new Gson().fromJson(response.body().data.unionpay,PayUnionInfoData.class);
                            if(chongzhifangshi.equals("wechat")){
                                // Builds the request from the server-signed wechat payload;
                                // packageValue is the fixed Sign=WXPay value this SDK's app
                                // payment uses, and sign comes from paySign.
                                PayReq req = new PayReq();
                                req.appId			= payWeiXinInfoData.appid;
                                req.partnerId		= payWeiXinInfoData.partnerid;
                                req.prepayId		= payWeiXinInfoData.prepayid;
                                req.packageValue	= "Sign=WXPay";
                                req.nonceStr		= payWeiXinInfoData.noncestr;
                                req.timeStamp		= payWeiXinInfoData.timestamp;
                                req.sign	= payWeiXinInfoData.paySign;
                                // Registers the app id just before sending, then hands the request
                                // to the installed client; nothing here waits for the payment
                                // result.
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                api.sendReq(req);
                            }else if(chongzhifangshi.equals("unionpay")){
                                // Bank-card path opens the card list with type 1 and the unionpay
                                // payload as an extra, which compiles only because
                                // PayUnionInfoData is Serializable or Parcelable.
                                Intent intent = new Intent();
                                intent.setClass(ActivityGuanJiaBi.this,ActivityYinHangKaList.class);
                                intent.putExtra("type",1);
                                intent.putExtra("data", payUnionInfoData);
                                startActivity(intent);
                            }
                        }
                    }else{
                        CommonUtils.showToast(ActivityGuanJiaBi.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                }else{
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGuanJiaBi.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reports a finished payment (App.Member.Payresult) with the ids kept by commit and the
     * pay-way code, without a progress dialog. On ret 200 it reloads the profile, confirms with a
     * toast, posts MessageEvent(1) and closes this screen; otherwise it only shows the server
     * message.
     */
    private void completePay(String logid, String pay_way, String logno){
        Log.e("water","guanjiabi  completePay: logid = "+logid+" logno = "+logno+" pay_way = "+pay_way);
        Retrofit retrofit = new Retrofit.Builder()//实例化Retrofit
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson解析
                .build();
        final HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String mid = CommonUtils.getYangZhiHuUserID(this);
        Call<HttpDataBean> call = httpInterface.getChongzhiComplete("App.Member.Payresult",mid,logid,pay_way,logno);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if(response.body() == null){
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret == 200) {
                    getUserInfo();
                    CommonUtils.showToast(ActivityGuanJiaBi.this,getString(R.string.chongzhi_success), Toast.LENGTH_SHORT);
                    MessageEvent messageEvent = new MessageEvent(1);
                    // This class's handleEvent ignores type 1, so the event is only seen by other
                    // subscribers.
                    EventBus.getDefault().post(messageEvent);
                    finish();
                }else{
                    CommonUtils.showToast(ActivityGuanJiaBi.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivityGuanJiaBi.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this activity
        // once it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because every branch updates views or shows toasts. Type 2 reloads
     * the balance; 24 and 25 complete a payment as wechat or unionpay with the ids from the last
     * commit; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == 2){
            getUserInfo();
        }else if(messageEvent.getMessageType() == 24){
            completePay(mLogid,"wechat",mLogno);
        }else if(messageEvent.getMessageType() == 25){
            completePay(mLogid,"unionpay",mLogno);
        }
    }
}
