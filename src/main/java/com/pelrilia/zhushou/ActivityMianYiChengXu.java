/*
 * Shows a table of rows fetched from the server for the current user. onCreate reads an optional
 * "riling" extra. initView then sets the header, shows that value in a label when it is present
 * and configures the SmartTable. getMianYi then requests "App.Base.GetImmune". A ret of 200 turns
 * data.items into MianYiChengXuData rows bound to four columns; any other outcome ends in a toast.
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
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.MianYiChengXuData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMianYiChengXu extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    /**
     * Null when the intent has no extras or no such key; initView then hides the label.
     */
    private String riling;
    private TextView dangqian_riling_txt;
    private SmartTable<MianYiChengXuData> table;

    private ArrayList<MianYiChengXuData> mianYiChengXuDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mianyi_chengxu);
        // getExtras returns null when no extras were passed, and getString then throws. The catch
        // leaves riling null instead of letting the activity crash.
        try {
            Bundle bundle = getIntent().getExtras();
            riling = bundle.getString("riling");
        } catch (Exception e) {

        }
        // Must follow the extras read, because initView decides from riling whether to show the
        // label.
        initView();
        getMianYi();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.mianyichengxu);
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);
        dangqian_riling_txt = (TextView) findViewById(R.id.dangqian_riling_txt);

        if (!TextUtils.isEmpty(riling)) {
            // The string resource is a format pattern, and its placeholder receives riling.
            dangqian_riling_txt.setText(String.format(getString(R.string.dangqianrilinig), riling));
            dangqian_riling_txt.setVisibility(View.VISIBLE);
        } else {
            dangqian_riling_txt.setVisibility(View.GONE);
        }

        table = findViewById(R.id.table);
        table.getConfig().setShowXSequence(false)//设置顶部序号不可见
                .setShowYSequence(false)//设置左边序号不可见
                .setFixedXSequence(true)//序号在滑动时是否保持固定
                .setFixedYSequence(true);//序号在滑动时是否保持固定
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20);//设置表格的列标题的竖直间距
        table.getConfig().setShowTableTitle(false);
        // Column titles take their text color from the app's bg_app color resource.
        int titleTextColor = ContextCompat.getColor(this, R.color.bg_app);
        FontStyle titleFontStyle = new FontStyle();
        titleFontStyle.setTextColor(titleTextColor);
        table.getConfig().setColumnTitleStyle(titleFontStyle);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    ActivityMianYiChengXu.this.finish();
                    break;
            }

        }
    };

    /**
     * Requests the rows for the current user id. The progress dialog opened here is closed at the
     * start of both callbacks.
     */
    private void getMianYi() {
        startProgressDialog(ActivityMianYiChengXu.this);

        HttpInterface formInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpInterface.class);

        final String mid = CommonUtils.getGuanLiYuanUserID(ActivityMianYiChengXu.this);


        Call<HttpDataBean> call = formInterface.getMianYiData("App.Base.GetImmune", mid);


        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Closed before any branch, so every outcome, including a null body, dismisses the
                // dialog.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMianYiChengXu.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {

                    // An anonymous TypeToken subclass keeps the full generic type, which Gson
                    // needs to build MianYiChengXuData elements rather than generic maps.
                    Type listType = new TypeToken<ArrayList<MianYiChengXuData>>() {
                    }.getType();

                    // Replaces the list instead of adding to it; the table below is built from
                    // this new instance.
                    mianYiChengXuDataArrayList = new Gson().fromJson(response.body().data.items, listType);

                    // The second argument names the MianYiChengXuData field each column reads.
                    // Fixing this first column keeps it in place while the other columns scroll
                    // sideways.
                    Column<String> days = new Column<>("日龄(天)", "days");
                    days.setFixed(true);
                    Column<String> vaccinename = new Column<>("疫苗名称", "vaccinename");
                    Column<String> dosage = new Column<>("免疫剂量", "dosage");
                    Column<String> method = new Column<>("免疫方法", "method");
                    // The first argument is the table title, which stays hidden because initView
                    // called setShowTableTitle(false).
                    TableData<MianYiChengXuData> tableData = new TableData<>("免疫程序", mianYiChengXuDataArrayList, days, vaccinename, dosage, method);
                    // Hides the count row SmartTable can add below the data.
                    tableData.setShowCount(false);
                    table.setTableData(tableData);
                } else {
                    // When ret is not 200, the server's msg is shown and the table keeps whatever
                    // it held before.
                    CommonUtils.showToast(ActivityMianYiChengXu.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // On a network or conversion failure, the exception text is shown as it is.
                stopProgressDialog();
                CommonUtils.showToast(ActivityMianYiChengXu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
