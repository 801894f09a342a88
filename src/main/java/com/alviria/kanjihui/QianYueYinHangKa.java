/*
 * Binds a bank card in three server steps driven by two buttons on one form. Tapping the code
 * button checks the form, builds the shared params map and posts it on a worker thread to the
 * apply endpoint, keeping the returned thpinfo. Tapping commit adds the SMS code and thpinfo to
 * that same map and posts it to the confirm endpoint. Worker threads report to the UI thread
 * through mHandler with codes 1 (confirmed), 2 (show a server message) and 3 (failure). Code 1
 * leads to addMemberBank, which registers the card with the app backend using values read back out
 * of params. The code must be requested before commit, because agreeConfirm does nothing while
 * params is null.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.QpayUtil;
import com.alviria.kanjihui.view.TimeButton;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QianYueYinHangKa extends BaseActivity {

    private EditText yinhangkahao_edit, kaihumingcheng_edit,
            zhengjianhaoma_edit, shoujihaoma_edit, user_yanzhengma_edit, youxiaoqi_edit, cvv2_edit;
    private RadioGroup kaleixing_radiogroup;
    private LinearLayout xinyongka_xinxi;
    private TimeButton register_send_phone_identifying_code_btn;
    /**
     * Supplies appid, cusid and the key passed to every QpayUtil.dorequest call. It comes from the
     * launching Intent and is read on worker threads.
     */
    private PayUnionInfoData payUnionInfoData;
    /**
     * Request map shared by all three steps. It is rebuilt on each code request, extended with
     * smscode and thpinfo on confirm, and read again by addMemberBank.
     */
    private Map<String, String> params;
    /**
     * Written on the apply worker thread after a SUCCESS reply and read by agreeConfirm. It stays
     * null or empty until then, and in that case thpinfo is not sent.
     */
    private String thpinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianyue_yinhangka);
        // The launching Intent must carry extras holding a parcelable under "data". getExtras
        // returns null when there are none, and later steps dereference payUnionInfoData without a
        // check.
        payUnionInfoData = getIntent().getExtras().getParcelable("data");
        initView();
    }

    private void initView() {
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.bangding_yinhangka);

        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        yinhangkahao_edit = (EditText) findViewById(R.id.yinhangkahao_edit);
        kaihumingcheng_edit = (EditText) findViewById(R.id.kaihumingcheng_edit);
        zhengjianhaoma_edit = (EditText) findViewById(R.id.zhengjianhaoma_edit);
        shoujihaoma_edit = (EditText) findViewById(R.id.shoujihaoma_edit);
        user_yanzhengma_edit = (EditText) findViewById(R.id.user_yanzhengma_edit);
        register_send_phone_identifying_code_btn = (TimeButton) findViewById(R.id.register_send_phone_identifying_code_btn);

        kaleixing_radiogroup = (RadioGroup) findViewById(R.id.kaleixing_radiogroup);
        xinyongka_xinxi = (LinearLayout) findViewById(R.id.xinyongka_xinxi);
        youxiaoqi_edit = (EditText) findViewById(R.id.youxiaoqi_edit);
        cvv2_edit = (EditText) findViewById(R.id.cvv2_edit);

        register_send_phone_identifying_code_btn.setOnClickListener(onClickListener);
        // Shows the validity-date and CVV2 block only for the credit-card button. Any other
        // checked id leaves the visibility unchanged.
        kaleixing_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.chuxuka_radiobtn) {
                    xinyongka_xinxi.setVisibility(View.GONE);
                } else if (checkedId == R.id.xinyongka_radiobtn) {
                    xinyongka_xinxi.setVisibility(View.VISIBLE);
                }

            }
        });

        findViewById(R.id.commit).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.commit:
                    String acctNo = yinhangkahao_edit.getText().toString();
                    String acctName = kaihumingcheng_edit.getText().toString();
                    String idNo = zhengjianhaoma_edit.getText().toString();
                    String mobile = shoujihaoma_edit.getText().toString();
                    // Set to 00 when chuxuka_radiobtn is checked and 02 when xinyongka_radiobtn is
                    // checked. It stays null when neither is checked, and the empty check below
                    // turns that into the kaleixing_hint prompt.
                    String kaleixing = null;
                    if (kaleixing_radiogroup.getCheckedRadioButtonId() == R.id.chuxuka_radiobtn) {
                        kaleixing = "00";
                    } else if (kaleixing_radiogroup.getCheckedRadioButtonId() == R.id.xinyongka_radiobtn) {
                        kaleixing = "02";
                    }
                    // Checks run in the order of the form. The first empty field shows its hint
                    // and ends the click, so only one prompt appears per tap.
                    if (TextUtils.isEmpty(acctNo)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.yinhangkahao_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(acctName)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.kaihumingcheng_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(idNo)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.zhengjianhaoma_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(mobile)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.shoujihaoma_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(kaleixing)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.kaleixing_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    String smsCode = user_yanzhengma_edit.getText().toString();
                    if (TextUtils.isEmpty(smsCode)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.hint_check_code), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The date and CVV2 are only checked for presence here. The values actually
                    // sent come from the map built when the code was requested, so field edits
                    // made after that are not sent.
                    if (kaleixing.equals("02")) {//信用卡
                        String validDate = youxiaoqi_edit.getText().toString();
                        String cvv2 = cvv2_edit.getText().toString();
                        if (TextUtils.isEmpty(validDate)) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.youxiaoqi_hint), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(cvv2)) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.cvv2_hint), Toast.LENGTH_SHORT);
                            return;
                        }
                        agreeConfirm(smsCode);
                    } else {//储蓄卡

                        agreeConfirm(smsCode);
                    }
                    break;
                // Repeats the commit checks except the SMS code, because the code is what this
                // request obtains.
                case R.id.register_send_phone_identifying_code_btn:
                    String acctNo_cty = yinhangkahao_edit.getText().toString();
                    String acctName_cty = kaihumingcheng_edit.getText().toString();
                    String idNo_cty = zhengjianhaoma_edit.getText().toString();
                    String mobile_cty = shoujihaoma_edit.getText().toString();
                    String kaleixing_cty = null;
                    if (kaleixing_radiogroup.getCheckedRadioButtonId() == R.id.chuxuka_radiobtn) {
                        kaleixing_cty = "00";
                    } else if (kaleixing_radiogroup.getCheckedRadioButtonId() == R.id.xinyongka_radiobtn) {
                        kaleixing_cty = "02";
                    }
                    if (TextUtils.isEmpty(acctNo_cty)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.yinhangkahao_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(acctName_cty)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.kaihumingcheng_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(idNo_cty)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.zhengjianhaoma_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(mobile_cty)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.shoujihaoma_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(kaleixing_cty)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.kaleixing_hint), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (kaleixing_cty.equals("02")) {//信用卡
                        String validDate_cty = youxiaoqi_edit.getText().toString();
                        String cvv2_cty = cvv2_edit.getText().toString();
                        if (TextUtils.isEmpty(validDate_cty)) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.youxiaoqi_hint), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(cvv2_cty)) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.cvv2_hint), Toast.LENGTH_SHORT);
                            return;
                        }
                        getYanZhengMa(acctNo_cty, acctName_cty, idNo_cty, mobile_cty, kaleixing_cty, validDate_cty, cvv2_cty);
                    } else {//储蓄卡
                        // Debit cards pass empty strings, so the map always holds validdate and
                        // cvv2 keys, and addMemberBank reads them as empty.
                        getYanZhengMa(acctNo_cty, acctName_cty, idNo_cty, mobile_cty, kaleixing_cty, "", "");
                    }
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getYanZhengMa(String acctNo, String acctName, String idNo, String mobile, String acctType, String validDate, String cvv2) {
        // Current time in milliseconds as a decimal string. Two taps within the same millisecond
        // would produce the same value.
        String randomstr = System.currentTimeMillis() + "";
        String meruserid = CommonUtils.getYangZhiHuUserID(this);
        // Drops the previous attempt's map, including any smscode and thpinfo, so a fresh code
        // request starts from the basic fields only.
        if (params != null) {
            params.clear();
            params = null;
        }
        params = buildBasicMap(randomstr);
        params.put("meruserid", meruserid);
        params.put("accttype", acctType);
        params.put("acctno", acctNo);
        params.put("idno", idNo);
        params.put("acctname", acctName);
        params.put("mobile", mobile);
        params.put("cvv2", cvv2);
        params.put("validdate", validDate);
        // The dialog is closed by mHandler on code 2 or 3, whichever the worker thread sends.
        startProgressDialog(this);
        // The blocking request runs off the UI thread. Results return only as Messages, because
        // views may be touched only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> retList = QpayUtil.dorequest(
                            "https://vsp.allinpay.com/apiweb/qpay/agreeapply",
                            params, payUnionInfoData.key);
                    // A SUCCESS reply still shows errmsg through code 2. thpinfo is stored after
                    // that message is queued. If retcode is absent, get returns null and the
                    // equals call throws, which the catch turns into code 3.
                    if (retList != null && retList.get("retcode").equals("SUCCESS")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", retList.get("errmsg"));
                        Message message = new Message();
                        message.what = 2;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        thpinfo = retList.get("thpinfo");
                    } else if (retList == null) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", retList.get("retmsg"));
                        Message message = new Message();
                        message.what = 2;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Covers network errors and missing reply keys alike. mHandler is copied into
                    // a local because onDestroy can set the field to null at any moment.
                    Log.e("water", "run: Exception = " + e.toString());
                    e.printStackTrace();
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }

    /**
     * 验证验证码
     */
    private void agreeConfirm(String smsCode) {
        // Commit before any code request ends here silently, with no prompt and no dialog.
        if (params == null) {
            return;
        }
        // Adds to the same map the apply step used, so confirm sends every apply field plus
        // smscode. A second commit overwrites the previous smscode.
        params.put("smscode", smsCode);
        if (!TextUtils.isEmpty(thpinfo)) {
            params.put("thpinfo", thpinfo);
        }
        startProgressDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> retList = QpayUtil.dorequest(
                            "https://vsp.allinpay.com/apiweb/qpay/agreeconfirm",
                            params, payUnionInfoData.key);
                    // retcode reports whether the request was accepted. trxstatus 0000 marks a
                    // completed signing, and any other status shows errmsg instead.
                    if (retList != null && retList.get("retcode").equals("SUCCESS")) {
                        if (!retList.get("trxstatus").equals("0000")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", retList.get("errmsg"));
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        } else {
                            String agreeId = retList.get("agreeid");//授权协议号
                            String bankCode = retList.get("bankcode");//银行代码
                            String bankName = retList.get("bankname");//银行名称

                            Bundle bundle = new Bundle();
                            bundle.putString("agreeid", agreeId);
                            bundle.putString("bankcode", bankCode);
                            bundle.putString("bankname", bankName);

                            Message message = new Message();
                            message.what = 1;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", retList.get("retmsg"));
                        Message message = new Message();
                        message.what = 2;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.e("water", "run: Exception = " + e.toString());
                    e.printStackTrace();
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }

    /**
     * Created on the UI thread, so handleMessage runs there. Each branch closes the progress
     * dialog before acting, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                stopProgressDialog();
                Bundle bundle = msg.getData();
                String agreeId = bundle.getString("agreeid");//授权协议号
                String bankCode = bundle.getString("bankcode");//银行代码
                String bankName = bundle.getString("bankname");//银行名称
                // Chains into the backend call, which opens its own progress dialog.
                addMemberBank(agreeId, bankCode, bankName);
            } else if (msg.what == 2) {
                stopProgressDialog();
                Bundle bundle = msg.getData();
                String message = bundle.getString("message");
                CommonUtils.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else if (msg.what == 3) {
                stopProgressDialog();
                // A fixed text, with no detail from the exception or reply.
                CommonUtils.showToast(getApplicationContext(), "fail", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 绑卡
     */
    private void addMemberBank(String agreeId, String bankCode, String bankName) {
        // A new Retrofit instance and service proxy are built on every call.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        String userid = CommonUtils.getYangZhiHuUserID(getApplicationContext());
        // Card fields come from params, meaning the values captured at the code request and not
        // the current form. validdate and cvv2 are empty strings for type 00.
        Call<HttpDataBean> call = service.addMemberBank("App.Member.AddMemberBank", userid, params.get("accttype"), params.get("acctno"), params.get("idno"), params.get("acctname"), params.get("mobile"), params.get("validdate"), params.get("cvv2"), agreeId, bankCode, bankName);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit gives a null body for non-2xx replies, so the HTTP status code is shown
                // instead.
                if (response.body() == null) {
                    CommonUtils.showToast(QianYueYinHangKa.this, "fail     " + response.code(), Toast.LENGTH_SHORT);
                    return;
                }
                // There are two levels of status. ret 200 means the backend handled the call, and
                // data.code 1 means the card was bound. Only that case closes the screen, and
                // otherwise the matching msg is shown.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(QianYueYinHangKa.this, getString(R.string.bangkachenggong), Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        CommonUtils.showToast(QianYueYinHangKa.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(QianYueYinHangKa.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Called for transport or conversion errors. The screen stays open, so the user
                // can commit again.
                CommonUtils.showToast(QianYueYinHangKa.this, "fail     " + t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Returns a TreeMap, so keys iterate in ascending order. Callers add the remaining fields to
     * it.
     */
    private Map<String, String> buildBasicMap(String randomstr) {
        String appid = payUnionInfoData.appid;//支付平台分配的appid
        String cusid = payUnionInfoData.cusid;//商户号
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", appid);
        params.put("cusid", cusid);
        params.put("randomstr", randomstr);
        return params;
    }

    @Override
    protected void onDestroy() {
        // Pending results are discarded. Later worker threads then hit the null field, and only
        // their catch blocks check for null before sending.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            mHandler = null;
        }
        super.onDestroy();
    }
}
