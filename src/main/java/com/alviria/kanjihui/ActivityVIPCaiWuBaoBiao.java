/*
 * Shows a report screen where the user picks a start and an end date, queries a remote JSON
 * service for that range, and fills three sections with the returned rows and subtotals. onCreate
 * binds the views before it builds the date pickers, because the pickers write into start_time and
 * end_time. One shared click listener sends the two date fields to their pickers and sends the
 * chaxun button to chaxun, which checks both fields and calls getData. getData posts the request
 * with Retrofit. When ret is 200 it writes the totals and rebuilds each section through the three
 * update methods; any other outcome shows a toast.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.CaiWuBaoBiaoKuCunZiChanData;
import com.alviria.kanjihui.databean.CaiWuBaoBiaoShouRuData;
import com.alviria.kanjihui.databean.CaiWuBaoBiaoZhiChuData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityVIPCaiWuBaoBiao extends BaseActivity {
    /**
     * Receives profittotal formatted through the zongyingkun string; each *_xiaoji_txt field below
     * receives a subtotal formatted through the yuan2 string.
     */
    private TextView zong_yingkui_txt;

    /**
     * Each of these LinearLayouts holds one inflated row per entry of its list, and its children
     * are rebuilt on every successful query.
     */
    private LinearLayout shouru_layout;
    private TextView shouru_xiaoji_txt;

    private LinearLayout zhichu_layout;
    private TextView zhichu_xiaoji_txt;

    private LinearLayout kucunjiazhi_layout;
    private TextView kucunjiazhi_xiaoji_txt;

    /**
     * The query range is kept only as the text of these two views; chaxun sends that text
     * unchanged, so whatever a picker wrote is what the request carries.
     */
    private TextView start_time;
    private TextView end_time;
    private Button chaxun;

    /**
     * Created once in initDatePicker and released in onDestroy.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_caiwu_baobiao);

        // initView must run first: initDatePicker calls setText on start_time and end_time, which
        // are null until findViewById assigns them.
        initView();
        initDatePicker();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.vip_caiwubaobiao);

        zong_yingkui_txt = (TextView) findViewById(R.id.zong_yingkui_txt);
        shouru_layout = (LinearLayout) findViewById(R.id.shouru_layout);
        shouru_xiaoji_txt = (TextView) findViewById(R.id.shouru_xiaoji_txt);
        zhichu_layout = (LinearLayout) findViewById(R.id.zhichu_layout);
        zhichu_xiaoji_txt = (TextView) findViewById(R.id.zhichu_xiaoji_txt);
        kucunjiazhi_layout = (LinearLayout) findViewById(R.id.kucunjiazhi_layout);
        kucunjiazhi_xiaoji_txt = (TextView) findViewById(R.id.kucunjiazhi_xiaoji_txt);

        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);

        // All three views share onClickListener, which dispatches on the view id.
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * Both pickers get the same bounds: an earliest timestamp parsed by DateFormatUtils.str2Long,
     * and the current time captured once here. The upper bound therefore stays fixed while the
     * screen is open.
     */
    private void initDatePicker() {
        //Part A:选择开始时间
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start field defaults to DateFormatUtils.preMonth applied to now with -1, and the end
        // field defaults to now, so a query can run without opening either picker.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));

        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Writes the pick back with long2Str and the false flag, the same form used for
                // the end field, so both request parameters share one format.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // Precise time, scroll looping and animation are switched off; the end picker repeats the
        // same three settings.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        //part B:选择结束时间
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here fall through with no action.
            switch (v.getId()) {
                case R.id.start_time:
                    // The field's current text is passed to show, whether it is the default or an
                    // earlier pick.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    /**
     * Checks each field only for empty text, start first, so if both are empty the user sees only
     * the start-time toast and no request is made.
     */
    private void chaxun() {
        String startTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_kaishishijian), 0);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_zhongzhishijian), 0);
            return;
        }
        getData(startTime, endTime);
    }

    private void getData(String beginTime, String endTime) {
        // The progress dialog opens before the asynchronous call, and each callback dismisses it
        // first, so every response path, including errors, closes it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The request carries a method name string, the user id from
        // CommonUtils.getYangZhiHuUserID, and the two date strings exactly as the fields show
        // them.
        Call<HttpDataBean> data = httpInterface.getCaiWuBaoBiao("App.Vips.GetFinances", CommonUtils.getYangZhiHuUserID(this), beginTime, endTime);
        // enqueue runs the call in the background; Retrofit on Android delivers these callbacks on
        // the main thread, which is why they can update views directly.
        data.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null when the HTTP status is not successful, so the
                // status code itself is toasted, for example 500.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPCaiWuBaoBiao.this, String.valueOf(response.code()), 0);
                    return;
                }
                // ret is a status carried inside the body. Any value other than 200 toasts the
                // server's msg and leaves the screen untouched, so the previous report stays
                // visible.
                if (response.body().ret == 200) {
                    ArrayList<CaiWuBaoBiaoShouRuData> shouru = response.body().data.incomes;
                    ArrayList<CaiWuBaoBiaoZhiChuData> zhichu = response.body().data.expends;
                    ArrayList<CaiWuBaoBiaoKuCunZiChanData> kucun = response.body().data.fodders;

                    // The totals are set even when some of the lists below are empty or null.
                    zong_yingkui_txt.setText(String.format(getString(R.string.zongyingkun), response.body().data.profittotal));
                    shouru_xiaoji_txt.setText(String.format(getString(R.string.yuan2), response.body().data.incomemoney));
                    zhichu_xiaoji_txt.setText(String.format(getString(R.string.yuan2), response.body().data.expendmoney));
                    kucunjiazhi_xiaoji_txt.setText(String.format(getString(R.string.yuan2), response.body().data.foddermoney));

                    LayoutInflater inflater = LayoutInflater.from(ActivityVIPCaiWuBaoBiao.this);
                    // All three sections are cleared before the null and size checks, so a list
                    // that comes back empty leaves its section blank instead of keeping rows from
                    // the previous query.
                    shouru_layout.removeAllViews();
                    zhichu_layout.removeAllViews();
                    kucunjiazhi_layout.removeAllViews();
                    if (shouru != null && shouru.size() > 0) {
                        updateCaiWuShouRuLayout(inflater, shouru);
                    }
                    if (zhichu != null && zhichu.size() > 0) {
                        updateCaiWuZhiChuLayout(inflater, zhichu);
                    }
                    if (kucun != null && kucun.size() > 0) {
                        updateCaiWuKuCunLayout(inflater, kucun);
                    }
                } else {
                    CommonUtils.showToast(ActivityVIPCaiWuBaoBiao.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network and conversion failures show the Throwable's toString as the message.
                CommonUtils.showToast(ActivityVIPCaiWuBaoBiao.this, t.toString(), 0);
            }
        });
    }

    /**
     * Rebuilds kucunjiazhi_layout with one row per fodders entry, in list order. Each of the six
     * text fields shows "/" when its string is null or empty; for example, an entry with
     * foddername set and profit empty shows the name and "/" in the last column.
     */
    private void updateCaiWuKuCunLayout(LayoutInflater inflater, ArrayList<CaiWuBaoBiaoKuCunZiChanData> datas) {
        kucunjiazhi_layout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            CaiWuBaoBiaoKuCunZiChanData data = datas.get(i);
            // A fresh row view is inflated for each entry; no row is reused between queries.
            View v = inflater.inflate(R.layout.item_caiwu_baobiao_kucunjiazhi_item, null);

            TextView fenlei_name_txt = (TextView) v.findViewById(R.id.fenlei_name_txt);
            TextView qichu_zhongliang_txt = (TextView) v.findViewById(R.id.qichu_zhongliang_txt);
            TextView qichu_jiazhi_txt = (TextView) v.findViewById(R.id.qichu_jiazhi_txt);
            TextView qizhong_zhongliang_txt = (TextView) v.findViewById(R.id.qizhong_zhongliang_txt);
            TextView qizhong_jiazhi_txt = (TextView) v.findViewById(R.id.qizhong_jiazhi_txt);
            TextView qijian_yingyu_txt = (TextView) v.findViewById(R.id.qijian_yingyu_txt);

            if (TextUtils.isEmpty(data.foddername)) {
                fenlei_name_txt.setText("/");
            } else {
                fenlei_name_txt.setText(data.foddername);
            }
            if (TextUtils.isEmpty(data.startstock)) {
                qichu_zhongliang_txt.setText("/");
            } else {
                qichu_zhongliang_txt.setText(data.startstock);
            }
            if (TextUtils.isEmpty(data.startstockmoney)) {
                qichu_jiazhi_txt.setText("/");
            } else {
                qichu_jiazhi_txt.setText(data.startstockmoney);
            }
            if (TextUtils.isEmpty(data.endstock)) {
                qizhong_zhongliang_txt.setText("/");
            } else {
                qizhong_zhongliang_txt.setText(data.endstock);
            }
            if (TextUtils.isEmpty(data.endstockmoney)) {
                qizhong_jiazhi_txt.setText("/");
            } else {
                qizhong_jiazhi_txt.setText(data.endstockmoney);
            }
            if (TextUtils.isEmpty(data.profit)) {
                qijian_yingyu_txt.setText("/");
            } else {
                qijian_yingyu_txt.setText(data.profit);
            }

            kucunjiazhi_layout.addView(v);
        }
    }

    /**
     * Same pattern for the expends list, with three columns (name, total and money), each falling
     * back to "/".
     */
    private void updateCaiWuZhiChuLayout(LayoutInflater inflater, ArrayList<CaiWuBaoBiaoZhiChuData> datas) {
        zhichu_layout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            CaiWuBaoBiaoZhiChuData data = datas.get(i);
            View v = inflater.inflate(R.layout.item_caiwu_baobiao_zhichu_item, null);

            TextView fenlei_name_txt = (TextView) v.findViewById(R.id.fenlei_name_txt);
            TextView shuliang_txt = (TextView) v.findViewById(R.id.shuliang_txt);
            TextView zongjia_txt = (TextView) v.findViewById(R.id.zongjia_txt);

            if (TextUtils.isEmpty(data.name)) {
                fenlei_name_txt.setText("/");
            } else {
                fenlei_name_txt.setText(data.name);
            }
            if (TextUtils.isEmpty(data.total)) {
                shuliang_txt.setText("/");
            } else {
                shuliang_txt.setText(data.total);
            }
            if (TextUtils.isEmpty(data.money)) {
                zongjia_txt.setText("/");
            } else {
                zongjia_txt.setText(data.money);
            }
            zhichu_layout.addView(v);
        }
    }

    /**
     * Same pattern for incomes, with four columns. Only packnum is altered: the jian string is
     * appended to it, so a packnum of "12" shows as 12 followed by that suffix, while an empty
     * packnum shows just "/".
     */
    private void updateCaiWuShouRuLayout(LayoutInflater inflater, ArrayList<CaiWuBaoBiaoShouRuData> datas) {
        shouru_layout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            CaiWuBaoBiaoShouRuData data = datas.get(i);
            View v = inflater.inflate(R.layout.item_caiwu_baobiao_shouru_item, null);

            TextView fenlei_name_txt = (TextView) v.findViewById(R.id.fenlei_name_txt);
            TextView shuliang_txt = (TextView) v.findViewById(R.id.shuliang_txt);
            TextView junjia_txt = (TextView) v.findViewById(R.id.junjia_txt);
            TextView zongjia_txt = (TextView) v.findViewById(R.id.zongjia_txt);

            if (TextUtils.isEmpty(data.name)) {
                fenlei_name_txt.setText("/");
            } else {
                fenlei_name_txt.setText(data.name);
            }
            if (TextUtils.isEmpty(data.packnum)) {
                shuliang_txt.setText("/");
            } else {
                shuliang_txt.setText(data.packnum + getString(R.string.jian));
            }
            if (TextUtils.isEmpty(data.price)) {
                junjia_txt.setText("/");
            } else {
                junjia_txt.setText(data.price);
            }
            if (TextUtils.isEmpty(data.money)) {
                zongjia_txt.setText("/");
            } else {
                zongjia_txt.setText(data.money);
            }

            shouru_layout.addView(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStartDatePicker != null)
            mStartDatePicker.onDestroy();
        if (mEndDatePicker != null)
            mEndDatePicker.onDestroy();
    }
}
