/*
 * Shows an order-confirmation screen for a list of goods passed in the launching Intent. The user
 * can change quantities, coupons are applied per item, prices are totalled, and the order is then
 * created and handed to a payment flow. onCreate builds one row per GoodsBean; each row calls
 * getYouHuiQuan, whose response writes the row subtotal and calls updateZongji to re-sum all
 * subtotals into the grand total. State passes between steps through view tags: the receiver
 * TextView holds the chosen address bean, each coupon layout holds its coupon list, and each
 * available-coupon TextView holds how many coupons apply. The order button reads those tags and
 * calls commitOrder; GetDingDanZhiFuUtil then calls back pay or cancel, and payment completion
 * runs either directly (balance) or from EventBus messages in handleEvent.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.DefaultAddressData;
import com.alviria.kanjihui.databean.GoodsBean;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PayAliInfoData;
import com.alviria.kanjihui.databean.PayCreditInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.databean.PostShangPinData;
import com.alviria.kanjihui.databean.ShouHuoDiZhiData;
import com.alviria.kanjihui.databean.WoDeHuiQuanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetDingDanZhiFuUtil;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件名: 提交订单
 */

public class ActivityCommitOrder extends BaseActivity {

    private ImageView back_img;
    private TextView right_txt;
    private TextView title_txt;
    private LinearLayout dizhi_layout;
    /**
     * Goods read from the "data" extra. Each element is shared by reference with its row's tag and
     * click listeners, so quantity edits change it in place, and the order button later submits
     * those values.
     */
    private ArrayList<GoodsBean> goodsBeanArrayList;
    private TextView shouhuoren_xinxi;
    private TextView shouhuoren_dizhi;
    private LinearLayout shangping_layout;
    private TextView zong_heji_price;
    private Button btn_order;

    /**
     * Maps a row's index in goodsBeanArrayList to that row's subtotal TextView. updateZongji sums
     * the texts of all entries, so each stored subtotal must hold a plain number or be empty.
     */
    private HashMap<Integer , TextView> xiaoji_jiage_hashmap=new HashMap<>();

    /**
     * Fetches payment info for a created order and reports back through the interface installed in
     * initDingDanZhiFuUtil.
     */
    private GetDingDanZhiFuUtil getDingDanZhiFuUtil;
    /**
     * Payment method keyword set by the pay callback: credit, wechat, alipay or unionpay.
     */
    private String pay_way;

