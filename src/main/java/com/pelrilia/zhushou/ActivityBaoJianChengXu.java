/*
 * Shows a read-only table of program rows, filtered by an optional riling value passed in the
 * launching intent. onCreate reads the extra, sets up the header and the SmartTable, then calls
 * getBiaoJian to request the rows with the stored user id and that riling. On success the JSON
 * items are parsed into BaoJianChengXuData objects, and each row gets a combined range label. Four
 * columns are then bound to the table by field name.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.BaoJianChengXuData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityBaoJianChengXu extends BaseActivity {


    private ImageView back_img;
    private TextView title_txt, right_txt, dangqian_riling_txt;

    private SmartTable<BaoJianChengXuData> table;

    private String riling;

    private ArrayList<BaoJianChengXuData> baoJianChengXuDataArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojian_chengxu);

        // A missing extras bundle throws and is ignored, which leaves riling null. In that case
        // the riling label is hidden and null is sent as the query value.
        try {
            riling = getIntent().getExtras().getString("riling");
        } catch (Exception e) {

        }

        initView();

        getBiaoJian();

    }


    private void initView() {

        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.baojianchengxu);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        dangqian_riling_txt = findViewById(R.id.dangqian_riling_txt);
        // The current-riling line is shown only when a value arrived; both null and empty hide it.
        if (!TextUtils.isEmpty(riling)) {
            dangqian_riling_txt.setText(String.format(getString(R.string.dangqianrilinig), riling));
            dangqian_riling_txt.setVisibility(View.VISIBLE);
        } else {
            dangqian_riling_txt.setVisibility(View.GONE);
        }


        table = findViewById(R.id.table);
        // Hides the row and column sequence headers and the table title, so only the column titles
        // sit above the data.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);

        // Column titles are drawn in the app's background color, taken from resources.
        int color = ContextCompat.getColor(this, R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(color);
        table.getConfig().setColumnTitleStyle(fontStyle);


    }


    private void getBiaoJian() {
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> httpDataBeanCall = httpInterface.getBaoJianData("App.Base.GetBaojian", CommonUtils.getGuanLiYuanUserID(ActivityBaoJianChengXu.this), riling);
        httpDataBeanCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is closed before any branch, so every reply, good or bad, dismisses
                // it.
                stopProgressDialog();

                if (response.body() == null) {
                    CommonUtils.showToast(ActivityBaoJianChengXu.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }

                if (response.body().ret == 200) {

                    // A TypeToken carries the element type for Gson. A raw ArrayList class would
                    // leave the elements untyped, so the loop below could not read mindays and
                    // maxdays.
                    Type type = new TypeToken<ArrayList<BaoJianChengXuData>>() {
                    }.getType();
                    baoJianChengXuDataArrayList = new Gson().fromJson(response.body().data.items, type);

                    for (int i = 0; i < baoJianChengXuDataArrayList.size(); i++) {
                        BaoJianChengXuData baoJianChengXuData = baoJianChengXuDataArrayList.get(i);
                        // Builds the label that the first column reads by field name. For example,
                        // mindays 1 and maxdays 7 become "1~7".
                        baoJianChengXuData.riling_qujian = baoJianChengXuData.mindays + "~" + baoJianChengXuData.maxdays;
                    }


                    // Each column's second argument must match a field name in BaoJianChengXuData.
                    // This column is fixed so it stays in view while the table scrolls sideways.
                    // The local name riling hides the field of the same name inside this block.
                    Column<String> riling = new Column<>("日龄(天)", "riling_qujian");
                    riling.setFixed(true);
                    Column<String> main = new Column<>("主要关注点", "main");
                    Column<String> method = new Column<>("保健程序", "method");
                    Column<String> result = new Column<>("目的及效果、理由", "result");
                    TableData<BaoJianChengXuData> tableData = new TableData<>("营养保健程序", baoJianChengXuDataArrayList, riling, main, method, result);
                    // Turns off the count row that TableData would otherwise add below the data.
                    tableData.setShowCount(false);
                    table.setTableData(tableData);

                } else {
                    CommonUtils.showToast(ActivityBaoJianChengXu.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityBaoJianChengXu.this, t.toString(), Toast.LENGTH_SHORT);

            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.back_img) {
                finish();
            }
        }
    };
}
