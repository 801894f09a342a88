/*
 * Runs a two-step card payment from data passed in the Intent. onCreate reads the order from the
 * "data" extra and the card from the "yinhangka" extra, then shows the order number, the amount in
 * yuan, the bank name and the card number. The code button builds a parameter map and sends the
 * first request on a background thread; on success it saves thpinfo. The confirm button requires a
 * typed code and sends the second request with the order, the card agreement, the code and, if
 * already received, thpinfo. Both threads report back only through mHandler via postToHandler:
 * what 1 closes the dialog and shows text, and what 2 only closes it. A confirmed payment also
 * posts MessageEvent(25) on EventBus and closes the screen.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.YinHangKaData;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.QpayUtil;
import com.alviria.kanjihui.view.TimeButton;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class YinHangKaZhiFu extends BaseActivity {

    /**
     * Holds the order fields and the request key, and is read by onCreate, buildBasicMap and both
     * request threads.
     */
    private PayUnionInfoData payUnionInfoData;
    private YinHangKaData yinHangKaData;
    private TextView dingdanhaoma, zhifujine_txt, yinhang_name, yinhang_kahao;
    private EditText user_yanzhengma_edit;//验证码
    private TimeButton register_send_phone_identifying_code_btn;
    private Button querenzhifu;
    /**
     * Written on the code-request thread and read when the confirm button is pressed, so a code
     * request normally comes first. Without it, the confirm request is sent without a thpinfo
     * entry.
     */
    private String thpinfo;//短信验证码信息（短信验证码验证通过时会返回此内容，这个内容在支付确认接口里面需要用到）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinhangka_zhifu);

        payUnionInfoData = (PayUnionInfoData) getIntent().getExtras().getParcelable("data");
        yinHangKaData = (YinHangKaData) getIntent().getExtras().getParcelable("yinhangka");

        initView();

        if (payUnionInfoData != null) {
            dingdanhaoma.setText(String.format(getString(R.string.dingdanhaoma), payUnionInfoData.orderid));//订单号：
            // Float.valueOf parses the string, so a non-numeric amount throws
            // NumberFormatException. For example, "12345" divided by 100f shows as 123.45, and
            // "100" shows as 1.0.
            float fjine = Float.valueOf(payUnionInfoData.amount) / 100f;//服务端传递过来的是分，除以100即为元
            zhifujine_txt.setText(fjine + getString(R.string.yuan));
            yinhang_name.setText(yinHangKaData.bankname);//银行名称
            yinhang_kahao.setText(yinHangKaData.acctno);//卡号
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.yinhangka_zhifu);

        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        findViewById(R.id.right_txt).setVisibility(View.GONE);

        dingdanhaoma = (TextView) findViewById(R.id.dingdanhaoma);
        zhifujine_txt = (TextView) findViewById(R.id.zhifujine_txt);
        yinhang_name = (TextView) findViewById(R.id.yinhang_name);
        yinhang_kahao = (TextView) findViewById(R.id.yinhang_kahao);
        user_yanzhengma_edit = (EditText) findViewById(R.id.user_yanzhengma_edit);

        register_send_phone_identifying_code_btn = (TimeButton) findViewById(R.id.register_send_phone_identifying_code_btn);
        register_send_phone_identifying_code_btn.setOnClickListener(onClickListener);

        querenzhifu = (Button) findViewById(R.id.querenzhifu);
        querenzhifu.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.register_send_phone_identifying_code_btn:
                    if (payUnionInfoData == null) {
                        return;
                    }

                    // The current time in milliseconds, as a decimal string, serves as the
                    // randomstr value, so each tap produces a new value.
                    final String randomStr2 = "" + System.currentTimeMillis();
                    final Map<String, String> params2 = buildBasicMap(randomStr2);
                    params2.put("orderid", payUnionInfoData.orderid);//订单号
                    params2.put("agreeid", yinHangKaData.agreeid);//签约协议号
                    params2.put("amount", payUnionInfoData.amount);//金额
                    params2.put("subject", payUnionInfoData.subject);
                    params2.put("trxreserve", payUnionInfoData.trxreserve);//交易保留字
                    params2.put("notifyurl", payUnionInfoData.notifyurl);//异步通知URL
                    // currency is added only to the code request and not to the confirm request.
                    params2.put("currency", "CNY");//交易币种，固定值CNY

                    startProgressDialog(YinHangKaZhiFu.this);

                    // The request runs off the main thread, and its results reach the UI only as
                    // messages posted to mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Map<String, String> retMap = QpayUtil.dorequest("https://vsp.allinpay.com/apiweb/qpay/payapplyagree",
                                        params2, payUnionInfoData.key);
                                // On SUCCESS the toast shows errmsg, and thpinfo is stored for the
                                // later confirm request. Any other retcode shows retmsg instead.
                                if(retMap != null && retMap.get("retcode").equals("SUCCESS")){
                                    Bundle data = new Bundle();
                                    data.putString("message", retMap.get("errmsg"));
                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(data);
                                    postToHandler(message);
                                    thpinfo = retMap.get("thpinfo");
                                }else{
                                    Bundle data = new Bundle();
                                    data.putString("message", retMap.get("retmsg"));
                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(data);
                                    postToHandler(message);
                                }
                            } catch (Exception e) {
                                // Any exception in the request ends as what 1 with the
                                // send_checkcode_fail string, so the progress dialog is still
                                // closed.
                                Log.e("water","run: Exception = "+e.toString());
                                e.printStackTrace();
                                Bundle data = new Bundle();
                                data.putString("message", getString(R.string.send_checkcode_fail));
                                Message message = new Message();
                                message.what = 1;
                                message.setData(data);
                                postToHandler(message);
                            }
                        }
                    }).start();

                    break;
                case R.id.querenzhifu:
                    String yanzhengma = user_yanzhengma_edit.getText().toString();
                    if (TextUtils.isEmpty(yanzhengma)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.hint_check_code), Toast.LENGTH_SHORT);
                        return;
                    }
                    payConfirm(yanzhengma);
                    break;
            }
        }
    };

    /**
     * Both messages close the progress dialog. Only what 1 also shows the text stored under
     * "message".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                stopProgressDialog();
                String message = msg.getData().getString("message");
                CommonUtils.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else if (msg.what == 2) {
                stopProgressDialog();
            }
        }
    };

    /**
     * 支付确认
     *
     * @param smscode 用户输入的验证码
     */
    private void payConfirm(String smscode) {
        // The confirm request gets its own randomstr, taken from the time at the moment of
        // confirmation.
        final String randomStr3 = "" + System.currentTimeMillis();
        final Map<String, String> params3 = buildBasicMap(randomStr3);
        params3.put("orderid", payUnionInfoData.orderid);//订单号
        params3.put("agreeid", yinHangKaData.agreeid);//签约协议号
        params3.put("smscode", smscode);//短信验证码：用户输入验证码

        // thpinfo is added only when the code request has returned one. Otherwise the key is left
        // out of the map.
        if (!TextUtils.isEmpty(thpinfo)) {
            params3.put("thpinfo", thpinfo);//短信验证码验证通过时会返回此内容
        }

        startProgressDialog(YinHangKaZhiFu.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> retMap = QpayUtil.dorequest("https://vsp.allinpay.com/apiweb/qpay/payagreeconfirm",
                            params3, payUnionInfoData.key);
                    // A trxstatus of "0000" is treated as paid. It closes the dialog through what
                    // 2, broadcasts MessageEvent(25) and finishes the activity. Any other status
                    // shows errmsg.
                    if (retMap.get("trxstatus").equals("0000")) {
                        postToHandler(Message.obtain(null, 2));
                        MessageEvent event = new MessageEvent(25);
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        Bundle data = new Bundle();
                        data.putString("message", retMap.get("errmsg"));
                        Message message = new Message();
                        message.what = 1;
                        message.setData(data);
                        postToHandler(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle data = new Bundle();
                    // An exception here leaves the payment outcome unknown, so the text tells the
                    // user to check the order status later.
                    data.putString("message", "支付结果未确认，请稍后查看订单状态");
                    Message message = new Message();
                    message.what = 1;
                    message.setData(data);
                    postToHandler(message);
                }
            }
        }).start();
    }

    /**
     * The field is copied to a local, so the null check and sendMessage use the same reference
     * even if onDestroy clears mHandler in between. Once it is null, results from threads that are
     * still running are dropped.
     */
    private void postToHandler(Message message) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * A TreeMap keeps the keys sorted, so QpayUtil.dorequest always receives the entries in key
     * order. This reads payUnionInfoData, so callers need it set.
     */
    private Map<String, String> buildBasicMap(String randomStr) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", payUnionInfoData.appid); //APPID
        params.put("cusid", payUnionInfoData.cusid);//商户号
        params.put("randomstr", randomStr);//随机字符串
        return params;
    }

    /**
     * Pending messages 1 and 2 are removed and the handler is cleared, so background requests that
     * finish later find no handler in postToHandler.
     */
    @Override
    protected void onDestroy() {
        if(mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler = null;
        }
        super.onDestroy();
    }
}
