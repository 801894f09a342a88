/*
 * Displays a table of per-week standard values for one brand chosen from a server-supplied list.
 * On start, getJiMiao(true) fetches the brand list, puts the first brand name in danjipinzhong_txt
 * and loads its rows through getData. Tapping danjipinzhong_txt calls getJiMiao(false), which
 * opens a picker, and the choice loads that brand's rows. The brand list is fetched once and
 * cached in jiMiaoDataArrayList, with jimiao_spinners holding the names at matching indices.
 * getData rebuilds the data of the SmartTable configured in initView on each successful response.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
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

/***
 * 生长期标准
 * */

public class ActivityShengZhangQiBiaoZhun extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt,danjipinzhong_txt;
    /**
     * Brand names in the same order as jiMiaoDataArrayList, so a picker position indexes both
     * lists.
     */
    private ArrayList<String> jimiao_spinners = new ArrayList<>();
    /**
     * Null until the brand list request succeeds. While it is null, each getJiMiao call sends the
     * request again; once it is set, it serves as a cache.
     */
    private ArrayList<JiMiaoData> jiMiaoDataArrayList;
    private SmartTable<ShengZhangQiBiaoZhunItemData> table;

    //存放数据
    private ArrayList<ShengZhangQiBiaoZhunItemData> dataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengzhangqi_biaozhun);
        initView();
        getJiMiao(true);
    }

    /**
     * Loads the rows for one brand id and puts a freshly built TableData into the table. On a null
     * body or a ret other than 200, the table keeps its previous data and a toast shows the server
     * msg, or the HTTP message when the body is null.
     */
    private void getData(String jimiaoid){
        dataArrayList.clear();
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getShengZhangQiBiaoZhun("App.Production.GetNormList",CommonUtils.getYangZhiHuUserID(this),
                jimiaoid,"1","1","200");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().ret == 200){
                    Type listType = new TypeToken<ArrayList<ShengZhangQiBiaoZhunItemData>>(){}.getType();
                    // The parsed list replaces dataArrayList rather than being added to it, so
                    // switching brands does not mix rows.
                    dataArrayList = new Gson().fromJson(response.body().data.items,listType);

                    Column<String> column1 = new Column<>("周龄","week");
                    // The week column is fixed, so it stays in view while the other columns scroll
                    // sideways.
                    column1.setFixed(true);
                    Column<String> column2 = new Column<>("体重(g)","weight");
                    Column<String> column3 = new Column<>("饲料消耗(g)","feed");
                    Column<String> column4 = new Column<>("存活率(%)","survival");
                    Column<String> column5 = new Column<>("胫骨长(mm)","shinbone");

                    // Each column reads the item field named in its constructor. The empty table
                    // name matches the title hidden in initView, and setShowCount(false) turns off
                    // the count display.
                    TableData<ShengZhangQiBiaoZhunItemData> tableData = new TableData<ShengZhangQiBiaoZhunItemData>("",dataArrayList,column1,column2,column3,
                            column4,column5);
                    tableData.setShowCount(false);
                    table.setTableData(tableData);
                }else {
                    CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(){
        back_img =(ImageView)findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.shengzhangqi_biaozhun);
        right_txt.setVisibility(View.GONE);
        danjipinzhong_txt = findViewById(R.id.danjipinzhong_txt);
        back_img.setOnClickListener(onClickListener);
        danjipinzhong_txt.setOnClickListener(onClickListener);

        table = (SmartTable) findViewById(R.id.table);
        // Hides SmartTable's own row and column sequence bars so only the data columns appear.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        //设置内容间距
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        //设置标题头部颜色
        int headerColor = ContextCompat.getColor(this,R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(headerColor);
        table.getConfig().setColumnTitleStyle(fontStyle);
        BaseCellBackgroundFormat<CellInfo> baseCellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Shades odd content rows with base_lvse3 and returns 0 for even rows: rows 0, 2
                // and 4 get 0, and rows 1, 3 and 5 get the color.
                if (cellInfo.row % 2==1){
                    return ContextCompat.getColor(ActivityShengZhangQiBiaoZhun.this,R.color.base_lvse3);
                }else {
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(baseCellBackgroundFormat);
    }

    /**
     * Back finishes the screen; tapping the brand name calls getJiMiao in picker mode.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    ActivityShengZhangQiBiaoZhun.this.finish();
                    break;
                case R.id.danjipinzhong_txt:
                    getJiMiao(false);
                    break;
            }
        }
    };

    /**
     * When mode is true, this selects the first brand and loads its rows; when false, it opens the
     * picker. There are three cases: no cached list (request it, then act on the result), a cached
     * but empty list (show the no_jimiao toast), or a cached non-empty list (act at once). A
     * failed or non-200 request leaves the list null, so the next tap retries. An empty result is
     * cached, so later taps only show the toast without asking the server again.
     */
    private void getJiMiao(final boolean mode){
        if (jiMiaoDataArrayList == null){
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farmapp.example/")
                    .addConverterFactory(GsonConverterFactory.create()).build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> call = httpInterface.getJiMiao("App.Chicken.GetChickenBrandList",CommonUtils.getYangZhiHuUserID(this));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() != null && response.body().ret ==200){
                        Type listType = new TypeToken<ArrayList<JiMiaoData>>(){}.getType();
                        jiMiaoDataArrayList = new Gson().fromJson(response.body().data.items,listType);
                        if (jiMiaoDataArrayList.size() == 0) {
                            CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,getString(R.string.no_jimiao), Toast.LENGTH_SHORT);
                            return;
                        }else {
                            // Names are rebuilt from scratch so they stay aligned index for index
                            // with jiMiaoDataArrayList.
                            jimiao_spinners.clear();
                            for (int i=0;i<jiMiaoDataArrayList.size();i++){
                                jimiao_spinners.add(jiMiaoDataArrayList.get(i).brandname);
                            }
                            if (mode){
                                danjipinzhong_txt.setText(jimiao_spinners.get(0));
                                getData(jiMiaoDataArrayList.get(0).id);
                            }else {
                                showJiMiao(jimiao_spinners);
                            }
                            return;
                        }
                    }
                    CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,t.toString(), Toast.LENGTH_SHORT);
                }
            });

        }else if (jimiao_spinners.size()==0){
            CommonUtils.showToast(ActivityShengZhangQiBiaoZhun.this,getString(R.string.no_jimiao), Toast.LENGTH_SHORT);
        }else {
            if (mode){
                danjipinzhong_txt.setText(jimiao_spinners.get(0));
                getData(jiMiaoDataArrayList.get(0).id);
            }else {
                showJiMiao(jimiao_spinners);
            }
            return;
        }
    }

    /**
     * The picker lists spinner_lists. The callback uses the chosen position to read
     * jimiao_spinners and jiMiaoDataArrayList, which match spinner_lists by index, to update the
     * label and load that brand's rows.
     */
    private void showJiMiao(final ArrayList<String> spinner_lists){
        ContentPicker.Callback spinner_callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int position) {
                danjipinzhong_txt.setText(jimiao_spinners.get(position));
                getData(jiMiaoDataArrayList.get(position).id);
            }
        };
        ContentPicker picker = new ContentPicker(this, spinner_callback, spinner_lists );
        picker.setCancelable(true);
        picker.show();
    }
}
