/*
 * Shows the details of one order. onCreate reads the order id from the launching intent's extras,
 * binds every view in initView, then getDetail sends one asynchronous Retrofit request for that
 * id. The response callback checks three levels of success in turn: a non-null HTTP body, ret
 * equal to 200, then data.code equal to 1. It then parses data.info again into a WoDeDingDanData
 * with Gson and fills the views from it, and the order status string decides which payment and
 * time rows are filled or hidden. The pending call is kept in a field so onDestroy can cancel it,
 * and a cancelled call's failure callback does nothing.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.WoDeDingDanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityOrderDetail extends BaseActivity {

    /**
     * Title bar views: back_img closes the screen, title_txt shows the order-detail title and
     * right_txt is hidden on this screen.
     */
    private ImageView back_img;
    private TextView title_txt, right_txt;

    /**
     * Order id read from the "orderid" extra in onCreate and passed unchanged to getDetail.
     */
    private String oderid;

    /**
     * The in-flight detail request, kept only so onDestroy can cancel it; it stays null until
     * getDetail runs.
     */
    private Call<HttpDataBean> detailCall;

    //顶部View
    private TextView shouhuoren_xinxi, shouhuoren_dizhi;
    //底部View
    private ImageView shangpin_thumb_img;
    /**
     * Goods and price rows, filled from the goods part and the price fields of the parsed order.
     */
    private TextView shangpin_name_txt, price_txt, count_txt, youhui_txt, yunfei_txt, xiaoji_txt, zongjia_txt;
    /**
     * Order information rows; the last four are either filled or set to GONE depending on the
     * status string.
     */
    private TextView order_status_txt, order_sn_txt, chuangjian_shijian_txt, zhifu_fangshi_txt, fukuanshijian_txt, fahuoshijian_txt, wanchengshijian_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches this content view.
        setContentView(R.layout.activity_activtiy_orderdetail);

        // The launching intent is expected to carry extras with an "orderid" string, which becomes
        // the request parameter.
        Bundle bundle = getIntent().getExtras();
        oderid = bundle.getString("orderid");

        // Views are bound before the request starts, because the response callback writes straight
        // into these fields.
        initView();

        getDetail(oderid);
    }

    /**
     * Binds each view field by id and sets up the title bar; no order data is set here, since it
     * arrives later in getDetail's callback.
     */
    private void initView() {

        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.dingdanxiangqing);

        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shouhuoren_xinxi = findViewById(R.id.shouhuoren_xinxi);
        shouhuoren_dizhi = findViewById(R.id.shouhuoren_dizhi);
        shangpin_thumb_img = findViewById(R.id.shangpin_thumb_img);
        shangpin_name_txt = findViewById(R.id.shangpin_name_txt);
        price_txt = findViewById(R.id.price_txt);
        count_txt = findViewById(R.id.count_txt);
        youhui_txt = findViewById(R.id.youhui_txt);
        yunfei_txt = findViewById(R.id.yunfei_txt);
        xiaoji_txt = findViewById(R.id.xiaoji_txt);
        zongjia_txt = findViewById(R.id.zongjia_txt);
        order_status_txt = findViewById(R.id.order_status_txt);
        order_sn_txt = findViewById(R.id.order_sn_txt);
        chuangjian_shijian_txt = findViewById(R.id.chuangjian_shijian_txt);
        zhifu_fangshi_txt = findViewById(R.id.zhifu_fangshi_txt);
        fukuanshijian_txt = findViewById(R.id.fukuanshijian_txt);
        fahuoshijian_txt = findViewById(R.id.fahuoshijian_txt);
        wanchengshijian_txt = findViewById(R.id.wanchengshijian_txt);
    }

    private void getDetail(String orderid) {

        // The dialog opened here is closed in onResponse and in any onFailure that is not a
        // cancellation.
        startProgressDialog(ActivityOrderDetail.this);

        // A new Retrofit instance with a Gson converter is built on every call; the converter
        // turns the JSON response into HttpDataBean.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.shopbackend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface mHttpInterface = mRetrofit.create(HttpInterface.class);

        // getOrderDetail receives the fixed method string "App.Order.Info" together with the order
        // id.
        Call<HttpDataBean> call = mHttpInterface.getOrderDetail("App.Order.Info", orderid);
        detailCall = call;

        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {

                // Closing the dialog first means every exit path below, including the early
                // return, leaves it dismissed.
                stopProgressDialog();

                // For a non-2xx HTTP response Retrofit leaves body() null, and the toast then
                // shows the HTTP reason text from message().
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityOrderDetail.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }

                // ret is a status carried inside the JSON body, separate from the HTTP code; only
                // 200 goes on, and any other value shows the body's msg.
                int status_code = response.body().ret;

                if (status_code == 200) {

                    // A second code inside data decides success: 1 goes on to parsing, and any
                    // other value shows data.msg.
                    int code = response.body().data.code;

                    if (code == 1) {
                        // info is turned into text with String.valueOf and parsed again by Gson,
                        // so its string form must be the JSON of a WoDeDingDanData.
                        String info_data = String.valueOf(response.body().data.info);

                        WoDeDingDanData woDeDingDanData = new Gson().fromJson(info_data, WoDeDingDanData.class);

                        // Gson's fromJson returns null for empty input or the literal null; in
                        // that case no view is touched and the screen keeps its layout defaults.
                        if (woDeDingDanData != null) {

                            //顶部View
                            shouhuoren_xinxi.setText(String.format(getString(R.string.shouhuoren_xinxi),
                                    woDeDingDanData.address.realname, woDeDingDanData.address.mobile));
                            // The address format fills four placeholders in this order: province,
                            // city, area, then the street address.
                            shouhuoren_dizhi.setText(String.format(getString(R.string.shouhuoren_dizhi),
                                    woDeDingDanData.address.province, woDeDingDanData.address.city, woDeDingDanData.address.area, woDeDingDanData.address.address));

                            //底部VIEW
                            if (!TextUtils.isEmpty(woDeDingDanData.goods.thumb)) {
                                // The image loads only when thumb is non-empty; thumb is a
                                // relative path joined to a fixed host prefix, and Glide loads it
                                // into the view asynchronously.
                                Glide.with(ActivityOrderDetail.this).load("http://admin.shopbackend.example"+woDeDingDanData.goods.thumb).into(shangpin_thumb_img);
                            }
                            shangpin_name_txt.setText(woDeDingDanData.goods.title);
                            // price_txt shows the unit price from goods, while zongjia_txt below
                            // uses the order-level price.
                            price_txt.setText("￥"+woDeDingDanData.goods.price);
                            count_txt.setText("x"+woDeDingDanData.goods.total);
                            //优惠
                            if (TextUtils.isEmpty(woDeDingDanData.couponprice)) {
                                // A null or empty couponprice is shown as "0.00", so the format
                                // always receives a value.
                                youhui_txt.setText(String.format(getString(R.string.youhui1), "0.00"));
                            } else {
                                youhui_txt.setText(String.format(getString(R.string.youhui1), woDeDingDanData.couponprice));
                            }
                            //运费
                            if (TextUtils.isEmpty(woDeDingDanData.dispatchprice)) {
                                // dispatchprice uses the same fallback: null or empty becomes
                                // "0.00".
                                yunfei_txt.setText(String.format(getString(R.string.yunfei1), "0.00"));
                            } else {
                                yunfei_txt.setText(String.format(getString(R.string.yunfei1), woDeDingDanData.dispatchprice));
                            }
                            // The tidan_xiaoji1 format receives goods.total, the same value
                            // count_txt shows after "x".
                            xiaoji_txt.setText(String.format(getString(R.string.tidan_xiaoji1), woDeDingDanData.goods.total));
                            zongjia_txt.setText("￥"+woDeDingDanData.price);

                            order_sn_txt.setText(String.format(getString(R.string.dingdan_biaohao), woDeDingDanData.ordersn));
                            // createtime is parsed as a long and multiplied by 1000 before
                            // formatting; for example "1500" becomes 1500000 and is then rendered
                            // with the yyyy-MM-dd HH:mm:ss pattern.
                            String chuangjian_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.createtime) * 1000, "yyyy-MM-dd HH:mm:ss");
                            chuangjian_shijian_txt.setText(String.format(getString(R.string.chuangjian_shijian), chuangjian_time));

                            /**
                             *   待付款 0
                             *   待发货 1
                             *   待收货 2
                             *   已完成 3
                             */
                            if (woDeDingDanData.status.equals("0")) {
                                // Status "0" hides the payment method and all three time rows,
                                // leaving only the creation time. A status outside "0" to "3"
                                // matches no branch, so the status row and those four rows keep
                                // their layout contents and stay visible.
                                order_status_txt.setText(String.format(getString(R.string.dingdan_zhuangtai), getString(R.string.daifukuan)));

                                zhifu_fangshi_txt.setVisibility(View.GONE);
                                fukuanshijian_txt.setVisibility(View.GONE);
                                fahuoshijian_txt.setVisibility(View.GONE);
                                wanchengshijian_txt.setVisibility(View.GONE);

                            } else if (woDeDingDanData.status.equals("1")) {
                                // Status "1" shows the payment method and the pay time; the ship
                                // and finish rows are hidden.
                                order_status_txt.setText(String.format(getString(R.string.dingdan_zhuangtai), getString(R.string.daifahuo)));

                                // paytype picks one of six labels; a value other than "1", "21",
                                // "22", "23", "3" or "11" leaves zhifu_fangshi_txt with whatever
                                // text the layout gave it.
                                if (woDeDingDanData.paytype.equals("1")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.guanjiabi)));
                                } else if (woDeDingDanData.paytype.equals("21")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.weixin)));
                                } else if (woDeDingDanData.paytype.equals("22")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.zhifubao)));
                                } else if (woDeDingDanData.paytype.equals("23")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.yinhangka)));
                                } else if (woDeDingDanData.paytype.equals("3")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.huodaofukuan)));
                                } else if (woDeDingDanData.paytype.equals("11")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.houtaifukuan)));
                                }
                                String fukuan_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.paytime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                fukuanshijian_txt.setText(String.format(getString(R.string.fukuan_shijian), fukuan_time));
                                fahuoshijian_txt.setVisibility(View.GONE);
                                wanchengshijian_txt.setVisibility(View.GONE);

                            } else if (woDeDingDanData.status.equals("2")) {
                                // Status "2" adds the ship time from sendtime and hides only the
                                // finish row.
                                order_status_txt.setText(String.format(getString(R.string.dingdan_zhuangtai), getString(R.string.daishouhuo)));

                                // This is the same paytype mapping as for status "1", with the
                                // same behaviour for an unmatched value.
                                if (woDeDingDanData.paytype.equals("1")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.guanjiabi)));
                                } else if (woDeDingDanData.paytype.equals("21")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.weixin)));
                                } else if (woDeDingDanData.paytype.equals("22")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.zhifubao)));
                                } else if (woDeDingDanData.paytype.equals("23")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.yinhangka)));
                                } else if (woDeDingDanData.paytype.equals("3")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.huodaofukuan)));
                                } else if (woDeDingDanData.paytype.equals("11")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.houtaifukuan)));
                                }
                                String fukuan_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.paytime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                fukuanshijian_txt.setText(String.format(getString(R.string.fukuan_shijian), fukuan_time));
                                // sendtime goes through the same multiply-by-1000 conversion as
                                // createtime before formatting.
                                String fahuo_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.sendtime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                fahuoshijian_txt.setText(String.format(getString(R.string.fahuo_shijian), fahuo_time));

                                wanchengshijian_txt.setVisibility(View.GONE);

                            } else if (woDeDingDanData.status.equals("3")) {
                                // Status "3" fills every row and adds finishtime through the
                                // chengjiao_shijian format.
                                order_status_txt.setText(String.format(getString(R.string.dingdan_zhuangtai), getString(R.string.yiwangcheng)));

                                if (woDeDingDanData.paytype.equals("1")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.guanjiabi)));
                                } else if (woDeDingDanData.paytype.equals("21")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.weixin)));
                                } else if (woDeDingDanData.paytype.equals("22")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.zhifubao)));
                                } else if (woDeDingDanData.paytype.equals("23")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.yinhangka)));
                                } else if (woDeDingDanData.paytype.equals("3")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.huodaofukuan)));
                                } else if (woDeDingDanData.paytype.equals("11")) {
                                    zhifu_fangshi_txt.setText(String.format(getString(R.string.zhifu_fangshi), getString(R.string.houtaifukuan)));
                                }
                                String fukuan_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.paytime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                fukuanshijian_txt.setText(String.format(getString(R.string.fukuan_shijian), fukuan_time));
                                String fahuo_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.sendtime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                fahuoshijian_txt.setText(String.format(getString(R.string.fahuo_shijian), fahuo_time));
                                String wancheng_time = CommonUtils.timeconverthhmm(Long.valueOf(woDeDingDanData.finishtime) * 1000, "yyyy-MM-dd HH:mm:ss");
                                wanchengshijian_txt.setText(String.format(getString(R.string.chengjiao_shijian), wancheng_time));
                            }
                        }

                    } else {
                        // Reached when ret was 200 but data.code was not 1, so the nested msg is
                        // shown.
                        CommonUtils.showToast(ActivityOrderDetail.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Reached when ret was not 200, so the top-level msg is shown.
                    CommonUtils.showToast(ActivityOrderDetail.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // In this class only onDestroy cancels the call, so a cancelled failure returns
                // without dismissing the dialog or showing a toast on a screen that is being
                // destroyed.
                if (call.isCanceled()) {
                    return;
                }
                stopProgressDialog();
                // Other failures, such as network errors or a body the Gson converter could not
                // read, show the throwable's toString.
                CommonUtils.showToast(ActivityOrderDetail.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // detailCall is null if getDetail never ran. Cancelling before super.onDestroy routes a
        // late result to onFailure, where the isCanceled check drops it instead of letting it
        // write into a finished activity's views.
        if (detailCall != null) {
            detailCall.cancel();
        }
        super.onDestroy();
    }
}
