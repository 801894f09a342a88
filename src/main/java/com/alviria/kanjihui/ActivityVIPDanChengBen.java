/*
 * Shows per-egg cost records for a chosen date range in a SmartTable. onCreate first sets up the
 * views and the table style, then the two date pickers, which write the picked day back into their
 * TextViews. Start defaults to DateFormatUtils.preMonth of now with -1, and end defaults to today.
 * The query button reads those two texts, and getData sends them to the server. It then turns the
 * returned items into a five-column table bound by field name.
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
import com.alviria.kanjihui.databean.VIPDanChengBenData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * VIP单成本
 */
public class ActivityVIPDanChengBen extends BaseActivity {
    /**
     * Created in initDatePicker and limited to days from 2009-05-01 up to the moment of setup.
     * Released in onDestroy.
     */
    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    /**
     * Typed to VIPDanChengBenData so each Column can read its field by name.
     */
    private SmartTable<VIPDanChengBenData> table;

    private TextView start_time, end_time;
    private Button chaxun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_danchengben);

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
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(R.string.danchengben_hangqing);

        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        table = findViewById(R.id.table);
        // Hides the row and column numbering, and the next line hides the table title, leaving
        // only the column titles and data rows.
        table.getConfig().setShowXSequence(false).setShowYSequence(false)
                .setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        FontStyle fontStyle = new FontStyle();
        int textColor = ContextCompat.getColor(this, R.color.bg_app);
        fontStyle.setTextColor(textColor);
        table.getConfig().setColumnTitleStyle(fontStyle);

        // Colours content rows by index: odd rows get base_lvse3 and even rows return 0, so the
        // rows alternate. For example, rows 1 and 3 are coloured and rows 0 and 2 are not.
        BaseCellBackgroundFormat baseCellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(ActivityVIPDanChengBen.this, R.color.base_lvse3);
                }
                return 0;
            }
        };
        table.getConfig().setContentCellBackgroundFormat(baseCellBackgroundFormat);
    }

    private void initDatePicker() {
        // The earliest selectable day for both pickers. The latest is the current time when this
        // runs, so days after the screen opened cannot be picked.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        start_time.setText(DateFormatUtils.preMonth(Long.valueOf(System.currentTimeMillis()), -1));
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);

        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        String today = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        end_time.setText(today);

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

    /**
     * One listener shared by the three views and dispatched by view id. Each picker opens at the
     * date its TextView currently shows.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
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
     * Checks that both date texts are non-empty and toasts which one is missing. It does not
     * compare the two dates before querying.
     */
    private void chaxun() {
        String start_temp = start_time.getText().toString();
        String end_temp = end_time.getText().toString();
        if (TextUtils.isEmpty(start_temp)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(end_temp)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        getData(start_temp, end_temp);
    }

    /**
     * Sends the range to the server. On ret 200, data.items is parsed with a TypeToken so that
     * Gson builds a list of VIPDanChengBenData rather than raw maps. If that list is null, the
     * method returns without touching the table, so the previous result stays on screen.
     */
    private void getData(String start_temp, String end_temp) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.getDanChengBen("App.Vips.GetEggsCost", CommonUtils.getYangZhiHuUserID(this), start_temp, end_temp);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPDanChengBen.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type type1 = new TypeToken<ArrayList<VIPDanChengBenData>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<VIPDanChengBenData> dangchengbens = gson.fromJson(response.body().data.items, type1);
                    if (dangchengbens == null) {
                        return;
                    }
                    // The second argument of each Column is the VIPDanChengBenData field it reads,
                    // and the first is the header shown.
                    Column<String> column1 = new Column<>("记录时间", "createtime");
                    Column<String> column2 = new Column<>("鸡品种", "brandname");
                    Column<String> column3 = new Column<>("日龄(天)", "days");
                    Column<String> column4 = new Column<>("产蛋数量(枚)", "eggnum");
                    Column<String> column5 = new Column<>("每枚蛋成本", "cost");
                    TableData<VIPDanChengBenData> tableData = new TableData<>("", dangchengbens, column1, column2, column3, column4, column5);
                    tableData.setShowCount(false);
                    table.setTableData(tableData);
                } else {
                    CommonUtils.showToast(ActivityVIPDanChengBen.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPDanChengBen.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The pickers are released after super.onDestroy. The null checks skip any picker that was
        // never created.
        super.onDestroy();
        // 不需要的时候销毁日期选择器
        if (mStartDatePicker != null) {
            mStartDatePicker.onDestroy();
        }
        if (mEndDatePicker != null) {
            mEndDatePicker.onDestroy();
        }
    }

}
