/*
 * Fetches material data for the ids chosen on the previous screen and shows it side by side in a
 * SmartTable. onCreate reads the ids, configures the table in initView, then getChengFenData joins
 * the ids, starts a Retrofit request and shows a progress dialog. On a successful reply the
 * per-item lists are pivoted into one FengZhuangSiLiaoChengFenData row per material, with up to
 * ten numbered value and purity fields for the items. Two grouped column sets are then bound to
 * those fields. The pending call is kept in chengFenCall so onDestroy can cancel it.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.pelrilia.zhushou.databean.FengZhuangSiLiaoChengFenData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.SiLiaoChengFenData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 饲料对比
 */

public class ActivitySiliaoDuibi extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt, right_txt;
    /**
     * Rows are FengZhuangSiLiaoChengFenData objects, and each column reads one named field of that
     * type.
     */
    private SmartTable<FengZhuangSiLiaoChengFenData> table;

    private ArrayList<String> siliaoidArrays; //选中显示的饲料

    /**
     * Parsed response with one entry per item in server order; that order decides which numbered
     * fields and which columns each item gets.
     */
    private ArrayList<SiLiaoChengFenData> chengFenDataArrayList;//饲料成分数据

    /**
     * Kept so onDestroy can cancel a request still in flight; onFailure then sees the cancel and
     * returns early.
     */
    private Call<HttpDataBean> chengFenCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao_duibi);

        // Expects the caller to put the ids under "select_siliaoids"; the list must be non-null,
        // because getChengFenData iterates over it.
        siliaoidArrays = getIntent().getExtras().getStringArrayList("select_siliaoids");

        initView();

        getChengFenData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.duibi_qingkuang);
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        table = (SmartTable<FengZhuangSiLiaoChengFenData>) findViewById(R.id.table);
        // Hides the row and column index bars the table would otherwise draw, and pins them so
        // scrolling does not move them.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        // Adds vertical padding to cells and column titles and hides the table title, so the title
        // later passed to TableData is not drawn.
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);

        int textColor = ContextCompat.getColor(ActivitySiliaoDuibi.this, R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(textColor);
        // Column titles are drawn in the bg_app colour taken from resources.
        table.getConfig().setColumnTitleStyle(fontStyle);

    }

    /**
     * 获取饲料成分数据
     */
    private void getChengFenData() {

        // The dialog is closed in onResponse, and in onFailure unless the call was cancelled.
        startProgressDialog(ActivitySiliaoDuibi.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        String userid = CommonUtils.getGuanLiYuanUserID(ActivitySiliaoDuibi.this);

        // Joins the ids with commas and no trailing separator. For example, ["3","7","9"] gives
        // "3,7,9", a single id gives just that id, and an empty list gives an empty string.
        StringBuffer fodderids = new StringBuffer();

        for (int i = 0; i < siliaoidArrays.size(); i++){
            if (i == siliaoidArrays.size()-1){
                fodderids.append(siliaoidArrays.get(i));
            } else {
                fodderids.append(siliaoidArrays.get(i));
                fodderids.append(",");
            }
        }

        // The fixed string, the id from CommonUtils.getGuanLiYuanUserID and the joined ids are
        // passed to the interface method in that order.
        Call<HttpDataBean> call = httpInterface.getSiLiaoChengFen("App.Base.GetFodderMaterial", userid, fodderids.toString());
        chengFenCall = call;
        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // Android main thread, so views and toasts can be used directly in both.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body, as for an error HTTP status, is reported with the HTTP code and
                // message, and the table stays as it was.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivitySiliaoDuibi.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is a status inside the body, separate from the HTTP status; only 200 leads
                // to the table being built.
                if (response.body().ret == 200){

                    Type type = new TypeToken<ArrayList<SiLiaoChengFenData>>(){}.getType();
                    // The TypeToken keeps the generic element type, so Gson builds
                    // SiLiaoChengFenData objects rather than maps.
                    chengFenDataArrayList = new Gson().fromJson(response.body().data.items, type);

                    // A null or empty items list leaves the table unchanged and shows no message.
                    if (chengFenDataArrayList != null && chengFenDataArrayList.size() > 0) {

                        ArrayList<FengZhuangSiLiaoChengFenData> fengZhuangSiLiaoChengFenDataArrayList = new ArrayList<>();
                        // The row count comes from the first item's material list, and so do each
                        // row's id, name and unit. Every other item is read at the same index i,
                        // so each must have at least this many materials in matching order.
                        int materialSize = chengFenDataArrayList.get(0).material.size();
                        for (int i = 0; i < materialSize; i++){ //成份大小, 获取第一个成份列表大小
                            FengZhuangSiLiaoChengFenData fengZhuangSiLiaoChengFenData = new FengZhuangSiLiaoChengFenData();
                            fengZhuangSiLiaoChengFenData.materialid = chengFenDataArrayList.get(0).material.get(i).materialid;
                            fengZhuangSiLiaoChengFenData.materialname = chengFenDataArrayList.get(0).material.get(i).materialname;
                            fengZhuangSiLiaoChengFenData.unit = chengFenDataArrayList.get(0).material.get(i).unit;
                            // Worked example: items A and B with materials m0, m1 and m2 give
                            // three rows. Row 1 gets A's m1 values and purity into the fields
                            // ending in 1, and B's m1 into the fields ending in 2.
                            for (int j = 0; j < chengFenDataArrayList.size(); j++) {
                                Log.e("water", "j : " + j + "  i : " + i);
                                // Item position j picks the numbered field pair. Only positions 0
                                // to 9 have a case, so data from an eleventh or later item is not
                                // placed in any row.
                                switch (j){
                                    case 0 :
                                        fengZhuangSiLiaoChengFenData.siliao1value1 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity1 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 1 :
                                        fengZhuangSiLiaoChengFenData.siliao1value2 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity2 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 2 :
                                        fengZhuangSiLiaoChengFenData.siliao1value3 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity3 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 3 :
                                        fengZhuangSiLiaoChengFenData.siliao1value4 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity4 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 4 :
                                        fengZhuangSiLiaoChengFenData.siliao1value5 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity5 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 5 :
                                        fengZhuangSiLiaoChengFenData.siliao1value6 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity6 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 6 :
                                        fengZhuangSiLiaoChengFenData.siliao1value7 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity7 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 7 :
                                        fengZhuangSiLiaoChengFenData.siliao1value8 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity8 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 8 :
                                        fengZhuangSiLiaoChengFenData.siliao1value9 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity9 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                    case 9 :
                                        fengZhuangSiLiaoChengFenData.siliao1value10 = chengFenDataArrayList.get(j).material.get(i).values;
                                        fengZhuangSiLiaoChengFenData.siliao1purity10 = chengFenDataArrayList.get(j).material.get(i).purity;
                                        break;
                                }
                            }
                            // One row per material index, in the first item's order.
                            fengZhuangSiLiaoChengFenDataArrayList.add(fengZhuangSiLiaoChengFenData);
                        }

                        // The second argument names the row field the column shows. The column is
                        // fixed, so it stays in view when the table scrolls sideways.
                        Column<String> materialname = new Column<>("成分名称", "materialname");
                        materialname.setFixed(true);

                        // Child columns for the two groups; entry k of each list belongs to item
                        // k.
                        List<Column> siliaocolumslist = new ArrayList<>();
                        List<Column> zhezhanusedcolumslist = new ArrayList<>();

                        // Builds a matching pair of child columns for each item, titled with its
                        // foddername. The field-name strings must equal the fields filled in the
                        // row loop above, since those are what each column reads. Positions past 9
                        // get no column, the same as in the row loop.
                        for (int i = 0; i < chengFenDataArrayList.size();i++){
                            switch (i){
                                case 0 :
                                    Column<String> siliaocolumslist1 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value1");
                                    Column<String> zhezhanusedcolumslist1 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity1");
                                    siliaocolumslist.add(siliaocolumslist1);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist1);
                                    break;
                                case 1 :
                                    Column<String> siliaocolumslist2 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value2");
                                    Column<String> zhezhanusedcolumslist2 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity2");
                                    siliaocolumslist.add(siliaocolumslist2);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist2);
                                    break;
                                case 2 :
                                    Column<String> siliaocolumslist3 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value3");
                                    Column<String> zhezhanusedcolumslist3 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity3");
                                    siliaocolumslist.add(siliaocolumslist3);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist3);
                                    break;
                                case 3 :
                                    Column<String> siliaocolumslist4 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value4");
                                    Column<String> zhezhanusedcolumslist4 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity4");
                                    siliaocolumslist.add(siliaocolumslist4);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist4);
                                    break;
                                case 4 :
                                    Column<String> siliaocolumslist5 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value5");
                                    Column<String> zhezhanusedcolumslist5 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity5");
                                    siliaocolumslist.add(siliaocolumslist5);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist5);
                                    break;
                                case 5 :
                                    Column<String> siliaocolumslist6 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value6");
                                    Column<String> zhezhanusedcolumslist6 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity6");
                                    siliaocolumslist.add(siliaocolumslist6);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist6);
                                    break;
                                case 6 :
                                    Column<String> siliaocolumslist7 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value7");
                                    Column<String> zhezhanusedcolumslist7 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity7");
                                    siliaocolumslist.add(siliaocolumslist7);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist7);
                                    break;
                                case 7 :
                                    Column<String> siliaocolumslist8 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value8");
                                    Column<String> zhezhanusedcolumslist8 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity8");
                                    siliaocolumslist.add(siliaocolumslist8);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist8);
                                    break;
                                case 8 :
                                    Column<String> siliaocolumslist9 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value9");
                                    Column<String> zhezhanusedcolumslist9 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity9");
                                    siliaocolumslist.add(siliaocolumslist9);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist9);
                                    break;
                                case 9 :
                                    Column<String> siliaocolumslist10 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1value10");
                                    Column<String> zhezhanusedcolumslist10 = new Column<>(chengFenDataArrayList.get(i).foddername, "siliao1purity10");
                                    siliaocolumslist.add(siliaocolumslist10);
                                    zhezhanusedcolumslist.add(zhezhanusedcolumslist10);
                                    break;
                            }
                        }

                        // Each group column heads its child columns, so its header spans one
                        // sub-column per item: values under the first group, purity under the
                        // second.
                        Column siliaoColum = new Column<>("标签成分(kg)", siliaocolumslist);
                        Column zhezhanusedcolum = new Column<>("折算到全价料(吨)", zhezhanusedcolumslist);

                        // Columns appear in argument order: the fixed name column, then the value
                        // group, then the purity group.
                        TableData<FengZhuangSiLiaoChengFenData> tableData = new TableData<>("成分对比", fengZhuangSiLiaoChengFenDataArrayList, materialname, siliaoColum, zhezhanusedcolum);
                        // Turns off the count row that the table would otherwise add under the
                        // data.
                        tableData.setShowCount(false);

                        // Setting the data makes the table lay out and draw the rows built above.
                        table.setTableData(tableData);


                    }

                } else {
                    // Any ret other than 200 shows the server's msg text instead of building the
                    // table.
                    CommonUtils.showToast(ActivitySiliaoDuibi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A cancelled call comes from onDestroy. Returning here avoids closing a dialog or
                // showing a toast for an activity that is going away.
                if (call.isCanceled()) {
                    return;
                }
                stopProgressDialog();
                // t.toString() shows the exception class and its message, such as a timeout or a
                // connection error.
                CommonUtils.showToast(ActivitySiliaoDuibi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy means a pending reply ends in onFailure's cancelled
        // branch rather than updating the table.
        if (chengFenCall != null) {
            chengFenCall.cancel();
        }
        super.onDestroy();
    }



}
