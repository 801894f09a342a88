/*
 * Shows the price history of one chosen feed type over a date range as a four-column table.
 * onCreate finds the views, fills both date fields and builds the two date pickers. A single
 * shared click listener then sends taps to the feed-type dialog, one of the date pickers or the
 * query. A query checks that all three inputs are filled, takes the selected feed record from the
 * feed-type view's tag and sends its id and both date strings to the server. A good reply replaces
 * the table data; any other outcome shows a toast.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.VIPHangQingData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityVIPSiLiaoHangQing extends BaseActivity {
    private TextView siliaozhonglei_edit;
    private TextView start_time;
    private TextView end_time;
    private Button chaxun;
    private SmartTable<VIPHangQingData> table;
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;
    /**
     * Opens the feed-type dialog for siliaozhonglei_edit; chaxun later casts that view's tag to
     * SiLiaoYuanLiaoData to get the id.
     */
    private GetSiLiaoYuanLiaoUtil getSiLiaoPinZhongUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_siliao_hangqing);
        // initView must run before initDatePicker, because initDatePicker writes to start_time and
        // end_time, which initView looks up. The helper is created last because it is only used
        // when the view is tapped.
        initView();
        initDatePicker();
        getSiLiaoPinZhongUtil = new GetSiLiaoYuanLiaoUtil();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.siliao_hangqing);

        siliaozhonglei_edit = findViewById(R.id.siliaozhonglei_edit);
        siliaozhonglei_edit.setOnClickListener(onClickListener);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        chaxun = findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        table = findViewById(R.id.table);
        // Hides the row and column sequence headers, so the table shows only the column titles and
        // data cells.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        int textColor = ContextCompat.getColor(this, R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(textColor);
        table.getConfig().setColumnTitleStyle(fontStyle);
        // 奇数行着色，偶数行无背景
        BaseCellBackgroundFormat<CellInfo> backgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Only odd content rows are tinted: row 0 returns 0, which means no background,
                // row 1 gets base_lvse3, row 2 returns 0 again, so the rows alternate.
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(ActivityVIPSiLiaoHangQing.this, R.color.base_lvse3);
                } else {
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(backgroundFormat);
    }

    /**
     * Because this is a field initializer, the listener already exists when onCreate calls
     * initView and attaches it to the four views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.siliaozhonglei_edit:
                    getSiLiaoPinZhongUtil.showSiLiaoYuanLiaoDialog(ActivityVIPSiLiaoHangQing.this, siliaozhonglei_edit);
                    break;
                case R.id.start_time:
                    // Passes the text currently shown so the picker opens on that date.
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

    private void initDatePicker() {
        // Both pickers are limited to the range from this fixed start date to the moment of
        // creation. Because endTimestamp is taken only once, later dates cannot be picked until
        // the activity is created again.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // Pre-fills the start field with the result of preMonth on the current time with an offset
        // of -1. The end field below gets today's date, so a query can run without opening either
        // picker.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));

        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Formats the date without time with false, which matches the pickers, since they
                // show no hour or minute.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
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

    private void chaxun() {
        // The checks run in order: feed type, then start date, then end date. The first empty
        // field shows its toast and stops the query before any request.
        if (TextUtils.isEmpty(siliaozhonglei_edit.getText().toString())) {
            CommonUtils.showToast(this, getString(R.string.xuanzesiliaozhonglei), Toast.LENGTH_SHORT);
            return;
        }
        String startTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        // The tag holds the record picked in the feed-type dialog; only its id is sent to the
        // server.
        SiLiaoYuanLiaoData data = (SiLiaoYuanLiaoData) siliaozhonglei_edit.getTag();
        getData(data.id, startTime, endTime);

    }

    private void getData(String siliaoID, String startTime, String endTime) {
        // The dialog is shown before the request, and both callbacks close it first, whatever the
        // result.
        startProgressDialog(this);
        // A new Retrofit instance and interface are built on every query, using Gson to turn the
        // reply into HttpDataBean.
        HttpInterface httpInterface = new Retrofit.Builder().baseUrl("https://api.feedmarket.example/").
                //添加Json转换器
                        addConverterFactory(GsonConverterFactory.create()).
                        //构建Retrofit
                        build().
                        //生成Http 请求接口实例
                        create(HttpInterface.class);
        //发起请求
        Call<HttpDataBean> call =
                httpInterface.getSiLiaoHangQing("App.Vips.GetFoddersLog", CommonUtils.getYangZhiHuUserID(this), siliaoID, startTime, endTime);

        // enqueue runs the request in the background and, on Android, delivers the callbacks on
        // the main thread, so they can update the toast and the table directly.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A missing body, as with an HTTP error, shows the status code and message, for
                // example "404 Not Found".
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPSiLiaoHangQing.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the server's own status field; only 200 counts as success, and any other
                // value shows the server's msg instead.
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<VIPHangQingData>>() {
                    }.getType();
                    ArrayList<VIPHangQingData> data = new Gson().fromJson(response.body().data.items, type);
                    // If the items parse to null, the table keeps whatever it showed before.
                    if (data != null) {
                        // The second argument of each Column names the VIPHangQingData field read
                        // for every row, so those names must match the data class.
                        Column<String> columns0 = new Column<>("记录时间", "createtime");
                        Column<String> columns1 = new Column<>("饲料名称", "foddername");
                        Column<String> columns2 = new Column<>("交易数量(KG)", "total");
                        Column<String> columns3 = new Column<>("单价(吨/元)", "price");
                        // Uses an empty table title, and setShowCount(false) turns off the count
                        // row, so only the four columns are drawn.
                        TableData<VIPHangQingData> tableData = new TableData<>("", data, columns0, columns1, columns2, columns3);
                        tableData.setShowCount(false);
                        table.setTableData(tableData);
                    }
                } else {
                    CommonUtils.showToast(ActivityVIPSiLiaoHangQing.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPSiLiaoHangQing.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks skip pickers that were never created, and each created picker is
        // released when the screen closes.
        if (mStartDatePicker != null) {
            mStartDatePicker.onDestroy();
        }
        if (mEndDatePicker != null) {
            mEndDatePicker.onDestroy();
        }
    }
}
