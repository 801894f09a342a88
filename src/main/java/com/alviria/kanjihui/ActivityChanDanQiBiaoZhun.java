/*
 * Shows a five-column, per-week table of standard figures for one entry chosen from a brand list.
 * onCreate configures the SmartTable, then getJiMiao(true) loads the brand list once and caches
 * the entries and their brandname strings in matching order. It then shows the first name and
 * calls getData with that entry's id. Tapping the name text calls getJiMiao(false), which opens a
 * ContentPicker over the cached names, and a pick calls getData for the entry at the same index.
 * Each successful getData reply replaces the table's data.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiMiaoData;
import com.alviria.kanjihui.databean.ShengZhangQiBiaoZhunItemData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityChanDanQiBiaoZhun extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt, danjipinzhong_txt;
    /**
     * Stays null until a brand-list request returns ret 200. getJiMiao treats null as the signal
     * to fetch, so after a failed request the next tap retries.
     */
    private ArrayList<JiMiaoData> jiMiaoDataArrayList;
    /**
     * Holds each entry's brandname in the same order as jiMiaoDataArrayList, so a picker index
     * also selects the matching id.
     */
    private ArrayList<String> jimiao_spinners = new ArrayList<>();
    private ArrayList<ShengZhangQiBiaoZhunItemData> dataArrayList = new ArrayList<>();
    private SmartTable<ShengZhangQiBiaoZhunItemData> table;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengzhangqi_biaozhun);
        initView();
        // Passing true makes the first brand load its table straight away instead of opening the
        // picker.
        getJiMiao(true);

    }

    /**
     * Each call builds a new Retrofit client and shows the progress dialog. On a reply with ret
     * 200 it builds a new TableData from the parsed items. Any other outcome leaves the previous
     * table in place and shows a toast.
     */
    private void getData(String id) {
        dataArrayList.clear();
        startProgressDialog(ActivityChanDanQiBiaoZhun.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                // 设置使用Gson解析(记得加入依赖)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // 创建 网络请求接口
        HttpInterface request = retrofit.create(HttpInterface.class);
        /*对发送请求进行封装*/
        Call<HttpDataBean> call = request.getShengZhangQiBiaoZhun("App.Production.GetNormList", CommonUtils.getYangZhiHuUserID(ActivityChanDanQiBiaoZhun.this),id, "2", "1", "200");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, final Response<HttpDataBean> response) {
                stopProgressDialog();
                /*获取返回后的数据*/
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, response.message(), 0);
                } else if (response.body().ret == 200) {
                    Type type1 = new TypeToken<ArrayList<ShengZhangQiBiaoZhunItemData>>() {
                    }.getType();
                    dataArrayList = new Gson().fromJson(response.body().data.items, type1);
                    // The second argument of each Column names the field of
                    // ShengZhangQiBiaoZhunItemData that fills that column. setFixed keeps the week
                    // column in place while the other columns scroll sideways.
                    Column<String> column1 = new Column<>("周龄", "week");
                    column1.setFixed(true);
                    Column<String> column2 = new Column<>("产蛋率(%)", "lays");
                    Column<String> column3 = new Column<>("蛋重(g)", "eggweight");
                    Column<String> column4 = new Column<>("存活率(%)", "survival");
                    Column<String> column5 = new Column<>("饲料消耗(g)", "feed");
                    TableData<ShengZhangQiBiaoZhunItemData> tableData = new TableData<>("", dataArrayList, column1, column2, column3, column4,column5);
                    // Turns off the statistics row that SmartTable can add under the data.
                    tableData.setShowCount(false);
                    table.setTableData(tableData);

                } else {
                    CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // The progress dialog is stopped on both the response and the failure path, so it
                // does not stay up after a network error.
                stopProgressDialog();
                CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, t.toString(), 0);
            }
        });
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.chandanqi_biaozhun);
        right_txt.setVisibility(View.GONE);
        danjipinzhong_txt = findViewById(R.id.danjipinzhong_txt);
        // One shared listener dispatches on the view id. Because it is a field initialised when
        // the activity is constructed, it is already non-null when initView runs.
        back_img.setOnClickListener(onClickListener);
        danjipinzhong_txt.setOnClickListener(onClickListener);
        table = findViewById(R.id.table);
        TableConfig config = table.getConfig();
        // Hides the row and column sequence headers. The next line adds 20 of vertical padding to
        // cells and column titles and hides the table title.
        config.setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        //设置表格头部的字体颜色
        FontStyle columnTitle = new FontStyle();
        columnTitle.setTextColor(ContextCompat.getColor(this,R.color.bg_app));
        table.getConfig().setColumnTitleStyle(columnTitle);
        BaseCellBackgroundFormat<CellInfo> cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>(){
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Rows 1, 3 and 5 get the color, while rows 0, 2 and 4 fall through and return 0,
                // which alternates the row shading.
                if(cellInfo.row%2==1){
                    //奇数行使用背景色
                    return ContextCompat.getColor(ActivityChanDanQiBiaoZhun.this, R.color.base_lvse3);
                }
                return 0;
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.danjipinzhong_txt:
                    // false sends the tap to the picker once names are available, rather than
                    // reselecting the first entry.
                    getJiMiao(false);
                    break;
            }

        }
    };

    /**
     * The first call fetches the list, and later calls reuse the cache without a request. The
     * callback captures isFirst, so the delayed reply still knows whether to auto-select the first
     * entry or open the picker.
     */
    private void getJiMiao(boolean isFirst) {
        if (jiMiaoDataArrayList == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    // 设置使用Gson解析(记得加入依赖)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // 创建 网络请求接口
            HttpInterface request = retrofit.create(HttpInterface.class);
            /*对发送请求进行封装*/
            Call<HttpDataBean> call = request.getJiMiao("App.Chicken.GetChickenBrandList", CommonUtils.getYangZhiHuUserID(ActivityChanDanQiBiaoZhun.this));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, final Response<HttpDataBean> response) {
                    /*获取返回后的数据*/
                    if (response.body() == null) {
                        CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, response.message(), 0);
                    } else if (response.body().ret == 200) {
                        Type type1 = new TypeToken<ArrayList<JiMiaoData>>() {
                        }.getType();
                        jiMiaoDataArrayList = new Gson().fromJson(response.body().data.items, type1);
                        //判断数据
                        if (jiMiaoDataArrayList.size() == 0) {
                            CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, getString(R.string.no_jimiao), 0);
                        } else {
                            jimiao_spinners.clear();
                            for (int i = 0; i < jiMiaoDataArrayList.size(); i++) {
                                jimiao_spinners.add(jiMiaoDataArrayList.get(i).brandname);
                            }
                            if (!isFirst) {
                                showJiMiao(jimiao_spinners);
                            } else {
                                danjipinzhong_txt.setText(jimiao_spinners.get(0));
                                getData(jiMiaoDataArrayList.get(0).id);
                            }
                        }
                    } else {
                        CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, t.toString(), 0);
                }
            });
        } else {
            // The cached branch follows the same logic as the callback: no names gives the toast,
            // and otherwise it opens the picker or selects the first entry.
            if (jimiao_spinners.size() == 0) {
                CommonUtils.showToast(ActivityChanDanQiBiaoZhun.this, getString(R.string.no_jimiao), 0);
            } else {
                if (!isFirst) {
                    showJiMiao(jimiao_spinners);
                } else {
                    danjipinzhong_txt.setText(jimiao_spinners.get(0));
                    getData(jiMiaoDataArrayList.get(0).id);
                }
            }
        }

    }

    /**
     * The picker reports only an index. That index is used on both the name list passed in and
     * jiMiaoDataArrayList, which line up because the names were built from that list in order.
     */
    private void showJiMiao(final ArrayList<String> jimiao_spinners) {
        ContentPicker.Callback callback = new ContentPicker.Callback() {

            @Override
            public void onPickerSelected(int index) {
                danjipinzhong_txt.setText(jimiao_spinners.get(index));
                getData(jiMiaoDataArrayList.get(index).id);
            }
        };
        ContentPicker contentPicker = new ContentPicker(ActivityChanDanQiBiaoZhun.this, callback, jimiao_spinners);
        // Lets the user close the picker without choosing, which leaves the current name and table
        // unchanged.
        contentPicker.setCancelable(true);
        contentPicker.show();
    }
}
