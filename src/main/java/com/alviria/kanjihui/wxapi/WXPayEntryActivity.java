/*
 * Receives the payment result that the WeChat SDK sends to this activity, posts an EventBus
 * message when the result is a success and closes the screen for every result. onCreate and
 * onNewIntent both pass the current intent to the SDK object, which calls back onReq or onResp.
 */
package com.alviria.kanjihui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        sp = getSharedPreferences("adminInfo", MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // The SDK parses the launching intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("water", "onReq: " + req.getType());
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("water", "onResp: " + resp.errStr);
        switch (resp.errCode){
            //判断是否是支付,0是支付成功,-1是支付错误,-2是支付取消

            case 0:
                // Only a zero result posts this event, so MessageEvent subscribers hear of the
                // success before the screen closes.
                MessageEvent event=new MessageEvent(24);
                EventBus.getDefault().post(event);
                finish();
                break;
            case -2:
                finish();
                break;
            case -4:
                finish();
                break;
            default:
                finish();
                break;
        }
    }


}
