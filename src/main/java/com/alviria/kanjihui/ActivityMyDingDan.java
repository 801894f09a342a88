/*
 * Shows the signed-in user's orders in a paged list filtered by a four-button status group, and
 * lets each row cancel an order, confirm receipt or pay. Choosing a status, refreshing and
 * scrolling to the end all go through getData, which fetches ten items per page with Retrofit,
 * appends them to dingDanDataArrayList and creates or updates the adapter. Row actions arrive
 * through dingDanCaoZuoInterface: cancel and confirm ask first in a dialog and then call
 * dingdanOP, while pay hands the order to GetDingDanZhiFuUtil, whose callback branches on the pay
 * way. Credit payment completes at once through completePay, and WeChat and UnionPay payment
 * complete later when an EventBus message of type 24 or 25 reaches handleEvent, using the order id
 * and number stored by the pay callback.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.kanjihui.adapter.WoDeDingDanAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PayAliInfoData;
import com.alviria.kanjihui.databean.PayCreditInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.databean.WoDeDingDanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetDingDanZhiFuUtil;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.lang.reflect.Type;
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
 * 我的订单
 */
public class ActivityMyDingDan extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    private RadioGroup status_radiogroup;
    private RecyclerView dingdan_listview;
    /**
     * Stays null until the first successful response in getData creates it; onPageFailed checks
     * for null before using it.
     */
    private WoDeDingDanAdapter woDeDingDanAdapter;
    /**
     * Row-action callbacks built in onCreate and attached to the adapter only when getData creates
     * it.
     */
    private WoDeDingDanAdapter.DingDanCaoZuoInterface dingDanCaoZuoInterface;
    /**
     * Shared backing list: getData appends each page, a status change or refresh clears it, and
     * the adapter is handed this same list.
     */
    private ArrayList<WoDeDingDanData> dingDanDataArrayList = new ArrayList<>();
    /**
     * Page to request next: reset to 1 on a status change, overwritten by the page number the
     * server returns, and stepped back by onPageFailed.
     */
    private int pageno=1;
    /**
     * Item count the server reports for the current status; load-more stops once the list holds
     * this many items.
     */
    private int total;

    /**
     * Fetches payment details for an order and reports back through the interface set in
     * initDingDanZhiFuUtil.
     */
    private GetDingDanZhiFuUtil getDingDanZhiFuUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dingdan);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // initView checks the first radio button, which fires its listener and starts loading
        // status "0", page 1.
        initView();
        initDingDanZhiFuUtil();
        // Built after initView, but only read when a getData response creates the adapter, which
        // arrives later through the asynchronous callback.
        dingDanCaoZuoInterface = new WoDeDingDanAdapter.DingDanCaoZuoInterface() {
            @Override
            public void delete(final String orderid) {


                final View view = View.inflate(ActivityMyDingDan.this, R.layout.dialog_two_btn, null);
                final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityMyDingDan.this, 0, 0, view, R.style.RoundCornerDialog);// 创建自定义样式的Dialog
                roundCornerDialog.show();
                roundCornerDialog.setCanceledOnTouchOutside(false);
                roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the first back-key event so back cannot dismiss the dialog;
                        // with outside touches also disabled, only the two buttons close it.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                            return true;
                        else
                            return false;

                    }
                });

                TextView messageTxt = (TextView) view.findViewById(R.id.tv_message);

                TextView confirmTxt = (TextView) view.findViewById(R.id.tv_logout_confirm);
                TextView cancelTxt = (TextView) view.findViewById(R.id.tv_logout_cancel);

                messageTxt.setText("您确定取消该订单？");
                confirmTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        roundCornerDialog.dismiss();
                        // Sends op "close" for this order; on success dingdanOP reloads the list.
                        dingdanOP(orderid, "close");

                    }
                });
                cancelTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();

                    }
                });

            }

            @Override
            public void finish(final String orderid) {



                final View view = View.inflate(ActivityMyDingDan.this, R.layout.dialog_two_btn, null);
                final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityMyDingDan.this, 0, 0, view, R.style.RoundCornerDialog);// 创建自定义样式的Dialog
                roundCornerDialog.show();
                roundCornerDialog.setCanceledOnTouchOutside(false);
                roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                            return true;
                        else
                            return false;

                    }
                });

                TextView messageTxt = (TextView) view.findViewById(R.id.tv_message);

                TextView confirmTxt = (TextView) view.findViewById(R.id.tv_logout_confirm);
                TextView cancelTxt = (TextView) view.findViewById(R.id.tv_logout_cancel);

                messageTxt.setText("请您确定已经收到货物");
                confirmTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        roundCornerDialog.dismiss();
                        // Same dialog flow as delete, but confirming sends op "finish".
                        dingdanOP(orderid, "finish");

                    }
                });
                cancelTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();

                    }
                });

            }

            @Override
            public void pay(String orderid) {
                // The payment details come back through the callback registered in
                // initDingDanZhiFuUtil, not as a return value.
                getDingDanZhiFuUtil.getDingDanZhiFuInfo(ActivityMyDingDan.this, orderid);
            }
        };
        // Registers handleEvent for payment-result messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    /**
     * Creates the payment helper and its callback, which chooses a payment route by payway or, on
     * cancel, opens the order detail screen.
     */
    private void initDingDanZhiFuUtil() {
        getDingDanZhiFuUtil = new GetDingDanZhiFuUtil();
        GetDingDanZhiFuUtil.GetOrderPayInterface payInterface = new GetDingDanZhiFuUtil.GetOrderPayInterface() {
            @Override
            public void pay(int payway, String data, String ordersn, String orderid, PayCreditInfoData creditdata,
                            PayAliInfoData alidata, PayWeiXinInfoData weixindata, PayUnionInfoData unionData) {
                // Stored because WeChat and UnionPay payments complete later in handleEvent, which
                // reads these fields.
                mOrderid = orderid;
                mOrderSN = ordersn;

                //1 行钱  2 微信  3 支付宝  4 银联
                if (payway == 1) {
                    pay_way = "credit";
                    // Credit payment is reported to the server right away, with no further step.
                    completePay(orderid, pay_way,ordersn);
                } else if (payway == 2) {
                    pay_way = "wechat";
                    PayReq request = new PayReq();
                    request.appId = weixindata.appid;
                    request.partnerId = weixindata.partnerid;
                    request.prepayId = weixindata.prepayid;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = weixindata.noncestr;
                    request.timeStamp = weixindata.timestamp;
                    request.sign = weixindata.paySign;
                    // Registers the app id with the WeChat SDK before sending the request;
                    // handleEvent then completes a "wechat" payment when message type 24 arrives.
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.sendReq(request);
                } else if (payway == 3) {
                    pay_way = "alipay";
                    // This branch only shows a toast with the amount; it calls no payment SDK and
                    // no completePay.
                    CommonUtils.showToast(ActivityMyDingDan.this, "启动支付宝支付 金额：" + data, 0);

                } else if (payway == 4) {
                    pay_way = "unionpay";
                    Intent intent = new Intent();
                    intent.setClass(ActivityMyDingDan.this, ActivityYinHangKaList.class);
                    // Passes the union pay data to the card list with type 1; handleEvent
                    // completes a "unionpay" payment when message type 25 arrives.
                    intent.putExtra("type", 1);
                    intent.putExtra("data", unionData);
                    startActivity(intent);

                }

            }

            @Override
            public void cancel(String orderid) {
                // Opens the order's detail screen and then closes this list.
                Intent intent = new Intent();
                intent.setClass(ActivityMyDingDan.this, ActivityOrderDetail.class);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
                finish();
            }
        };
        getDingDanZhiFuUtil.setOrderPayInterface(payInterface);
    }

    /**
     * Reports a finished payment to the server, without a progress dialog; when ret is 200 the
     * list reloads whether or not data.code is 1, showing the success text for code 1 and data.msg
     * otherwise.
     */
    private void completePay(String orderid, String pay_way,String ordersn) {
        Log.e("water", "wode dingdan  completePay: orderid = "+orderid+" ordersn = "+ordersn+" pay_way = "+pay_way);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.orders.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getOrderComplete("App.Order.Complete", CommonUtils.getYangZhiHuUserID(this), orderid, pay_way,ordersn);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit leaves the body null for an unsuccessful HTTP response, so the HTTP
                // status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.message(), 0);
                    return;
                }
                if (response.body().ret == 200) {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.body().data.code == 1 ? getString(R.string.zhifu_chenggong) : response.body().data.msg, 0);
                    refreshListContent();
                } else {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivityMyDingDan.this, t.toString(), 0);
            }
        });
    }

    /**
     * Applies op ("close" or "finish", from the row dialogs) to an order; both callbacks stop the
     * progress dialog, and only data.code 1 reloads the list.
     */
    private void dingdanOP(String orderid, String op) {
        startProgressDialog(ActivityMyDingDan.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.orders.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.dingDanOP("App.Order.Op", orderid, op);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.message(), 0);
                    return;
                }
                if (response.body().ret == 200) {

                    if(response.body().data.code==1)
                    {
                        refreshListContent();
                        CommonUtils.showToast(ActivityMyDingDan.this,getString(R.string.op_finish),0);

                    }else
                    {
                        CommonUtils.showToast(ActivityMyDingDan.this, response.body().data.msg, 0);

                    }

                } else {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityMyDingDan.this, t.toString(), 0);
            }
        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.my_dingdan);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        status_radiogroup = (RadioGroup) findViewById(R.id.status_radiogroup);
        // Each button maps to a status string: daifukuan_radiobtn "0", daifahuo_radiobtn "1",
        // daishouhuo_radiobtn "2", yiwancheng_radiobtn "3". A change resets to page 1 and clears
        // the list before fetching.
        status_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.daifukuan_radiobtn) {
                    Log.d("water", "onCheckedChanged: ");
                    pageno = 1;
                    dingDanDataArrayList.clear();
                    getData("0", pageno);
                } else if (i == R.id.daifahuo_radiobtn) {
                    pageno=1;
                    dingDanDataArrayList.clear();
                    getData("1", pageno);
                } else if (i == R.id.daishouhuo_radiobtn) {
                    pageno=1;
                    dingDanDataArrayList.clear();
                    getData("2", pageno);
                } else if (i == R.id.yiwancheng_radiobtn) {
                    pageno=1;
                    dingDanDataArrayList.clear();
                    getData("3", pageno);
                }

            }
        });
        // Checking the first button here fires the listener above, so this line starts the first
        // fetch.
        status_radiogroup.check(R.id.daifukuan_radiobtn);

        dingdan_listview = (RecyclerView) findViewById(R.id.dingdan_listview);
        dingdan_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Load state 1 is set before the check; it is replaced by 3 when nothing is left,
                // or by 2 once the next page arrives or fails.
                woDeDingDanAdapter.setLoadState(1);
                // Example: total 23, 20 items loaded and pageno 2 gives a request for page 3; at
                // 23 items state 3 is set instead.
                if (dingDanDataArrayList.size() < total) {
                    pageno=pageno+1;
                    // The status is read from the checked button again, with the same mapping as
                    // the change listener.
                    if (status_radiogroup.getCheckedRadioButtonId() ==R.id.daifukuan_radiobtn) {
                        getData("0", pageno);
                    } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.daifahuo_radiobtn) {
                        getData("1", pageno);
                    } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.daishouhuo_radiobtn) {
                        getData("2", pageno);
                    } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.yiwancheng_radiobtn) {
                        getData("3", pageno);
                    }
                } else {
                    woDeDingDanAdapter.setLoadState(3);
                }
            }
        });
    }

    /**
     * Reloads page 1 of the current status. Clearing laststatus and lastCurrentpage first matters:
     * if the list was on page 1, getData would otherwise see the same status and page and return
     * without fetching.
     */
    private void refreshListContent()
    {
        laststatus = "";
        lastCurrentpage = 0;
        if (status_radiogroup.getCheckedRadioButtonId() ==R.id.daifukuan_radiobtn) {
            pageno = 1;
            dingDanDataArrayList.clear();
            getData("0", pageno);
        } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.daifahuo_radiobtn) {
            pageno=1;
            dingDanDataArrayList.clear();
            getData("1", pageno);
        } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.daishouhuo_radiobtn) {
            pageno=1;
            dingDanDataArrayList.clear();
            getData("2", pageno);
        } else if (status_radiogroup.getCheckedRadioButtonId() == R.id.yiwancheng_radiobtn) {
            pageno=1;
            dingDanDataArrayList.clear();
            getData("3", pageno);
        }
    }
    /**
     * Status and page of the most recent getData request, used to drop an identical repeat;
     * refreshListContent and onPageFailed reset it.
     */
    private String laststatus="";
    private int lastCurrentpage=0;

    /** A page that did not arrive is asked for again by the next load-more. */
    private void onPageFailed(int failedPage) {
        // Example: page 3 fails, pageno becomes 2 and the next load-more asks for 3 again; setting
        // lastCurrentpage to 0 keeps the repeat check from skipping that retry.
        pageno = failedPage - 1;
        lastCurrentpage = 0;
        if (woDeDingDanAdapter != null) {
            woDeDingDanAdapter.setLoadState(2);
        }
    }
    /**
     * Set by the pay callback; completePay takes the pay way as a parameter and does not read this
     * field.
     */
    private String pay_way;
    private String mOrderid;
    private String mOrderSN;
    /**
     * WeChat SDK handle created in onCreate and used by the WeChat branch of the pay callback.
     */
    private IWXAPI api;

    /**
     * Fetches one page of ten orders for status and appends it on success. A call with the same
     * status and page as the last one returns at once, so repeated load-more triggers do not
     * request a page twice.
     */
    private void getData(final String status, final int page) {

        if(status.equals(laststatus) && lastCurrentpage== page)
        {
            return;
        }else
        {
            laststatus = status;
            lastCurrentpage =page;
        }
        startProgressDialog(ActivityMyDingDan.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.orders.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userid = CommonUtils.getYangZhiHuUserID(ActivityMyDingDan.this);
        Log.e("water", "getData: status  = " + status + "  page = " + page);
       httpInterface.getDingDan("App.Order.GetList",
                userid, status, page, 10).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    // Both failure paths step pageno back through onPageFailed so the same page
                    // can be requested again.
                    onPageFailed(page);
                    CommonUtils.showToast(ActivityMyDingDan.this, response.message(), 0);
                    return;
                }
                if (response.body().ret == 200) {
                    // Items arrive as raw JSON and are parsed here with Gson into the list type.
                    Type type = new TypeToken<ArrayList<WoDeDingDanData>>() {
                    }.getType();
                    ArrayList<WoDeDingDanData> data = new ArrayList<WoDeDingDanData>();

                    Gson gson = new Gson();
                    data = gson.fromJson(response.body().data.items, type);
                    dingDanDataArrayList.addAll(data);
                    // The server's page number replaces pageno, so the next load-more asks for
                    // that page plus one.
                    pageno = response.body().data.page;
                    total = response.body().data.total;
                    // The first success wires the layout manager and adapter and attaches the row
                    // callbacks; later pages only hand over the same list.
                    if (woDeDingDanAdapter == null) {
                        woDeDingDanAdapter = new WoDeDingDanAdapter(ActivityMyDingDan.this, dingDanDataArrayList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityMyDingDan.this);
                        dingdan_listview.setLayoutManager(linearLayoutManager);
                        dingdan_listview.setAdapter(woDeDingDanAdapter);
                        woDeDingDanAdapter.setDingDanCaoZuoInterface(dingDanCaoZuoInterface);
                    } else {
                        woDeDingDanAdapter.setData(dingDanDataArrayList);
                    }
                    woDeDingDanAdapter.setLoadState(2);
                } else {
                    CommonUtils.showToast(ActivityMyDingDan.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                onPageFailed(page);
                CommonUtils.showToast(ActivityMyDingDan.this, t.toString(), 0);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops payment messages from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent dataEvent) {
        // Type 24 completes a WeChat payment and 25 a UnionPay one, with mOrderid and mOrderSN
        // from the last pay callback; before any pay callback has run, both are still null.
        if (dataEvent.getMessageType() == 24) {
            completePay(mOrderid, "wechat",mOrderSN);
        } else if (dataEvent.getMessageType() == 25) {
            completePay(mOrderid, "unionpay",mOrderSN);
        }
    }
}
