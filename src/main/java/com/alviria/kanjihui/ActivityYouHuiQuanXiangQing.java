/*
 * Shows one coupon's details, lets the user pick a quantity, and runs the purchase and payment
 * flow for it. onCreate reads the coupon id and calls getData, which fills the views and
 * youHuiQuanDetailData. The buy button calls commitYouHuiQuanOrder, which either calls completePay
 * at once or opens ZhiFuPicker; the chosen method goes through checkPayPassword. Credit payment
 * calls completePay directly, while WeChat and UnionPay wait for a MessageEvent that handleEvent
 * answers using mLogid and mLogno. EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.alviria.kanjihui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.alviria.kanjihui.databean.YouHuiQuanDetailData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GlideImageLoader;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ZhiFuPicker;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 优惠券详情：展示优惠券信息，选择数量并购买
 */
public class ActivityYouHuiQuanXiangQing extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TextView name_txt;
    private TextView jiage_txt;
    private ImageView iv_edit_subtract;
    private TextView count_txt;
    private ImageView iv_edit_add;
    private Banner banner;
    private TextView fanli_fangshi;
    private TextView lingqu_xianzhi;
    private TextView jiezhi_shijian;
    private TextView shiyongshuoming;
    private Button goumai_btn;
    /**
     * Stays null until getData parses a successful reply; the buy handler checks it and refetches
     * instead of ordering while it is null.
     */
    private YouHuiQuanDetailData youHuiQuanDetailData;
    /**
     * Created in onCreate and used only by the WeChat branch of checkPayPassword to send the
     * PayReq.
     */
    private IWXAPI api;
    /**
     * Coupon id string from the launching Intent, kept so the buy handler can repeat getData with
     * it.
     */
    private String id;
    /**
     * Holds the method name picked in checkPayPassword; handleEvent passes its own literal method
     * names to completePay and does not read this field.
     */
    private String pay_way;
    /**
     * Order log id and number from the create-order reply, stored in checkPayPassword when the
     * password check returns ret 200, and read later by handleEvent.
     */
    private String mLogid;
    private String mLogno;
    /**
     * Banner image list; getData appends the thumbnail URL on a successful fetch, and the
     * buy-button retry only runs while no fetch has succeeded.
     */
    private ArrayList<String> urls = new ArrayList<>();

    /**
     * initView must run before getData because the response callback writes into the views it
     * looks up. The extras must carry "id" as a numeric string, since getData parses it with
     * Integer.valueOf.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuiquan_xiangqing);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        initView();
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        getData(id);
        // Registering here lets handleEvent receive payment completion events while this screen is
        // alive.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a Retrofit client per call and requests the detail by API method name and integer id.
     * Every reply handler in this class follows one pattern: a null body shows the HTTP message,
     * ret 200 with data.code 1 is success, another data.code shows data.msg, and another ret shows
     * the top-level msg. The progress dialog shown here is stopped in both callbacks.
     */
    private void getData(String id) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.coupon-shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getYouHuiQuanDetail("App.Coupon.CouponInfo",Integer.valueOf(id));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // data.info arrives as a JSON string, so it is parsed a second time into
                        // the detail bean.
                        youHuiQuanDetailData = new Gson().fromJson(response.body().data.info, YouHuiQuanDetailData.class);
                        // thumb is a path, so the admin host is prefixed to make an absolute image
                        // URL for the banner.
                        urls.add("http://admin.coupon-shop.example"+youHuiQuanDetailData.thumb);
                        initBanner(urls);
                        name_txt.setText(youHuiQuanDetailData.couponname);
                        jiage_txt.setText("￥"+youHuiQuanDetailData.money);
                        // Resets the quantity to 1; the click handlers read the quantity back from
                        // this text and keep it nowhere else.
                        count_txt.setText("1");
                        // getmax is substituted into the limit format string for display only; the
                        // plus button does not check it.
                        lingqu_xianzhi.setText(String.format(getString(R.string.lingquexianzhi),youHuiQuanDetailData.getmax));
                        // 截止时间以秒返回，转换为毫秒
                        jiezhi_shijian.setText(getString(R.string.jiezhishijian)+ CommonUtils.timeconverthhmm(Long.valueOf(youHuiQuanDetailData.getendtime) * 1000L,"yyyy-MM-dd"));
                        // Only backtype "0" and "1" are handled; any other value leaves both the
                        // rebate-type and usage-note views unchanged.
                        if (youHuiQuanDetailData.backtype.equals("0")) {
                            fanli_fangshi.setText(R.string.fanli_fangshi_lijian3);
                            StringBuilder sb = new StringBuilder();
                            // The check is a text comparison against "0.00". For example,
                            // vipdeduct "0.00" gives one line with enough and deduct, while "5.00"
                            // gives two lines, the regular rule and then the VIP rule, both using
                            // the same enough threshold.
                            if (!youHuiQuanDetailData.vipdeduct.equals("0.00")) {
                                sb.append(String.format(getString(R.string.xiaofei_man),youHuiQuanDetailData.enough,youHuiQuanDetailData.deduct));
                                sb.append("\n");
                                sb.append(String.format(getString(R.string.vip_xiaofei_man),youHuiQuanDetailData.enough,youHuiQuanDetailData.vipdeduct));
                            } else {
                                sb.append(String.format(getString(R.string.xiaofei_man),youHuiQuanDetailData.enough,youHuiQuanDetailData.deduct));
                            }
                            shiyongshuoming.setText(sb);
                        } else if (youHuiQuanDetailData.backtype.equals("1")) {
                            fanli_fangshi.setText(R.string.fanli_fangshi_lijian4);
                            // For backtype "1" the usage note shows the discount value in place of
                            // the spend-and-deduct rules.
                            shiyongshuoming.setText(String.format(getString(R.string.fanli_fangshi_lijian2),youHuiQuanDetailData.discount));
                        }
                    } else {
                        String msg = response.body().data.msg;
                        CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                    }
                } else {
                    String msg = response.body().msg;
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Called on network or conversion failure; the toast shows the throwable's
                // toString text.
                stopProgressDialog();
                String msg = t.toString();
                CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Called from getData once the URL list holds the thumbnail; slides advance every 2500 ms, and
     * onDestroy stops the auto play.
     */
    private void initBanner(ArrayList<String> urls) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(urls);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * One listener serves the back, minus, plus and buy views and branches on view id. Because it
     * is a field initializer, it exists before initView attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.iv_edit_subtract:
                    // Lowers the quantity, with 1 as the floor: 3 becomes 2, while at 1 the text
                    // stays and a toast is shown.
                    int count_subtract = Integer.valueOf(count_txt.getText().toString());
                    if (count_subtract > 1) {
                        int temp = count_subtract - 1;
                        count_txt.setText(""+temp);
                    } else {
                        String msg = "不能再减少了";
                        CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg, Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.iv_edit_add:
                    // Raises the quantity by one with no upper bound; for example, 4 becomes 5.
                    int count_add = Integer.valueOf(count_txt.getText().toString());
                    int temp = count_add + 1;
                    count_txt.setText(""+temp);
                    break;
                case R.id.goumai_btn:
                    // A user without a completed profile gets an informational dialog instead of
                    // an order.
                    if (CommonUtils.hasName(getApplicationContext())) {
                        if (youHuiQuanDetailData == null) {
                            // A tap made before the detail has loaded only triggers a refetch, so
                            // the user must tap again to order.
                            getData(id);
                            break;
                        }
                        // The quantity is sent to the server as the displayed text, unparsed.
                        String amount = count_txt.getText().toString();
                        commitYouHuiQuanOrder(youHuiQuanDetailData,amount);
                    } else {
                        // Both buttons of this dialog only dismiss it; no navigation happens here.
                        View view = View.inflate(ActivityYouHuiQuanXiangQing.this, R.layout.dialog_two_btn, null);
                        RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityYouHuiQuanXiangQing.this, 0,0,view,R.style.RoundCornerDialog);
                        roundCornerDialog.show();
                        roundCornerDialog.setCanceledOnTouchOutside(false);
                        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consumes BACK key events with repeat count 0 so the back key
                                // does not close the dialog; other keys return false and keep
                                // default handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });

                        TextView messageTxt = (TextView) view.findViewById(R.id.tv_message);
                        TextView confirmTxt = (TextView) view.findViewById(R.id.tv_logout_confirm);
                        TextView cancelTxt = (TextView) view.findViewById(R.id.tv_logout_cancel);

                        messageTxt.setText("您还没有完善个人信息，请到“我的”页面去完善个人信息");
                        confirmTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roundCornerDialog.dismiss();
                            }
                        });

                        cancelTxt.setOnClickListener(new View.OnClickListener() {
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
     * Must run after setContentView so findViewById can resolve the layout's views. It sets the
     * title, hides the right-hand text and attaches the shared click listener to four views.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.youhuiquan_xiangqing);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);
        name_txt = (TextView) findViewById(R.id.name_txt);
        jiage_txt = (TextView) findViewById(R.id.jiage_txt);
        iv_edit_subtract = (ImageView) findViewById(R.id.iv_edit_subtract);
        count_txt = (TextView) findViewById(R.id.count_txt);
        iv_edit_add = (ImageView) findViewById(R.id.iv_edit_add);
        banner = (Banner) findViewById(R.id.banner);
        fanli_fangshi = (TextView) findViewById(R.id.fanli_fangshi);
        lingqu_xianzhi = (TextView) findViewById(R.id.lingqu_xianzhi);
        jiezhi_shijian = (TextView) findViewById(R.id.jiezhi_shijian);
        shiyongshuoming = (TextView) findViewById(R.id.shiyongshuoming);
        goumai_btn = (Button) findViewById(R.id.goumai_btn);
        goumai_btn.setOnClickListener(onClickListener);
        iv_edit_subtract.setOnClickListener(onClickListener);
        iv_edit_add.setOnClickListener(onClickListener);
    }

    /**
     * Creates the order from the user id, coupon id and quantity. On success, an empty logid ends
     * the callback with no message. An empty logno goes straight to completePay with null method
     * and number. Otherwise the four payment-info blocks and the amount are parsed and shown in
     * ZhiFuPicker.
     */
    private void commitYouHuiQuanOrder(YouHuiQuanDetailData youHuiQuanDetailData, String  amount) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.coupon-shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addYouHuiQuanOrder("App.Coupon.Pay",CommonUtils.getYangZhiHuUserID(this), youHuiQuanDetailData.id,amount);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        String logid = response.body().data.logid;
                        final String logno = response.body().data.logno;
                        // The progress dialog has already been stopped above, so this path leaves
                        // the screen idle with no feedback.
                        if (!TextUtils.isEmpty(logid)) {
                            if (TextUtils.isEmpty(logno)) {
                                // No order number means no payment step, so the result is reported
                                // with null method and number.
                                completePay(logid,null,null);
                            } else {
                                // Each payment-info field is a JSON string parsed into its own
                                // bean; they are final so the picker callback can pass them on.
                                final PayCreditInfoData creditInfoData = new Gson().fromJson(response.body().data.credit, PayCreditInfoData.class);
                                final PayAliInfoData payAliInfoData = new Gson().fromJson(response.body().data.alipay, PayAliInfoData.class);
                                final PayWeiXinInfoData payWeiXinInfoData = new Gson().fromJson(response.body().data.wechat, PayWeiXinInfoData.class);
                                final PayUnionInfoData payUnionInfoData = new Gson().fromJson(response.body().data.unionpay, PayUnionInfoData.class);
                                final String money = response.body().data.money;
                                ZhiFuPicker.Callback pickcallback = new ZhiFuPicker.Callback() {
                                    @Override
                                    public void onPickerPay(int pay_way) {
                                        // The picker's int choice becomes position in
                                        // checkPayPassword, where 1 to 4 select credit, WeChat,
                                        // Alipay and UnionPay.
                                        checkPayPassword(ActivityYouHuiQuanXiangQing.this, pay_way,money,logno,logid,creditInfoData, payAliInfoData, payWeiXinInfoData , payUnionInfoData);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                };
                                ZhiFuPicker zhiFuPicker = new ZhiFuPicker(ActivityYouHuiQuanXiangQing.this,pickcallback,creditInfoData,payAliInfoData,payWeiXinInfoData,payUnionInfoData,money);
                                zhiFuPicker.setCancelable(true);
                                zhiFuPicker.show();
                            }
                        }
                    } else {
                        String msg = response.body().data.msg;
                        CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                    }
                } else {
                    String msg = response.body().msg;
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                String msg = t.toString();
                CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shows a masked password dialog; confirm verifies the password on the server and then
     * branches on position. An empty entry keeps the dialog open and shows the password hint. No
     * progress dialog is shown during this request.
     */
    private void checkPayPassword(final Context context,final int position,final String money,final String logno,final String logid,final PayCreditInfoData creditInfoData,final PayAliInfoData payAliInfoData,final PayWeiXinInfoData payWeiXinInfoData,final PayUnionInfoData payUnionInfoData) {
        final View view = View.inflate(context, R.layout.dialog_zhifumima_queren, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context,0,0,view,R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        final EditText shuru_mima = (EditText) view.findViewById(R.id.shuru_mima);
        TextView confirmTxt = (TextView) view.findViewById(R.id.tv_logout_confirm);
        TextView cancelTxt = (TextView) view.findViewById(R.id.tv_logout_cancel);

        // Combining the text class with the password variation makes the field mask its input.
        shuru_mima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = shuru_mima.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(context,context.getString(R.string.hint_zhifu_password),Toast.LENGTH_SHORT);
                } else {
                    // The dialog closes before the request is sent, so a failed check means the
                    // user must choose a method again from the picker.
                    roundCornerDialog.dismiss();//请求接口
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.coupon-shop.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    HttpInterface httpInterface = retrofit.create(HttpInterface.class);
                    Call<HttpDataBean> call = httpInterface.checkPayPassWord("App.Member.CheckPayPassWord2",CommonUtils.getYangZhiHuUserID(context),password);
                    call.enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if (response.body() == null) {
                                CommonUtils.showToast(context,response.message(),Toast.LENGTH_SHORT);
                                return;
                            }
                            if (response.body().ret == 200) {
                                // Stored before the data.code check, so any ret-200 reply updates
                                // the ids that handleEvent later reports.
                                mLogid = logid;
                                mLogno = logno;
                                if (response.body().data.code == 1) {
                                    if (position == 1) {//信用余额支付
                                        pay_way = "credit";
                                        // Credit payment needs no outside step, so the result is
                                        // reported at once with the order number.
                                        completePay(logid,pay_way,logno);
                                    } else if (position == 2) {//微信支付
                                        pay_way = "wechat";
                                        // The request is filled from the server's WeChat fields,
                                        // with packageValue fixed to "Sign=WXPay". This branch
                                        // does not call completePay; handleEvent does once the
                                        // matching MessageEvent arrives.
                                        PayReq request = new PayReq();
                                        request.appId = payWeiXinInfoData.appid;
                                        request.partnerId = payWeiXinInfoData.partnerid;
                                        request.prepayId= payWeiXinInfoData.prepayid;
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr= payWeiXinInfoData.noncestr;
                                        request.timeStamp= payWeiXinInfoData.timestamp;
                                        request.sign= payWeiXinInfoData.paySign;
                                        api.registerApp("YOUR_WECHAT_APP_ID");
                                        api.sendReq(request);
                                    } else if (position == 3) {//阿里支付
                                        pay_way = "alipay";
                                        CommonUtils.showToast(context,"启动支付宝支付 金额："+money,Toast.LENGTH_SHORT);
                                    } else if (position == 4) {//银联支付
                                        pay_way = "unionpay";
                                        // Opens the bank card list in type 1 mode with the
                                        // UnionPay bean as the "data" extra, so the bean must be
                                        // Serializable or Parcelable; completion is reported from
                                        // handleEvent.
                                        Intent intent = new Intent();
                                        intent.setClass(ActivityYouHuiQuanXiangQing.this,ActivityYinHangKaList.class);
                                        intent.putExtra("type",1);
                                        intent.putExtra("data",payUnionInfoData);
                                        startActivity(intent);
                                    }
                                } else {
                                    String msg = response.body().data.msg;
                                    CommonUtils.showToast(context,msg,Toast.LENGTH_SHORT);
                                }
                            } else {
                                String msg = response.body().msg;
                                CommonUtils.showToast(context,msg,Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            String msg = t.toString();
                            CommonUtils.showToast(context,msg,Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });
    }

    /**
     * Reports the payment result with logid, method and order number; from the order path, method
     * and number are null. On success the activity finishes and a purchase-success toast appears.
     * No progress dialog is shown for this call.
     */
    private void completePay(String logid,String pay_way,String logno) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.coupon-shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getYouHuiQuanComplete("App.Coupon.Payresult",CommonUtils.getYangZhiHuUserID(this),logid,pay_way,logno);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Finishing comes first, but the toast still appears because the activity
                        // context is valid until it is destroyed.
                        finish();
                        CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,getString(R.string.goumai_chenggong_youhuiquan),Toast.LENGTH_SHORT);
                    } else {
                        String msg = response.body().data.msg;
                        CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                    }
                } else {
                    String msg = response.body().msg;
                    CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                String msg = t.toString();
                CommonUtils.showToast(ActivityYouHuiQuanXiangQing.this,msg,Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Stops the banner's auto play and unregisters from EventBus to match the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode keeps the completePay call and its toasts on the UI thread; message types
     * other than the two shown are ignored. The reported ids are the ones saved by the last
     * successful password check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == 24) {//微信支付完成
            completePay(mLogid,"wechat",mLogno);
        } else if (event.getMessageType() == 25) {//银联支付完成
            completePay(mLogid,"unionpay",mLogno);
        }
    }
}
