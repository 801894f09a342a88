/*
 * Runs the VIP recharge flow. On creation it loads the member settings to show the recharge days
 * and price. The submit button then asks the server for a recharge order, whose logid, logno and
 * per-method payment blocks feed a ZhiFuPicker. The picked index goes through checkPayPassword,
 * which verifies the pay password and then settles a balance payment at once, sends a WeChat pay
 * request, or opens the bank card screen. WeChat and UnionPay results come back as EventBus
 * messages 24 and 25, which call completePay with the ids saved in mLogid and mLogno. A successful
 * completePay posts MessageEvent 2 and closes the screen.
 */
package com.alviria.kanjihui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.alviria.kanjihui.databean.PayCreditInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.databean.SystemSettingsData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ZhiFuPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * vip充值
 */
public class ActivityVIPChongZhi extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private TextView vip_tianshu_txt;
    private TextView vip_money_txt;

    /**
     * Filled by getChongZhiJinEn on a successful settings call. Its rechargemoney is read again
     * when the order response arrives, so the picker gets the same price text that the screen
     * shows.
     */
    private SystemSettingsData systemSettingsData;

    /**
     * Set by checkPayPassword to the method string for the chosen index. Only the balance branch
     * passes it on to completePay; handleEvent passes its own literal method names.
     */
    private String pay_way;

    /**
     * WeChat SDK handle created in onCreate and used in the WeChat branch to register the app id
     * and send the PayReq.
     */
    private IWXAPI api;
    /**
     * Order number and id, copied here once the password check returns ret 200. The WeChat and
     * UnionPay results arrive later through handleEvent, after the callback locals are gone, and
     * completePay needs these values then.
     */
    private String mLogno;
    private String mLogid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_chongzhi);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        initView();
        getChongZhiJinEn();
        // Registered after the views and first request are set up and unregistered in onDestroy,
        // so payment result events are handled only while this screen exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.vip_chongzhi);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vip_tianshu_txt = (TextView) findViewById(R.id.vip_tianshu_txt);
        vip_money_txt = (TextView) findViewById(R.id.vip_money_txt);
        findViewById(R.id.tijiao_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are filled by the settings response; if either is empty the tap is
                // ignored, so no order is created without a shown period and price.
                String vip_ts = vip_tianshu_txt.getText().toString();
                String market_number = vip_money_txt.getText().toString();
                if (TextUtils.isEmpty(vip_ts) || TextUtils.isEmpty(market_number)) {
                    return;
                }

                chongZhi();
            }
        });
    }

    /**
     * Creates an order only when CommonUtils.hasName is true. Otherwise it shows a two-button
     * notice, and both buttons merely close it, so nothing else happens until the user has filled
     * in their details and taps submit again.
     */
    private void chongZhi() {
        //先确定是否已完善个人信息
        boolean hasName = CommonUtils.hasName(getApplicationContext());
        if (hasName) {
            commitChongZhiVip();
        } else {
            View view = View.inflate(this, R.layout.dialog_two_btn, null);
            final RoundCornerDialog dialog = new RoundCornerDialog(this, 0, 0, view, R.style.RoundCornerDialog);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // Consumes a Back press with repeat count 0. Together with
            // setCanceledOnTouchOutside(false), this keeps the notice open until one of its
            // buttons is tapped.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextView message_txt = view.findViewById(R.id.tv_message);
            TextView logout_confirm_txt = view.findViewById(R.id.tv_logout_confirm);
            TextView logout_cancle_txt = view.findViewById(R.id.tv_logout_cancel);
            String message = "您还没有完善个人信息，请到“我的”页面去完善个人信息";
            message_txt.setText(message);
            logout_confirm_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            logout_cancle_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Creates a recharge order for the current user. The progress dialog is stopped in both
     * callbacks. The body is used only when ret is 200 and data.code is 1. Other outcomes toast
     * the server message, and a null body toasts the HTTP response message.
     */
    private void commitChongZhiVip() {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.chongzhiVIP("App.Member.RechargeVip", CommonUtils.getYangZhiHuUserID(this));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        String logid = response.body().data.logid;
                        String logno = response.body().data.logno;
                        // A success without a logid opens no picker and shows no message.
                        if (!TextUtils.isEmpty(logid)) {
                            //打开支付选择框
                            Gson gson = new Gson();
                            // The four payment blocks arrive as JSON strings in data and are
                            // parsed one by one. The same objects go to the picker for display
                            // and, through onPickerPay, to checkPayPassword for the chosen route.
                            PayCreditInfoData creditInfoData = gson.fromJson(response.body().data.credit, PayCreditInfoData.class);
                            PayAliInfoData aliInfoData = gson.fromJson(response.body().data.alipay, PayAliInfoData.class);
                            PayWeiXinInfoData weiXinInfoData = gson.fromJson(response.body().data.wechat, PayWeiXinInfoData.class);
                            PayUnionInfoData unionInfoData = gson.fromJson(response.body().data.unionpay, PayUnionInfoData.class);
                            // The price comes from the earlier settings response, not from this
                            // order response.
                            String money = systemSettingsData.rechargemoney;
                            ZhiFuPicker picker = new ZhiFuPicker(ActivityVIPChongZhi.this, new ZhiFuPicker.Callback() {
                                // index is the picker's chosen method. checkPayPassword maps 1 to
                                // balance, 2 to WeChat, 3 to Alipay and 4 to UnionPay, and any
                                // other value does nothing after the password check.
                                @Override
                                public void onPickerPay(int index) {
                                    //进行密码检查
                                    checkPayPassword(ActivityVIPChongZhi.this, index, money, logno, logid, creditInfoData, aliInfoData, weiXinInfoData, unionInfoData);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, creditInfoData, aliInfoData, weiXinInfoData, unionInfoData, money);
                            picker.setCancelable(true);
                            picker.show();
                        }
                    } else {
                        CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPChongZhi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Asks for the pay password in a dialog that only its buttons close, then sends it with the
     * user id to the server. An empty password keeps the dialog open and shows a hint toast.
     * Otherwise the dialog is dismissed before the request is sent. On ret 200 the order ids are
     * stored, and if data.code is 1 the index picks the payment route.
     */
    private void checkPayPassword(final Context context, final int index, String money, final String logno, final String logid, final PayCreditInfoData creditInfoData, final PayAliInfoData aliInfoData, final PayWeiXinInfoData weiXinInfoData, final PayUnionInfoData unionInfoData) {
        View view = View.inflate(context, R.layout.dialog_zhifumima_queren, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        final EditText shuru_mima = view.findViewById(R.id.shuru_mima);
        TextView confirm_txt = view.findViewById(R.id.tv_logout_confirm);
        TextView cancle_txt = view.findViewById(R.id.tv_logout_cancel);
        // Masks the typed text. The password variation takes effect only when it is combined with
        // TYPE_CLASS_TEXT.
        shuru_mima.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        confirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mima = shuru_mima.getText().toString();
                if (TextUtils.isEmpty(mima)) {
                    CommonUtils.showToast(context, context.getString(R.string.hint_zhifu_password), Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();
                    Retrofit retrofit = new Retrofit.Builder().
                            baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
                    HttpInterface service = retrofit.create(HttpInterface.class);
                    Call<HttpDataBean> call = service.checkPayPassWord("App.Member.CheckPayPassWord2", CommonUtils.getYangZhiHuUserID(context), mima);
                    call.enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if (response.body() == null) {
                                CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (response.body().ret == 200) {
                                // Stored before data.code is checked, so handleEvent later uses
                                // the ids of the latest order that reached this point, even one
                                // whose password was rejected.
                                mLogid = logid;
                                mLogno = logno;
                                if (response.body().data.code == 1) {
                                    if (index == 1) {
                                        //余额支付
                                        pay_way = "credit";
                                        // A balance payment needs no outside app, so the order is
                                        // reported as paid straight away.
                                        completePay(logid, pay_way, logno);
                                    } else if (index == 2) {
                                        //微信支付
                                        pay_way = "wechat";
                                        // Builds the pay request from the server-provided WeChat
                                        // fields. The outcome is not read here; handleEvent
                                        // completes the order when a message of type 24 is posted.
                                        PayReq request = new PayReq();
                                        request.appId = weiXinInfoData.appid;
                                        request.partnerId = weiXinInfoData.partnerid;
                                        request.prepayId = weiXinInfoData.prepayid;
                                        // Fixed package value that the WeChat app pay request
                                        // expects.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = weiXinInfoData.noncestr;
                                        request.timeStamp = weiXinInfoData.timestamp;
                                        request.sign = weiXinInfoData.paySign;

                                        // Registers the app id on the handle before sendReq passes
                                        // the request to WeChat.
                                        api.registerApp("YOUR_WECHAT_APP_ID");
                                        api.sendReq(request);
                                    } else if (index == 3) {
                                        //支付宝支付
                                        pay_way = "alipay";
                                        CommonUtils.showToast(context, "启动支付宝支付 金额：" + money, Toast.LENGTH_SHORT);
                                    } else if (index == 4) {
                                        //银联支付
                                        pay_way = "unionpay";
                                        // Opens the bank card list with type 1 and the UnionPay
                                        // block. Completion is handled in handleEvent when a
                                        // message of type 25 is posted.
                                        Intent intent = new Intent();
                                        intent.setClass(ActivityVIPChongZhi.this, ActivityYinHangKaList.class);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("data", unionInfoData);
                                        startActivity(intent);
                                    }
                                } else {
                                    CommonUtils.showToast(context, response.body().data.msg, Toast.LENGTH_SHORT);
                                }
                            } else {
                                CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        cancle_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reports the paid order to the server with its logid and method. Unlike the other requests,
     * it shows no progress dialog. On ret 200 and code 1 it notifies other subscribers, closes the
     * screen and shows the success toast. Otherwise it toasts the server or HTTP message and the
     * screen stays open.
     */
    private void completePay(String logid, final String pay_way, String logno) {
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.vipchongzhiComplete("App.Member.PayVipResult", CommonUtils.getYangZhiHuUserID(this), logid, pay_way);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        MessageEvent messageEvent = new MessageEvent(2);
                        // Posted for other subscribers. handleEvent here reacts only to types 24
                        // and 25, so this class ignores its own message.
                        EventBus.getDefault().post(messageEvent);

                        finish();
                        CommonUtils.showToast(ActivityVIPChongZhi.this, getString(R.string.chongzhi_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivityVIPChongZhi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the "member" system settings for the current user. On ret 200 and code 1 it keeps the
     * result in systemSettingsData and shows rechargedays and rechargemoney. The submit button
     * requires both of these texts to be non-empty.
     */
    private void getChongZhiJinEn() {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.getSystemSettings("App.Sysset.GetSysset", CommonUtils.getYangZhiHuUserID(this), "member");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        systemSettingsData = response.body().data.sets;
                        vip_tianshu_txt.setText(systemSettingsData.rechargedays);
                        vip_money_txt.setText(systemSettingsData.rechargemoney);
                    } else {
                        CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityVIPChongZhi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPChongZhi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no later payment event is delivered to this
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. Types 24 and 25 complete the saved
     * order under the matching method name, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == 24) {
            //微信支付成功
            completePay(mLogid, "wechat", mLogno);
        } else if (event.getMessageType() == 25) {
            //银联支付成功
            completePay(mLogid, "unionpay", mLogno);
        }
    }

}
