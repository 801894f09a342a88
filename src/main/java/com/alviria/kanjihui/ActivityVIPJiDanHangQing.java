/*
 * Looks up trade records for a chosen region and date range and shows them in a striped table. A
 * province and city picker is filled from the province.json asset on a worker thread started in
 * onCreate. The volatile load_address_state tells the UI thread whether that data is ready, so the
 * picker opens only after loading succeeds. The picker stores the chosen names in province and
 * city and shows them joined in diqu_edit. chaxun checks the fields and passes city with both
 * dates to getData, which posts the request and replaces the table data when the reply has ret
 * 200.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.databean.VIPHangQingData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityVIPJiDanHangQing extends BaseActivity {
    /**
     * States for the address load: -1 before the worker starts, LOADING_DATA while it runs, then
     * LOAD_SUCCESS or LOAD_FAILED.
     */
    private static final int LOADING_DATA=1;
    private static final int LOAD_SUCCESS=2;
    private static final int LOAD_FAILED=3;

    private TextView diqu_edit;
    private TextView start_time,end_time;
    private Button chaxun;
    private SmartTable<VIPHangQingData> table;

    private CustomDatePicker mStartDatePicker,mEndDatePicker;

    /**
     * Parallel picker lists indexed by province: options2Items.get(i) holds the city names of
     * options1Items.get(i), and options3Items.get(i) holds the county names per city.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Set only by the picker callback; city is what the query sends, while diqu_edit shows
     * province and city together.
     */
    private String city;
    private String province;
    /**
     * Written by the loader thread and read in onClick; volatile makes the final LOAD_SUCCESS
     * write, and the lists filled before it, visible to the UI thread.
     */
    volatile int load_address_state=-1;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.diqu_edit:
                    // Taps made while loading, or after a failed parse, are ignored without any
                    // message.
                    if(load_address_state==LOAD_SUCCESS)
                        showPickerView();
                    break;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jidan_hangqing);
        initView();
        // JSON reading and parsing run off the main thread; the state is set to LOADING_DATA
        // first, so a tap during parsing does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state=LOADING_DATA;
                initJsonData();
            }
        }).start();
        // Runs after initView because it writes default dates into the bound TextViews.
        initDatePicker();
    }

    private void initView() {
        // The back button and title are handled inline, so the shared listener covers only the
        // region field, both date fields and the query button.
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_txt)).setText(R.string.jidanhangqing);

        diqu_edit=findViewById(R.id.diqu_edit);
        start_time=findViewById(R.id.start_time);
        end_time=findViewById(R.id.end_time);
        chaxun=findViewById(R.id.chaxun);

        diqu_edit.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        table=findViewById(R.id.table);
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20);
        table.getConfig().setShowTableTitle(false);

        //设置标题字体颜色
        int titleBackgroundColor = ContextCompat.getColor(ActivityVIPJiDanHangQing.this, R.color.bg_app);
        FontStyle fontStyle=new FontStyle();
        fontStyle.setTextColor(titleBackgroundColor);
        table.getConfig().setColumnTitleStyle(fontStyle);

        //隔行颜色
        BaseCellBackgroundFormat cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo o) {
                if(o.row%2==1){
                    return ContextCompat.getColor(ActivityVIPJiDanHangQing.this, R.color.base_lvse3);
                }else{
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);
    }

    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01",false);
        long endTimestamp = System.currentTimeMillis();


        // The start field defaults to DateFormatUtils.preMonth(now, -1) and the end field to
        // today; both pickers range from a fixed parsed start date to the current time.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp,false));
            }
        }, beginTimestamp, endTimestamp);
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(),false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp,false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Validates in order region text, start date, end date and stops at the first empty one with
     * its toast.
     */
    private void chaxun() {
        String diqu=diqu_edit.getText().toString();
        String starttime=start_time.getText().toString();
        String endtime=end_time.getText().toString();

        if(TextUtils.isEmpty(diqu)){
            CommonUtils.showToast(ActivityVIPJiDanHangQing.this,getString(R.string.diqu_null),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(starttime)){
            CommonUtils.showToast(ActivityVIPJiDanHangQing.this, getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(endtime)){
            CommonUtils.showToast(ActivityVIPJiDanHangQing.this, getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }

        // Sends the city field from the last picker choice, not the diqu_edit text, so a city with
        // no names leaves it as an empty string.
        getData(city,starttime,endtime);
    }

    /**
     * Builds a new picker dialog on each call; it opens only once the loader has reported
     * LOAD_SUCCESS.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ActivityVIPJiDanHangQing.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province= options1Items.size()>0?options1Items.get(options1).getPickerViewText():"";
                // Falls back to an empty string when there are no provinces or the chosen province
                // has no cities, which avoids an index error.
                city=options2Items.size()>0&&options2Items.get(options1).size()>0?options2Items.get(options1).get(option2):"";

                // The two names are joined with no separator only for display; the query does not
                // read this text.
                String area=province+city;
                diqu_edit.setText(area);
            }
        })
                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3)
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app))
                .setContentTextSize(16)
                .build();

        // Only the province and city levels are passed, so the county lists in options3Items are
        // not shown.
        pvOptions.setPicker(options1Items, options2Items);//省、市两级选择
        pvOptions.show();
    }

    /**
     * Runs on the worker thread. It reads province.json, converts each province entry into
     * JsonBean and builds the nested city and county name lists in the same order as the
     * provinces.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // For each city, its name goes into CityList and its county names into a list of their
            // own, keeping the index equal to the city's position.
            for (int c=0; c<jsonBean.get(i).city.size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).city.get(c).name;
                CityList.add(CityName);//添加城市
                ArrayList<JsonBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                city_AreaList.addAll(jsonBean.get(i).city.get(c).county);
                ArrayList<String> County_List=new ArrayList<>();
                for(int d=0;d<city_AreaList.size();d++){
                    County_List.add(city_AreaList.get(d).name);
                }
                Province_AreaList.add(County_List);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // A failure recorded by parseData is kept; otherwise reaching this point marks the data
        // ready.
        if(load_address_state!=LOAD_FAILED)
            load_address_state=LOAD_SUCCESS;
    }

    /**
     * Parses the JSON array one object at a time with Gson. On any exception it records
     * LOAD_FAILED and returns the entries parsed up to that point, so the list is never null.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and the toString
                // call then throws into the catch below.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(),JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            load_address_state=LOAD_FAILED;
        }
        return detail;
    }

    /**
     * Shows a progress dialog, builds a Retrofit client with a Gson converter, and sends the user
     * id, city and both date strings.
     */
    private void getData(String city, String start_time, String end_time){
        startProgressDialog(this);
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://api.farmdata.example/").
                addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        // The call is not stored, so it is not cancelled when the activity is destroyed.
        Call<HttpDataBean> call = httpInterface.getJiDanHangQing("App.Vips.GetEggsLog", CommonUtils.getYangZhiHuUserID(ActivityVIPJiDanHangQing.this), city, start_time, end_time);
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body()==null){
                    CommonUtils.showToast(ActivityVIPJiDanHangQing.this, response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // Beyond the HTTP response, ret in the body must be 200; any other value shows the
                // server's msg text.
                if(response.body().ret==200){
                    Type listType = new TypeToken<ArrayList<VIPHangQingData>>() {}.getType();
                    ArrayList<VIPHangQingData> list = new ArrayList<>();
                    Gson gson = new Gson();
                    list = gson.fromJson(response.body().data.items, listType);


                    // A null list from fromJson leaves the previous table content unchanged.
                    if(list!=null){

                        Column timeColumn = new Column("记录时间", "createtime");
                        Column countColumn = new Column("成交件数", "packnum");
                        Column numColumn = new Column("成交重量(斤)", "weight");
                        Column priceColumn = new Column("单价(斤/元)", "price");
                        // Four columns bound to the VIPHangQingData fields createtime, packnum,
                        // weight and price, with an empty table title that stays hidden.
                        TableData<VIPHangQingData> tableData=new TableData<>("",list,timeColumn,countColumn,numColumn,priceColumn);

                        tableData.setShowCount(false);
                        table.setTableData(tableData);
                    }
                }else{
                    CommonUtils.showToast(ActivityVIPJiDanHangQing.this, response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Closes the progress dialog and shows the exception text in a toast.
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPJiDanHangQing.this, t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both date pickers after the superclass teardown.
        if (null != mStartDatePicker) {
            mStartDatePicker.onDestroy();
        }
        if (null != mEndDatePicker) {
            mEndDatePicker.onDestroy();
        }
    }
}
