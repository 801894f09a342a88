/*
 * Lets the user pick a region, a category and a date range, then queries a remote endpoint and
 * shows the returned quotes in a striped table. onCreate builds the views, sets up the two date
 * pickers and starts a background thread that parses the bundled province.json into three parallel
 * lists (provinces, cities per province, areas per city) and advances load_address_state. The
 * region picker opens only after that state reaches LOAD_SUCCESS. Its selection lands in the
 * province, city and area fields, which getData sends along with the category id taken from the
 * category view's tag and the two date strings.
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
import com.alviria.kanjihui.databean.BaoJiaHuiZongData;
import com.alviria.kanjihui.databean.HangQingZhongLeiData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetHangQingZhongLeiUtil;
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

public class ActivityVIPBaoJiaHuiZong extends BaseActivity {
    private TextView diqu_edit;
    private Button chaxun;
    private TextView siliaozhonglei_edit,start_time,end_time;
    private SmartTable<BaoJiaHuiZongData> table;
    /**
     * The three lists run in parallel: options2Items.get(i) holds the cities of province
     * options1Items.get(i), and options3Items.get(i).get(c) holds the areas of city c in that
     * province. They are written by the loader thread and read by the picker.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Volatile so the main thread sees the loader thread's writes. It is -1 before loading starts,
     * LOADING_DATA while parsing, then LOAD_SUCCESS or LOAD_FAILED.
     */
    volatile int load_address_state = -1;
    private static final int LOADING_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAILED = 3;
    private CustomDatePicker mStartDatePicker,mEndDatePicker;
    /**
     * Set only when the user confirms a choice in the region picker; getData passes them to the
     * request as they stand.
     */
    private String province, city, area;
    private GetHangQingZhongLeiUtil getHangQingZhongLeiUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_baojiahuizong);
        initView();
        // Reading and parsing the asset happen off the main thread; until this finishes, taps on
        // the region field do nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state = LOADING_DATA;
                initJsonData();
            }
        }).start();
        initDatePicker();
        getHangQingZhongLeiUtil = new GetHangQingZhongLeiUtil();
    }
    private void initDatePicker() {
        // Both pickers share this range, from the fixed start date to the moment the activity was
        // created, so dates after creation can't be chosen until the screen is reopened.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        final long endTimestamp = System.currentTimeMillis();

        // The initial start text is DateFormatUtils.preMonth applied to the current time with -1;
        // this text is what getData sends and what the picker reopens at.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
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


        // The end field starts at today's date in the same format that the picker callback writes.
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
    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.dazongshangpin_jiage);
        diqu_edit = (TextView) findViewById(R.id.diqu_edit);
        diqu_edit.setOnClickListener(onClickListener);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        siliaozhonglei_edit = (TextView) findViewById(R.id.siliaozhonglei_edit);
        siliaozhonglei_edit.setOnClickListener(onClickListener);

        // The sequence and title settings hide the row and column index bars and the table title,
        // so only the column headers and data show.
        table = (SmartTable<BaoJiaHuiZongData>) findViewById(R.id.table);
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20);
        table.getConfig().setShowTableTitle(false);
        int textColor = ContextCompat.getColor(ActivityVIPBaoJiaHuiZong.this, R.color.bg_app);
        FontStyle columnTitleStyle = new FontStyle();  //字体样式
        columnTitleStyle.setTextColor(textColor);
        table.getConfig().setColumnTitleStyle(columnTitleStyle);
        // Tints odd rows with base_lvse3 and returns 0 for even rows, so rows 1, 3, 5 are shaded
        // and rows 0, 2, 4 get no tint.
        BaseCellBackgroundFormat baseCellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {

            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(ActivityVIPBaoJiaHuiZong.this, R.color.base_lvse3);
                }
                return 0;
            }
        };
        table.getConfig().setContentCellBackgroundFormat(baseCellBackgroundFormat);
    }
    /**
     * Builds a fresh picker on each call and fills it with the three parallel lists from
     * initJsonData.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ActivityVIPBaoJiaHuiZong.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                city = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";

                area = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";
                String tx = province + city + area;
                diqu_edit.setText(tx);
            }
        })
                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3f)
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app))
                .setContentTextSize(16)
                .build();
        // The picker uses the first-level index to pick the city list and both indices to pick the
        // area list, which relies on the lists being built in the same order.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }
    /**
     * Walks each province, then each of its cities, copying names into nested lists so that
     * options2Items and options3Items line up with options1Items by index.
     */
    private void initJsonData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Each city's area list is appended to Province_AreaList at the same position the city
            // takes in CityList, so index c means the same city in both.
            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).city.get(c).name);//添加城市
                ArrayList<JsonBean.AreaBean> City_AreaList = new ArrayList<>();

                City_AreaList.addAll(jsonBean.get(i).city.get(c).county);

                ArrayList<String> area_msg = new ArrayList<>();
                for (int j = 0; j < City_AreaList.size(); j++) {
                    String AreaName = City_AreaList.get(j).name;
                    area_msg.add(AreaName);
                }
                Province_AreaList.add(area_msg);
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
        // Keeps LOAD_FAILED if parseData set it, so a parse error isn't overwritten by success;
        // the region picker then stays closed.
        if (load_address_state != LOAD_FAILED)
            load_address_state = LOAD_SUCCESS;
    }
    /**
     * Parses the JSON array element by element with Gson; on any exception it returns the entries
     * parsed so far and marks the load as failed.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            load_address_state = LOAD_FAILED;
        }
        return detail;
    }
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.diqu_edit:
                    // Taps before loading succeeds are ignored with no message.
                    if (load_address_state ==LOAD_SUCCESS)
                        showPickerView();
                    break;
                case R.id.siliaozhonglei_edit:
                    getHangQingZhongLeiUtil.showhangqingYuanLiaoDialog(ActivityVIPBaoJiaHuiZong.this, siliaozhonglei_edit);
                    break;
                case R.id.start_time:
                    // Passing the current text makes the picker open on the date already shown.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    getData();
                    break;
            }
        }
    };


    /**
     * Checks region, start date, end date and category in that order; the first empty one shows
     * its own toast and stops the request.
     */
    private void getData(){
        String diqu = diqu_edit.getText().toString();
        String start_timestamp = start_time.getText().toString();
        String end_timestamp = end_time.getText().toString();
        if (TextUtils.isEmpty(diqu)){
            CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, getString(R.string.diqu_null), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(start_timestamp)){
            CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(end_timestamp)){
            CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(siliaozhonglei_edit.getText().toString())){
            CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, getString(R.string.xuanzebaojiamingcheng), Toast.LENGTH_SHORT);
            return;
        }
        // The category dialog stores the chosen HangQingZhongLeiData as the view's tag; only its
        // id is sent.
        HangQingZhongLeiData baojiazhonglei = (HangQingZhongLeiData) siliaozhonglei_edit.getTag();
        // The progress dialog opened here is closed in both onResponse and onFailure, so every
        // outcome dismisses it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The first argument is the service method name the backend routes on; the dates go as the
        // displayed strings, not as numbers.
        httpInterface.getBaoJiaHuiZong("App.Vips.GetMarkets",baojiazhonglei.id,province,city,area,start_timestamp,end_timestamp).enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body, as Retrofit gives for unsuccessful HTTP responses, is reported with
                // the HTTP status message.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret equal to 200 marks success in the response envelope; any other value shows
                // the server's msg instead.
                if (response.body().ret==200){
                    Type listType = new TypeToken<ArrayList<BaoJiaHuiZongData>>(){}.getType();
                    // data.items is converted again with a TypeToken, because Gson needs the
                    // generic element type to build BaoJiaHuiZongData rows.
                    ArrayList<BaoJiaHuiZongData> arrayList = new Gson().fromJson(response.body().data.items, listType);

                    // Each column's second argument is a BaoJiaHuiZongData field name looked up by
                    // string, so renaming that field leaves the column unbound.
                    Column<String> timeColumn = new Column<>("\u65e5\u671f", "createtime");
                    Column<String> userColumn = new Column<>("\u62a5\u4ef7\u5546", "maker");
                    Column<String> priceColumn = new Column<>("\u62a5\u4ef7(\u5143)","price");
                    Column<String> danweiColumn = new Column<>("\u5355\u4f4d","unit");
                    Column<String> xintuColumn = new Column<String>("\u79cd\u7c7b","catename");
                    // The empty title matches the hidden table title; setTableData replaces
                    // whatever the previous query showed.
                    TableData<BaoJiaHuiZongData> tableData = new TableData<BaoJiaHuiZongData>("", arrayList, timeColumn,userColumn,priceColumn,danweiColumn,xintuColumn);
                    tableData.setShowCount(false);
                    table.setTableData(tableData);

                }else{
                    CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network or conversion failures show the throwable's text to the user.
                CommonUtils.showToast(ActivityVIPBaoJiaHuiZong.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mStartDatePicker!=null)
            mStartDatePicker.onDestroy();
        if(mEndDatePicker!=null)
            mEndDatePicker.onDestroy();
    }
}
