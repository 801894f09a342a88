/*
 * Shows one product, identified by the "id" extra, and lets the user buy it, add it to the cart,
 * open its coupon or open the cart. onCreate wires the views and then getData fetches the product.
 * On success the response fills shangPinDetailData, the banner images and the text fields. The
 * click handlers and the tab listener wait on shangPinDetailData being non-null, so before the
 * first successful response those actions do nothing. Buying passes a one-item list to
 * ActivityCommitOrder, while adding to the cart posts a separate request through jiarugouwuche.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.GoodsBean;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.PictureData;
import com.alviria.kanjihui.databean.ShangPinDetailData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityShangPinDetail extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt, name_txt, jiage_txt;
    private Banner banner;
    private HtmlTextView html_text;
    private Button goumai_btn, jiaru_gouwuche_btn, lingyouhuiquan_btn;
    /**
     * Image addresses for the banner, built by prefixing each returned picture path with the admin
     * host; entries are added on each successful load and are not cleared here.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private RadioGroup radiogroup;
    /**
     * Null until a successful detail response is parsed; every handler that reads product fields
     * checks it first.
     */
    private ShangPinDetailData shangPinDetailData;
    private String id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpin_detail);
        // The extra must be present and hold a decimal integer string, because getData parses it
        // with Integer.valueOf before sending.
        id = getIntent().getExtras().getString("id");
        initView();
        getData(id);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.shangpin_xiangqing);

        // The right-hand title text is reused as a cart shortcut: it is made visible and given the
        // cart icon, and its click opens ActivityGouWuChe.
        right_txt.setVisibility(View.VISIBLE);
        Drawable image = getResources().getDrawable(R.drawable.gouwuche2,null);
        right_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);

        name_txt = (TextView) findViewById(R.id.name_txt);
        jiage_txt = (TextView) findViewById(R.id.jiage_txt);
        lingyouhuiquan_btn = (Button) findViewById(R.id.lingyouhuiquan_btn);
        banner = (Banner) findViewById(R.id.banner);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        html_text = (HtmlTextView) findViewById(R.id.html_text);
        goumai_btn = (Button) findViewById(R.id.goumai_btn);
        jiaru_gouwuche_btn = (Button) findViewById(R.id.jiaru_gouwuche_btn);
        goumai_btn.setOnClickListener(onClickListener);
        lingyouhuiquan_btn.setOnClickListener(onClickListener);
        jiaru_gouwuche_btn.setOnClickListener(onClickListener);

        // Each of the three tabs renders one HTML field of the product into the shared html_text
        // view. An empty field clears the view, and HtmlHttpImageGetter fetches images referenced
        // in the HTML. Before data arrives, a tab change leaves the view unchanged.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.xiangqing_radiobtn:
                        if (shangPinDetailData != null) {
                            if (TextUtils.isEmpty(shangPinDetailData.content)) {
                                html_text.setText("");
                            } else {
                                html_text.setHtml(shangPinDetailData.content,
                                        new HtmlHttpImageGetter(html_text));
                            }
                        }
                        break;
                    case R.id.shiyongfangfa_radiobtn:
                        if (shangPinDetailData != null) {
                            if (TextUtils.isEmpty(shangPinDetailData.usemethod)) {
                                html_text.setText("");
                            } else {
                                html_text.setHtml(shangPinDetailData.usemethod,
                                        new HtmlHttpImageGetter(html_text));
                            }
                        }
                        break;
                    case R.id.zhuyishixiang_radiobtn:
                        if (shangPinDetailData != null) {
                            if (TextUtils.isEmpty(shangPinDetailData.attention)) {
                                html_text.setText("");
                            } else {
                                html_text.setHtml(shangPinDetailData.attention,
                                        new HtmlHttpImageGetter(html_text));
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * A result is accepted only when ret is 200 and data.code is 1; any other outcome shows the
     * server message or the error text as a toast and leaves the product fields unfilled.
     */
    private void getData(String id) {
        startProgressDialog(this);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.shop-backend.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getShangPinDetail("App.Goods.GoodsInfo", Integer.valueOf(id));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShangPinDetail.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // thumbs and info arrive as separate parts of data: thumbs become the
                        // banner picture list and info becomes the product bean.
                        Type type = new TypeToken<ArrayList<PictureData>>() {
                        }.getType();
                        ArrayList<PictureData> temp = new ArrayList<>();
                        temp = new Gson().fromJson(response.body().data.thumbs, type);
                        shangPinDetailData = new Gson().fromJson(response.body().data.info, ShangPinDetailData.class);
                        // The coupon button appears only when couponid is non-empty and not "0".
                        // The click handler repeats the same test before it opens the coupon
                        // screen.
                        if (!TextUtils.isEmpty(shangPinDetailData.couponid) && !shangPinDetailData.couponid.equals("0")) {
                            lingyouhuiquan_btn.setVisibility(View.VISIBLE);
                        } else {
                            lingyouhuiquan_btn.setVisibility(View.GONE);
                        }
                        // The null check on temp lets a response without thumbs leave the banner
                        // with no images; each relative picture path is otherwise prefixed with
                        // the admin host.
                        for (int i = 0; temp != null && i < temp.size(); i++) {
                            urls.add("http://admin.shop-backend.example" + temp.get(i).picture);
                        }
                        initBanner(urls);
                        // Checking the details tab after shangPinDetailData is set lets the
                        // checked-change listener render the content; that listener runs when the
                        // checked button changes.
                        radiogroup.check(R.id.xiangqing_radiobtn);
                        name_txt.setText(String.format(getString(R.string.shangpin_name), shangPinDetailData.title, shangPinDetailData.unit));
                        // The price is shown with a yuan sign in front, and the original-price row
                        // is hidden when productprice is empty.
                        jiage_txt.setText("￥" + shangPinDetailData.marketprice);
                        if (TextUtils.isEmpty(shangPinDetailData.productprice)) {
                            findViewById(R.id.yuanjia_layout).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.yuanjia_layout).setVisibility(View.VISIBLE);
                            TextView yuanjia_txt = (TextView) findViewById(R.id.yuanjia_txt);
                            yuanjia_txt.setText("原价:￥" + shangPinDetailData.productprice);
                        }
                        // When description is empty, the view keeps whatever text the layout
                        // already holds.
                        if (!TextUtils.isEmpty(shangPinDetailData.description)) {
                            TextView description_txt = (TextView) findViewById(R.id.description_txt);
                            description_txt.setText(shangPinDetailData.description);
                        }

                        TextView xiaoliang_kucun_txt = (TextView) findViewById(R.id.xiaoliang_kucun_txt);
                        // The format string receives sales and then stock, so its placeholders
                        // must be in that order.
                        xiaoliang_kucun_txt.setText(String.format(getString(R.string.xiaoliang_kucun), shangPinDetailData.sales, shangPinDetailData.stock));
                    } else {
                        CommonUtils.showToast(ActivityShangPinDetail.this, response.body().msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityShangPinDetail.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShangPinDetail.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Called after the picture addresses are collected; images rotate every 2500 ms with a
     * centered circle indicator.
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Buying skips the cart: a single GoodsBean with quantity "1", marked selected and
                // filled from the product fields, is sent as a parcelable list under "data" to
                // ActivityCommitOrder.
                case R.id.goumai_btn:
                    if (shangPinDetailData != null) {
                        ArrayList<GoodsBean> goodsBeanArrayList = new ArrayList<>();
                        GoodsBean goodsBean = new GoodsBean();
                        goodsBean.isSelect = true;
                        goodsBean.total = "1";
                        goodsBean.goodsid = shangPinDetailData.id;
                        goodsBean.title = shangPinDetailData.title;
                        goodsBean.thumb = shangPinDetailData.thumb;
                        goodsBean.marketprice = shangPinDetailData.marketprice;
                        goodsBean.dispatchprice = shangPinDetailData.dispatchprice;
                        goodsBeanArrayList.add(goodsBean);
                        Intent intent = new Intent();
                        intent.setClass(ActivityShangPinDetail.this, ActivityCommitOrder.class);
                        intent.putParcelableArrayListExtra("data", goodsBeanArrayList);
                        startActivity(intent);
                    }
                    break;
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    Intent intent_gouwuche = new Intent(ActivityShangPinDetail.this, ActivityGouWuChe.class);
                    startActivity(intent_gouwuche);
                    break;
                // couponid is checked again here because hiding the button is the only other
                // guard; the coupon id is passed on as the "id" extra.
                case R.id.lingyouhuiquan_btn:
                    if (shangPinDetailData != null) {
                        if (!TextUtils.isEmpty(shangPinDetailData.couponid) && !shangPinDetailData.couponid.equals("0")) {
                            Intent intent_youhuiquan_detail = new Intent();
                            intent_youhuiquan_detail.setClass(ActivityShangPinDetail.this, ActivityYouHuiQuanXiangQing.class);
                            intent_youhuiquan_detail.putExtra("id", shangPinDetailData.couponid);
                            startActivity(intent_youhuiquan_detail);
                        }
                    }
                    break;
                case R.id.jiaru_gouwuche_btn:
                    if (shangPinDetailData != null) {
                        jiarugouwuche(shangPinDetailData.id);
                    }
                    break;
            }
        }
    };

    /**
     * Adds one unit of the product to the cart for the current user. Both the stored user id and
     * goodsid must be decimal integer strings, because Integer.valueOf parses them. Success
     * requires ret 200 and data.code 1.
     */
    private void jiarugouwuche(String goodsid) {
        startProgressDialog(this);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.shop-backend.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.jiaruGouWuChe("App.Cart.Add", Integer.valueOf(CommonUtils.getYangZhiHuUserID(this)), Integer.valueOf(goodsid), 1);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShangPinDetail.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityShangPinDetail.this, getString(R.string.jiarugouwuche_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(ActivityShangPinDetail.this, response.body().msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityShangPinDetail.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            // A network failure only dismisses the progress dialog; no message is shown.
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Auto-play is stopped before the activity is torn down, so the banner's rotation does not
        // keep running after the screen closes.
        if (banner != null) {
            banner.stopAutoPlay();
        }
        super.onDestroy();
    }
}