    /**
     * Order id and serial number saved by the pay callback, so that handleEvent can complete a
     * wechat or unionpay payment later, when only an event arrives.
     */
    private String mOrderid;
    private String mOrderSN;
    /**
     * WeChat Open SDK handle created in onCreate and used by the type 2 pay branch to send the pay
     * request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);

        // Created before any pay callback can run, since type 2 payments send their request
        // through it.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);

        // The getExtras() result is dereferenced directly, so the activity must be started with an
        // extras bundle.
        goodsBeanArrayList = getIntent().getExtras().getParcelableArrayList("data");
        // initView must run first because initContent and getDefaultAddress write into the views
        // it looks up.
        initView();
        if (goodsBeanArrayList!=null){
            initContent(goodsBeanArrayList);
        }
        // Address loading and the per-row coupon requests run concurrently; they only meet when
        // the order button checks the address tag.
        getDefaultAddress();
        initDingDanZhiFuUtil();

        // Registered here and unregistered in onDestroy, so handleEvent receives address-refresh
        // and payment-result messages while the screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the payment helper and installs the callback that turns its result into an action.
     * Type 1 settles at once from the balance, 2 sends a request through the WeChat Open SDK, 3
     * shows the amount in a toast, and 4 opens the bank card list with the unionpay data. Cancel
     * opens the order detail page.
     */
    private void initDingDanZhiFuUtil() {
        getDingDanZhiFuUtil = new GetDingDanZhiFuUtil();
        GetDingDanZhiFuUtil.GetOrderPayInterface getOrderPayInterface = new GetDingDanZhiFuUtil.GetOrderPayInterface() {
            @Override
            public void pay(int type, String order_amount, String order_ordersn, String order_orderid, PayCreditInfoData payCreditInfoData, PayAliInfoData payAliInfoData, PayWeiXinInfoData payWeiXinInfoData, PayUnionInfoData payUnionInfoData) {
                // Saved before branching, because types 2 and 4 finish asynchronously and
                // handleEvent needs these values to call completePay.
                mOrderid = order_orderid;
                mOrderSN = order_ordersn;

                if (type == 1) {
                    pay_way="credit";
                    //启动余额支付
                    completePay(order_orderid,pay_way,order_ordersn);
                } else if (type == 2) {
                    pay_way="wechat";

                    // Builds the SDK pay request from server-supplied fields; packageValue is the
                    // fixed constant the WeChat SDK requires for app payments.
                    PayReq request = new PayReq();
                    request.appId = payWeiXinInfoData.appid;
                    request.partnerId = payWeiXinInfoData.partnerid;
                    request.prepayId = payWeiXinInfoData.prepayid;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = payWeiXinInfoData.noncestr;
                    request.timeStamp = payWeiXinInfoData.timestamp;
                    request.sign = payWeiXinInfoData.paySign;
                    // The app is registered just before the request is sent. handleEvent treats
                    // message type 24 as the signal to complete this wechat payment.
                    api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                    api.sendReq(request);

                } else if (type == 3) {
                    pay_way="alipay";
                    //启动支付宝支付
                    CommonUtils.showToast(ActivityCommitOrder.this,"启动支付宝支付 金额：" + order_amount,0 );
                }else if (type == 4) {
                    pay_way="unionpay";

                    // The bank card screen receives type 1 and the pay data; handleEvent treats
                    // message type 25 as the signal to complete this unionpay payment.
                    Intent intent = new Intent();
                    intent.setClass(ActivityCommitOrder.this, ActivityYinHangKaList.class);
                    intent.putExtra("type" , 1);
                    intent.putExtra("data" , payUnionInfoData);
                    startActivity(intent);
                }
            }

            @Override
            public void cancel(String order_orderid) {
                // Cancelling leaves the order created, so the user is sent to its detail page and
                // this screen closes.
                Intent intent = new Intent();
                intent.setClass(ActivityCommitOrder.this, ActivityOrderDetail.class);
                intent.putExtra("orderid" , order_orderid);
                startActivity(intent);
                finish();
            }
        };
        getDingDanZhiFuUtil.setOrderPayInterface(getOrderPayInterface);
    }

