/*
 * Shows a report screen with start and end date fields and a query button. It fetches one summary
 * record from the server for that range and writes its fields into the labels of the layout.
 * initView finds the views and wires clicks, and initDatePicker then fills default dates and
 * builds one picker for each field. A picker's callback writes the chosen date back as text.
 * chaxun reads that text, checks it, and passes it to getData, which runs an async Retrofit call
 * and fills the screen from the response.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean4;
import com.alviria.kanjihui.databean.ZiJinBaoBiaoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityVIPZiJinBaoBiao extends BaseActivity {
    /**
     * The text in these two fields is the only record of the chosen range; chaxun reads it back
     * and sends it to the server exactly as displayed.
     */
    private TextView start_time, end_time;
    private Button chaxun;
    /**
     * Built in initDatePicker and still null until then; the click listener calls show on them, so
     * onCreate must create them before the user can tap.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    /**
     * One listener serves the query button and both date fields and branches on the view id. Each
     * picker opens with the field's current text as its argument.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chaxun:
                    chaxun();
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.start_time:
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDatePicker, because initDatePicker writes default text into
        // start_time and end_time, which initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zijin_baobiao);
        initView();
        initDatePicker();
    }

    private void initDatePicker() {
        // Both pickers get the same bounds: a fixed earliest date, and the current time as the
        // upper bound.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start field's default comes from DateFormatUtils.preMonth applied to the current
        // time with -1, so a query can run without opening a picker.
        start_time.setText( DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        // The selection callback formats the timestamp with long2Str and the same false flag the
        // end field uses, so chosen text matches the default text format.
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);


        // The end field defaults to the current time, formatted the same way as a picked date.
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        // Set up the same way as the start picker, with the same bounds and options; only the
        // field its callback writes to differs.
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }

    private void initView() {
        // Back only closes the screen; nothing has to be saved, because no state outlives the
        // activity.
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_txt)).setText(R.string.vip_caiwubaobiao);

        // These lookups must come before the listeners are attached below, because those calls
        // would fail on null fields.
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * Checks the start date first, then the end date, and shows the matching toast and returns at
     * the first empty one. getData runs only when both have text; the order of the two dates is
     * not checked here.
     */
    private void chaxun() {
        String starttime = start_time.getText().toString();
        String endtime = end_time.getText().toString();
        if (TextUtils.isEmpty(starttime)) {
            CommonUtils.showToast(ActivityVIPZiJinBaoBiao.this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(endtime)) {
            CommonUtils.showToast(ActivityVIPZiJinBaoBiao.this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        getData(starttime, endtime);
    }

    /**
     * The progress dialog opens before the request, and every callback path closes it first. A new
     * Retrofit instance and service are built on each query.
     */
    private void getData(String starttime, String endtime) {
        startProgressDialog(ActivityVIPZiJinBaoBiao.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface service = retrofit.create(HttpInterface.class);
        // Sends a fixed method name, the user id from CommonUtils, and both date strings
        // unchanged. The response is parsed by Gson into HttpDataBean4.
        Call<HttpDataBean4> call = service.getZiJinBaoBiao("App.Vips.GetCapitals", CommonUtils.getYangZhiHuUserID(ActivityVIPZiJinBaoBiao.this), starttime, endtime);
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which is why they can touch views directly.
        call.enqueue(new Callback<HttpDataBean4>() {
            @Override
            public void onResponse(Call<HttpDataBean4> call, Response<HttpDataBean4> response) {
                stopProgressDialog();
                // A null body means an unsuccessful HTTP status or an empty response. The toast
                // then joins code and message, for example "500 Internal Server Error".
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPZiJinBaoBiao.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the only success case. Any other value shows the server's msg and
                // leaves the labels as they were.
                if (response.body().ret == 200) {
                    ZiJinBaoBiaoData ziJinBaoBiaoData = response.body().data;
                    // When data is null the labels keep their previous values. Each label puts one
                    // field into a string resource template with String.format, which throws at
                    // runtime if a template's placeholder does not fit that field's type. The
                    // qichu and zengjian templates are shared by most opening/change rows, while
                    // the two stock-quantity rows use qichu2/zengjian2 and qichu3/zengjian3.
                    if (ziJinBaoBiaoData != null) {
                        ((TextView) findViewById(R.id.heji_txt)).setText(String.format(getString(R.string.heji_yuan), ziJinBaoBiaoData.total_money));
                        ((TextView) findViewById(R.id.jilu_txt)).setText(String.format(getString(R.string.jilu_tiao), ziJinBaoBiaoData.total));

                        ((TextView) findViewById(R.id.benqilirun_txt)).setText(String.format(getString(R.string.benqilirun), ziJinBaoBiaoData.benqi_profit));
                        ((TextView) findViewById(R.id.zijin_lirun_txt)).setText(String.format(getString(R.string.zijin_lirun), ziJinBaoBiaoData.capital_profit));
                        ((TextView) findViewById(R.id.heji_shouru_txt)).setText(String.format(getString(R.string.heji_shouru), ziJinBaoBiaoData.income_money));
                        ((TextView) findViewById(R.id.heji_zhichu_txt)).setText(String.format(getString(R.string.hejizhichu), ziJinBaoBiaoData.expend_money));

                        ((TextView) findViewById(R.id.xiankuan_shouru_txt)).setText(String.format(getString(R.string.xiankuan_shouru), ziJinBaoBiaoData.income_cash));
                        ((TextView) findViewById(R.id.xiankuan_zhichu_txt)).setText(String.format(getString(R.string.xiankuan_zhichu), ziJinBaoBiaoData.expend_cash));

                        ((TextView) findViewById(R.id.qimo_zongjijin_txt)).setText(String.format(getString(R.string.qimo_zongzijin), ziJinBaoBiaoData.end_credit));
                        ((TextView) findViewById(R.id.qimo_zongzijin_yingkui_txt)).setText(String.format(getString(R.string.yingkui), ziJinBaoBiaoData.credit_profit));

                        ((TextView) findViewById(R.id.xianjin_yue_txt)).setText(String.format(getString(R.string.xianjinyue), ziJinBaoBiaoData.end_credit1));
                        ((TextView) findViewById(R.id.xianjin_yue_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_credit1));
                        ((TextView) findViewById(R.id.xianjin_yue_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.credit1_change));

                        ((TextView) findViewById(R.id.yinhangka_txt)).setText(String.format(getString(R.string.yinhangka_yuan), ziJinBaoBiaoData.end_credit2));
                        ((TextView) findViewById(R.id.yinhangka_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_credit2));
                        ((TextView) findViewById(R.id.yinhangka_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.credit2_change));

                        ((TextView) findViewById(R.id.weixin_txt)).setText(String.format(getString(R.string.weixin_yuan), ziJinBaoBiaoData.end_credit3));
                        ((TextView) findViewById(R.id.weixin_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_credit3));
                        ((TextView) findViewById(R.id.weixin_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.credit3_change));

                        ((TextView) findViewById(R.id.zhifubao_txt)).setText(String.format(getString(R.string.zhifubao_yuan), ziJinBaoBiaoData.end_credit4));
                        ((TextView) findViewById(R.id.zhifubao_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_credit4));
                        ((TextView) findViewById(R.id.zhifubao_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.credit4_change));

                        ((TextView) findViewById(R.id.guanjiabi_txt)).setText(String.format(getString(R.string.guanjiabi_yuan), ziJinBaoBiaoData.end_credit5));
                        ((TextView) findViewById(R.id.guanjiabi_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_credit5));
                        ((TextView) findViewById(R.id.guanjiabi_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.credit5_change));

                        ((TextView) findViewById(R.id.yingshou_yingfu_jizhang_yingkui_txt)).setText(String.format(getString(R.string.yingkui), ziJinBaoBiaoData.yshou_yfu_profit));
                        ((TextView) findViewById(R.id.yingshou_jine_txt)).setText(String.format(getString(R.string.yingshoujie), ziJinBaoBiaoData.end_yshou));
                        ((TextView) findViewById(R.id.yingshou_jine_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_yshou));
                        ((TextView) findViewById(R.id.yingshou_jine_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.yshou_change));

                        ((TextView) findViewById(R.id.yingfu_jine_txt)).setText(String.format(getString(R.string.yingfu_jine), ziJinBaoBiaoData.end_yfu));
                        ((TextView) findViewById(R.id.yingfu_jine_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.start_yfu));
                        ((TextView) findViewById(R.id.yingfu_jine_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.yfu_change));

                        ((TextView) findViewById(R.id.wuzi_kucun_txt)).setText(String.format(getString(R.string.wuzi_kucun), ziJinBaoBiaoData.stock_money));
                        ((TextView) findViewById(R.id.wuzi_kucun_yingyu_txt)).setText(String.format(getString(R.string.yingyu), ziJinBaoBiaoData.stock_profit));

                        ((TextView) findViewById(R.id.siliao_jine_txt)).setText(String.format(getString(R.string.siliao_jine), ziJinBaoBiaoData.fodder_money));
                        ((TextView) findViewById(R.id.siliao_jine_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.fodder_start_money));
                        ((TextView) findViewById(R.id.siliao_jine_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.fodder_profit));

                        ((TextView) findViewById(R.id.siliaoshuliang_txt)).setText(String.format(getString(R.string.siliaoshuliang), ziJinBaoBiaoData.fodder_stock));
                        ((TextView) findViewById(R.id.siliaoshuliang_qichu_txt)).setText(String.format(getString(R.string.qichu2), ziJinBaoBiaoData.fodder_start_stock));
                        ((TextView) findViewById(R.id.siliaoshuliang_zengjian_txt)).setText(String.format(getString(R.string.zengjian2), ziJinBaoBiaoData.fodder_stock_change));

                        ((TextView) findViewById(R.id.danzhong_txt)).setText(String.format(getString(R.string.danzhong), ziJinBaoBiaoData.egg_stock));
                        ((TextView) findViewById(R.id.danzhong_qichu_txt)).setText(String.format(getString(R.string.qichu3), ziJinBaoBiaoData.egg_start_stock));
                        ((TextView) findViewById(R.id.danzhong_zengjian_txt)).setText(String.format(getString(R.string.zengjian3), ziJinBaoBiaoData.egg_stock_change));

                        ((TextView) findViewById(R.id.dan_jiazhi_txt)).setText(String.format(getString(R.string.danjiazhi), ziJinBaoBiaoData.egg_money));
                        ((TextView) findViewById(R.id.dan_jiazhi_qichu_txt)).setText(String.format(getString(R.string.qichu), ziJinBaoBiaoData.egg_start_money));
                        ((TextView) findViewById(R.id.dan_jiazhi_zengjian_txt)).setText(String.format(getString(R.string.zengjian), ziJinBaoBiaoData.egg_profit));
                    }
                }
                else
                    CommonUtils.showToast(ActivityVIPZiJinBaoBiao.this, response.body().msg, Toast.LENGTH_SHORT);
            }

            // Reached on network errors or when the body cannot be converted. The toast shows the
            // throwable's toString, so it includes the exception class as well as its message.
            @Override
            public void onFailure(Call<HttpDataBean4> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPZiJinBaoBiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
