/*
 * Queries sales records between two chosen dates and shows them as a table. initView sets up the
 * title, click routing and SmartTable styling. initDatePicker fills in both date labels and
 * creates one picker per label, each writing its chosen date back as text. The query button reads
 * those labels, requires both to be non-empty, and getData sends them with the user id. A
 * successful reply is reparsed into VIPHangQingData rows that replace the table contents, and
 * onDestroy releases both pickers.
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
import com.alviria.kanjihui.databean.VIPHangQingData;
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

public class ActivityTaoJiHangQing extends BaseActivity {
    private TextView start_time;
    private TextView end_time;
    private Button chaxun;
    /**
     * Rows are VIPHangQingData objects; each column reads a field by the name given in getData.
     */
    private SmartTable<VIPHangQingData> table;
    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taoji_hangqing);
        initView();
        initDatePicker();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.taoji_hangqing);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
        table = findViewById(R.id.table);

        //设置表格属性
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        int textColor = ContextCompat.getColor(this, R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(textColor);
        table.getConfig().setColumnTitleStyle(fontStyle);

        // Striping by row index: odd rows (1, 3, 5…) get base_lvse3, while even rows (0, 2, 4…)
        // return 0 instead of a colour.
        BaseCellBackgroundFormat cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(ActivityTaoJiHangQing.this, R.color.base_lvse3);
                } else {
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);

    }

    private void initDatePicker() {
        // Both pickers share this range, from the fixed earliest date up to the moment of setup,
        // so later times cannot be picked while the screen stays open.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);

        long endTimestamp = System.currentTimeMillis();

        // The start label defaults to a date that DateFormatUtils.preMonth derives from the
        // current time. The end label below defaults to now, formatted by long2Str without time,
        // the same way the pickers write dates.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1));
        // The callback only updates the label text. The query reads its dates back from the
        // labels, so the labels are the single source of the range.
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);

        // 不显示时、分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 关闭滚动动画
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时、分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 关闭滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Each picker opens at the date its label currently shows, so the label text must
                // stay in the picker's yyyy-MM-dd form.
                case R.id.start_time:
                    // 日期格式为yyyy-MM-dd
                    mStartDatePicker.show(start_time.getText().toString());
                    break;

                case R.id.end_time:
                    // 日期格式为yyyy-MM-dd
                    mEndDatePicker.show(end_time.getText().toString());
                    break;

                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    /**
     * Reads both labels and requires each to be non-empty. The first empty one shows its hint and
     * stops the query.
     */
    private void chaxun() {
        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(ActivityTaoJiHangQing.this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(ActivityTaoJiHangQing.this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }

        //查询
        getData(start, end);

    }

    /**
     * Builds a client on each query and sends the service name, the user id and both date strings
     * exactly as shown in the labels.
     */
    private void getData(String start, String end) {
        startProgressDialog(ActivityTaoJiHangQing.this);
        HttpInterface httpInterface = (new Retrofit.Builder()).baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        String user = CommonUtils.getYangZhiHuUserID(ActivityTaoJiHangQing.this);

        Call<HttpDataBean> request = httpInterface.getTaoJiHangQing("App.Vips.GetChickensLog", user, start, end);

        request.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityTaoJiHangQing.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // On ret 200 the items value is turned back into text and parsed as a list through
                // a TypeToken, because the generic element type is erased at runtime.
                if (response.body().ret == 200) {
                    String data_str = String.valueOf(response.body().data.items);

                    //TypeToken  type是数组还是对象不知道，通过TypeToken获取
                    Type type = new TypeToken<ArrayList<VIPHangQingData>>() {
                    }.getType();
                    //Gson.fromJson将json字符串就换成对应类型
                    ArrayList<VIPHangQingData> data_list = new Gson().fromJson(data_str, type);
                    // A null list leaves the previous table untouched. Otherwise a new TableData
                    // with four columns replaces it, and the second Column argument names the row
                    // field each column displays.
                    if (data_list != null) {
                        Column<String> c1 = new Column<>("记录时间", "createtime");
                        Column<String> c2 = new Column<>("销售只数", "total");
                        Column<String> c3 = new Column<>("总重量(斤)", "weight");
                        Column<String> c4 = new Column<>("单价(斤/元)", "price");
                        TableData<VIPHangQingData> td = new TableData<>("", data_list, c1, c2, c3, c4);
                        td.setShowCount(false);
                        table.setTableData(td);

                    }
                } else {
                    // A non-200 ret shows the server's msg and keeps the table as it was.
                    CommonUtils.showToast(ActivityTaoJiHangQing.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityTaoJiHangQing.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Releases both date pickers when the activity is destroyed; the null checks skip any picker
     * that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStartDatePicker != null) mStartDatePicker.onDestroy();
        if (mEndDatePicker != null) mEndDatePicker.onDestroy();
    }
}