    /**
     * Reports a finished payment to the server with App.Order.Complete, passing the user id, order
     * id, method and serial number. It shows a success string when data.code is 1 and the server's
     * message otherwise, then closes the screen whatever the outcome.
     */
    private void completePay(String orderid , String pay_way , String ordersn) {

        Log.e("water", "completePay: orderid = " + orderid + " ordersn = " + ordersn + " pay_way = " + pay_way);

        // Every request method here builds its own Retrofit instance with a Gson converter, the
        // same base address and the same HttpInterface.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getOrderComplete("App.Order.Complete", CommonUtils.getYangZhiHuUserID(this), orderid, pay_way, ordersn);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // ret 200 means the request itself succeeded; the business result is carried
                // separately in data.code.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code ==1){
                        CommonUtils.showToast(ActivityCommitOrder.this,getString(R.string.zhifu_chenggong),0);
                    }else {
                        CommonUtils.showToast(ActivityCommitOrder.this, response.body().data.msg, 0);
                    }
                }else{
                    // Falls back to the HTTP status message when there is no parsed body.
                    CommonUtils.showToast(ActivityCommitOrder.this, response.body() != null ? response.body().msg : response.message(), 0);
                }
                // Runs after both branches, so even a rejected payment closes the screen.
                finish();
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivityCommitOrder.this, t.toString(), 0);
                finish();
            }
        });
    }

    /**
     * Loads the user's default address with App.Address.GetDefault and shows it. The bean is
     * stored as the receiver TextView's tag, which the order button requires.
     */
    private void getDefaultAddress() {
        // Cleared first so that a stale address is not shown while the request is pending.
        shouhuoren_xinxi.setText("");
        shouhuoren_dizhi.setText("");

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getDefaultAddress("App.Address.GetDefault", CommonUtils.getYangZhiHuUserID(this));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() != null && response.body().ret == 200) {

                    // data.info is converted to a string and reparsed by Gson as a
                    // DefaultAddressData.
                    String jsonstr = String.valueOf(response.body().data.info);
                    DefaultAddressData bean = new Gson().fromJson(jsonstr, DefaultAddressData.class);
                    if (bean != null) {
                        // An empty realname is treated as no default address. In that case no tag
                        // is set, so ordering stays blocked unless a tag was already set earlier.
                        if (TextUtils.isEmpty(bean.realname)){
                            shouhuoren_xinxi.setText(getString(R.string.no_default_address));
                        }else{
                            shouhuoren_xinxi.setTag(bean);
                            // The format strings take name and mobile, then province, city, area
                            // and street address, in that order.
                            shouhuoren_xinxi.setText(String.format(getString(R.string.shouhuoren_xinxi),bean.realname,bean.mobile));
                            shouhuoren_dizhi.setText(String.format(getString(R.string.shouhuoren_dizhi),bean.province,bean.city,bean.area,bean.address));
                        }
                    } else {
                        shouhuoren_xinxi.setText(getString(R.string.no_default_address));
                    }
                } else {
                    CommonUtils.showToast(ActivityCommitOrder.this, response.body() != null ? response.body().msg : response.message(), 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivityCommitOrder.this, t.toString(), 0);
            }
        });

    }

    /**
     * Rebuilds one row per goods item: it fills the thumbnail, title, unit price, quantity and
     * shipping, and wires the minus and plus buttons. It then requests coupons for the row, which
     * fills the row subtotal and refreshes the grand total.
     */
    private void initContent(ArrayList<GoodsBean> goodsBeanArrayList) {
        shangping_layout.removeAllViews();

        for (int i = 0; i < goodsBeanArrayList.size(); i++) {

            GoodsBean goodsBean = goodsBeanArrayList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_tijiao_dingdan, null);
            // The row's tag is the GoodsBean itself; the order button reads it back by child
            // index.
            view.setTag(goodsBean);
            shangping_layout.addView(view);

            ImageView imageView = view.findViewById(R.id.shangpin_thumb_img);
            TextView title = view.findViewById(R.id.shangpin_name_txt);
            TextView jiage = view.findViewById(R.id.price_txt);
            TextView shuliang = view.findViewById(R.id.count_txt);
            LinearLayout youhuiquan_layout=view.findViewById(R.id.youhuiquan_layout);
            TextView dikou = view.findViewById(R.id.youhuiquan_name);
            TextView zongshuliang = view.findViewById(R.id.allhas_youhuiquan);
            TextView keyong = view.findViewById(R.id.keyong_youhuiquan);
            TextView zongjine = view.findViewById(R.id.youhuiquan_zongjine);
            TextView yunfei = view.findViewById(R.id.yunfei_txt);
            TextView xiaoji_txt = view.findViewById(R.id.zongjia_txt);

            TextView xiaoji = view.findViewById(R.id.xiaoji_txt);
            // Only the first TextView stored for an index is kept, keyed by list position.
            if (!xiaoji_jiage_hashmap.containsKey(i)){
                xiaoji_jiage_hashmap.put(i,xiaoji_txt);
            }

            ImageView editJian = view.findViewById(R.id.iv_edit_subtract);
            ImageView editJia = view.findViewById(R.id.iv_edit_add);

            // thumb is a path that is appended to the image host before Glide loads it.
            String url = "http://admin.shop.example"+goodsBean.thumb;
            Glide.with(this).load(url).into(imageView);
            title.setText(goodsBean.title);
            jiage.setText("￥"+goodsBean.marketprice);
            shuliang.setText(goodsBean.total);

            // A missing shipping price is shown as zero. Otherwise the text is parsed as a float,
            // so "8" shows as ￥8.0.
            if (TextUtils.isEmpty(goodsBean.dispatchprice)){
                yunfei.setText("￥0.00");
            }else{
                yunfei.setText("￥"+Float.valueOf(goodsBean.dispatchprice));
            }

            // Quantity cannot drop below 1. A decrease rewrites the bean's total, the visible
            // count and the item-count line. It then re-runs the coupon request, because the
            // usable coupon count and the subtotal depend on quantity.
            editJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int goodscount = Integer.valueOf(goodsBean.total);
                    if (goodscount<=1){
                        CommonUtils.showToast(ActivityCommitOrder.this,"商品不能再减少了", 0);
                    }else{
                        goodscount--;
                        goodsBean.total = String.valueOf(goodscount);
                        shuliang.setText(goodsBean.total);
                        xiaoji.setText(String.format(getString(R.string.tidan_xiaoji1),goodsBean.total));

                        getYouHuiQuan(goodsBean, youhuiquan_layout,dikou,zongshuliang,keyong,zongjine,xiaoji_txt);
                    }
                }
            });

            // No upper bound is checked; each press adds one and recomputes coupons and subtotal
            // the same way as a decrease.
            editJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int goodscount = Integer.valueOf(goodsBean.total);
                    goodscount++;
                    goodsBean.total = String.valueOf(goodscount);
                    shuliang.setText(goodsBean.total);
                    xiaoji.setText(String.format(getString(R.string.tidan_xiaoji1),goodsBean.total));

                    getYouHuiQuan(goodsBean, youhuiquan_layout,dikou,zongshuliang,keyong,zongjine,xiaoji_txt);
                }
            });

            xiaoji.setText(String.format(getString(R.string.tidan_xiaoji1),goodsBean.total));

            // This initial request gives each row its first subtotal; until it returns, the
            // subtotal shows the layout's text, which updateZongji counts as 0 if empty.
            getYouHuiQuan(goodsBean, youhuiquan_layout,dikou,zongshuliang,keyong,zongjine,xiaoji_txt);

        }
    }

    /**
     * Fetches coupons for this goods id with App.Coupon.GetListByGoodsid and computes the row
     * subtotal. The subtotal is unit price times quantity, plus shipping, minus the summed
     * deductions of the first N coupons. N is the quantity capped by the server's total and then
     * by the list size.
     */
    private void getYouHuiQuan(GoodsBean goodsBean , LinearLayout youhuiquan_layout, TextView dikou, TextView zongshuliang, TextView keyong, TextView zongjine, TextView xiaoji_txt) {
        // Each call shows the progress dialog, so initContent opens one per row; each response or
        // failure closes it.
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getYouHuiQuanByGoodsId("App.Coupon.GetListByGoodsid", CommonUtils.getYangZhiHuUserID(this),goodsBean.goodsid);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().ret == 200) {
                    String jsonitems = String.valueOf(response.body().data.items);
                    Type type = new TypeToken<ArrayList<WoDeHuiQuanData>>() {}.getType();
                    ArrayList<WoDeHuiQuanData> woDeHuiQuanDataArrayList = new Gson().fromJson(jsonitems, type);
                    if (woDeHuiQuanDataArrayList!=null&&woDeHuiQuanDataArrayList.size()>0){
                        youhuiquan_layout.setVisibility(View.VISIBLE);
                        // The coupon list stored here and the usable count stored on keyong are
                        // what the order button reads to build the coupon id string.
                        youhuiquan_layout.setTag(woDeHuiQuanDataArrayList);
                        zongshuliang.setText(String.format(getString(R.string.all_has_youhuiquan),response.body().data.total));

                        // Example: quantity 3, server total 5 and two coupons in the list give 3,
                        // still 3 after the first cap, then 2 usable coupons.
                        int goodscount = Integer.valueOf(goodsBean.total);
                        if (goodscount>response.body().data.total){
                            goodscount=response.body().data.total;
                        }
                        if (goodscount>woDeHuiQuanDataArrayList.size()){
                            goodscount=woDeHuiQuanDataArrayList.size();
                        }

                        keyong.setText(String.format(getString(R.string.keyong_youhuiquan),goodscount));
                        keyong.setTag(goodscount);

                        // Example: price 10.0, quantity 3 and shipping 5 give 30 + 5; coupons
                        // deducting 3 and 2 make the subtotal 35 - 5 = 30.0.
                        float jiage_float = Float.valueOf(goodsBean.marketprice)*Float.valueOf(goodsBean.total);
                        float yunfei_float = TextUtils.isEmpty(goodsBean.dispatchprice) ? 0f : Float.valueOf(goodsBean.dispatchprice);
                        float youhuiquan_float = 0;

                        for (int j=0;j<goodscount;j++){
                            WoDeHuiQuanData woDeHuiQuanData = woDeHuiQuanDataArrayList.get(j);

                            float f1 = 0.0F;
                            // Coupons whose isvip is "1" use vipdeduct; all others use deduct.
                            if (woDeHuiQuanData.isvip.equals("1")){
                                f1 = Float.valueOf(woDeHuiQuanData.vipdeduct);
                            }else{
                                f1 = Float.valueOf(woDeHuiQuanData.deduct);
                            }

                            youhuiquan_float = youhuiquan_float + f1;

                            // Rewritten on each pass, so it ends up showing the name of the last
                            // coupon applied.
                            dikou.setText(String.format(getString(R.string.youhuiquan),woDeHuiQuanData.couponname));
                        }

                        zongjine.setText("- "+youhuiquan_float);
                        xiaoji_txt.setText(""+(jiage_float+yunfei_float-youhuiquan_float));

                        updateZongji();
                    }else{
                        // Without coupons the section is hidden, and the subtotal is price times
                        // quantity plus shipping.
                        youhuiquan_layout.setVisibility(View.GONE);

                        float jiage_float = Float.valueOf(goodsBean.marketprice)*Float.valueOf(goodsBean.total);
                        float yunfei_float = TextUtils.isEmpty(goodsBean.dispatchprice) ? 0f : Float.valueOf(goodsBean.dispatchprice);
                        xiaoji_txt.setText(""+(yunfei_float+jiage_float));

                        updateZongji();
                    }
                }else{
                    // Even on failure the grand total is recomputed from whatever subtotals are
                    // currently shown.
                    updateZongji();
                    CommonUtils.showToast(ActivityCommitOrder.this, response.body() != null ? response.body().msg : response.message(), 0);

                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                updateZongji();
                CommonUtils.showToast(ActivityCommitOrder.this, t.toString(), 0);
            }
        });
    }

    /**
     * Sums each stored subtotal text as a float, counting empty text as 0, and writes the result
     * as the grand total. For example, subtotals 30.0 and 12.5 give 42.5.
     */
    private void updateZongji() {
        float zongji=0f;
        for (Map.Entry<Integer, TextView> entry : xiaoji_jiage_hashmap.entrySet()) {
            // 获取值
            TextView textView = entry.getValue();
            if (TextUtils.isEmpty(textView.getText().toString())){
                zongji = zongji+0f;
            }else{
                zongji = zongji+Float.valueOf(textView.getText().toString());
            }
        }
        zong_heji_price.setText(""+zongji);
    }

    /**
     * Looks up the header, address, order-button, total and goods-container views, and routes the
     * three clickable ones to one shared listener.
     */
    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.queren_dingdan);
        // The right-hand header text is hidden on this screen.
        right_txt.setVisibility(View.GONE);

        dizhi_layout=findViewById(R.id.dizhi_layout);
        shouhuoren_xinxi = findViewById(R.id.shouhuoren_xinxi);
        shouhuoren_dizhi = findViewById(R.id.shouhuoren_dizhi);

        btn_order = findViewById(R.id.btn_order);
        zong_heji_price = findViewById(R.id.tv_total_price);

        shangping_layout = findViewById(R.id.shangping_layout);

        back_img.setOnClickListener(onClickListener);
        dizhi_layout.setOnClickListener(onClickListener);
        btn_order.setOnClickListener(onClickListener);
    }

    /**
     * Handles the back, address and order clicks by comparing view ids.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_img) {
                finish();
            } else if (id == R.id.dizhi_layout) {
                Intent intent = new Intent();
                intent.setClass(ActivityCommitOrder.this, ActivityShouHuoDiZhi.class);
                intent.putExtra("type",1);
                // Request code 100 is matched in onActivityResult to apply the picked address.
                startActivityForResult(intent, 100);
            } else if (id == R.id.btn_order) {

                // Ordering requires filled-in personal info; otherwise a two-button dialog tells
                // the user where to complete it.
                if (CommonUtils.hasName(getApplicationContext())){
                    if (shouhuoren_xinxi.getTag()==null){
                        CommonUtils.showToast(ActivityCommitOrder.this,getString(R.string.no_default_address),0);
                        return;
                    }

                    // The address tag may be either a default-address bean or one picked from the
                    // address list; both expose id.
                    String addressId=null;
                    if (shouhuoren_xinxi.getTag() instanceof  DefaultAddressData){
                        DefaultAddressData defaultAddressData =(DefaultAddressData)shouhuoren_xinxi.getTag();
                        addressId = defaultAddressData.id;
                    }else if (shouhuoren_xinxi.getTag() instanceof  ShouHuoDiZhiData){
                        ShouHuoDiZhiData defaultAddressData =(ShouHuoDiZhiData) shouhuoren_xinxi.getTag();
                        addressId = defaultAddressData.id;
                    }

                    if (TextUtils.isEmpty(addressId)){
                        CommonUtils.showToast(ActivityCommitOrder.this,getString(R.string.no_default_address),0);
                        return;
                    }

                    // Rows are read from the container, not from goodsBeanArrayList, so each row's
                    // goods tag, coupon tag and remark field are taken together.
                    int count = shangping_layout.getChildCount(); //判断子view
                    if (count<=0) {
                        CommonUtils.showToast(ActivityCommitOrder.this, getString(R.string.no_goods_commit), 0);
                        return;
                    }

                    ArrayList<PostShangPinData> postShangPinDataArrayList = new ArrayList<>();
                    for (int i=0;i<count;i++){
                        PostShangPinData postShangPinData = new PostShangPinData();

                        View view = shangping_layout.getChildAt(i);
                        GoodsBean goodsBean = (GoodsBean) view.getTag();
                        LinearLayout youhuiquan_layout =view.findViewById(R.id.youhuiquan_layout);
                        ArrayList<WoDeHuiQuanData> woDeHuiQuanDataArrayList = (ArrayList<WoDeHuiQuanData>) youhuiquan_layout.getTag();
                        EditText editText=view.findViewById(R.id.maijialiuyan_edit);

                        postShangPinData.goodsid = goodsBean.goodsid;
                        postShangPinData.total = goodsBean.total;

                        // Rows without a coupon list send a null couponid.
                        if (woDeHuiQuanDataArrayList==null||woDeHuiQuanDataArrayList.size()==0){
                            postShangPinData.couponid=null;
                        }else{
                            TextView textView = view.findViewById(R.id.keyong_youhuiquan);
                            // The usable count stored by getYouHuiQuan decides how many coupon ids
                            // are joined; for example, 2 with ids 7 and 9 gives "7,9".
                            int usecoupon = (int) textView.getTag();
                            StringBuilder t_string = new StringBuilder();

                            for (int o=0;o<usecoupon;o++){
                                if (o==usecoupon-1){
                                    t_string.append(woDeHuiQuanDataArrayList.get(o).id);
                                }else{
                                    t_string.append(woDeHuiQuanDataArrayList.get(o).id).append(",");
                                }
                            }
                            postShangPinData.couponid=t_string.toString();
                        }

                        // The buyer's remark is taken from the row's edit box.
                        postShangPinData.remark = editText.getText().toString();

                        postShangPinDataArrayList.add(postShangPinData);
                    }

                    // The rows are serialized as one JSON array and sent with the address id.
                    commitOrder(addressId , new Gson().toJson(postShangPinDataArrayList));

                }else{
                    View modifyUserInfo = View.inflate(ActivityCommitOrder.this, R.layout.dialog_two_btn, null);
                    final RoundCornerDialog dialog = new RoundCornerDialog(ActivityCommitOrder.this, 0, 0, modifyUserInfo, R.style.RoundCornerDialog);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    // Consumes back-key events that are not repeats, so pressing back does not
                    // close the dialog; repeated events fall through.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    });

                    TextView confirm = modifyUserInfo.findViewById(R.id.tv_logout_confirm);
                    TextView cancel = modifyUserInfo.findViewById(R.id.tv_logout_cancel);
                    TextView message = modifyUserInfo.findViewById(R.id.tv_message);
                    message.setText("您还没有完善个人信息，请到“我的”页面去完善个人信息");
                    // Both buttons only close the dialog.
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        }
    };

    /**
     * Creates the order with App.Order.Create. On data.code 1 it asks the payment helper for the
     * new order's payment info, which leads to the pay or cancel callback, and it posts message
     * type 21 on EventBus. Otherwise it shows the server's message.
     */
    private void commitOrder(String addressId, String goodsData) {

        startProgressDialog(ActivityCommitOrder.this);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addShangPinOrder("App.Order.Create", CommonUtils.getYangZhiHuUserID(this),addressId , goodsData);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().ret == 200) {

                    if (response.body().data.code ==1){
                        getDingDanZhiFuUtil.getDingDanZhiFuInfo(ActivityCommitOrder.this,response.body().data.orderid);
                        MessageEvent messageEvent=new MessageEvent(21);
                        EventBus.getDefault().post(messageEvent);
                    }else{
                        CommonUtils.showToast(ActivityCommitOrder.this, response.body().data.msg, 0);
                    }
                }else{
                    CommonUtils.showToast(ActivityCommitOrder.this, response.body() != null ? response.body().msg : response.message(), 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityCommitOrder.this, t.toString(), 0);
            }
        });
    }

    /**
     * Applies an address picked in the list screen: the ShouHuoDiZhiData replaces the address tag
     * and both address lines are refilled, so the next order uses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current address unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 100:
                    ShouHuoDiZhiData dizhidata = data.getExtras().getParcelable("dizhi");
                    shouhuoren_xinxi.setTag(dizhidata);
                    shouhuoren_xinxi.setText(String.format(getString(R.string.shouhuoren_xinxi),dizhidata.realname,dizhidata.mobile));
                    shouhuoren_dizhi.setText(String.format(getString(R.string.shouhuoren_dizhi),dizhidata.province,dizhidata.city,dizhidata.area,dizhidata.address));
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        // Unregistering before super stops EventBus from delivering messages to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Type 20 reloads the default address; types 24 and 25 complete the
     * saved order as a wechat or unionpay payment, using mOrderid and mOrderSN from the pay
     * callback. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType()==20){
            getDefaultAddress();
        }else if (messageEvent.getMessageType()==24){
            completePay(mOrderid,"wechat",mOrderSN);
        }else if (messageEvent.getMessageType()==25){
            completePay(mOrderid,"unionpay",mOrderSN);
        }
    }


}
