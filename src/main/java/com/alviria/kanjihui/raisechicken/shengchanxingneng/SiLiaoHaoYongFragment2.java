/*
 * Runs a feed-consumption report for one selected chicken house and shows it in a SmartTable.
 * onCreateView builds the views, registers the selection callbacks and opens the house dialog.
 * When GetJiSheDataUtil calls autoRetureData, the fragment stores the house, builds both date
 * pickers from its nowdays value and queries at once. chaxun checks the selection and the two date
 * texts, then getData sends them with the current type and fills the table from the parsed items.
 * The fields select_jishe_data, type and the two date TextViews hold the state that these steps
 * share.
 */
package com.alviria.kanjihui.raisechicken.shengchanxingneng;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.SiLiaoHaoYongData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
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
 * 说明：饲料耗用
 */

public class SiLiaoHaoYongFragment2 extends BaseMainFragment{

    private TextView start_time ,end_time,jishe_txt,pinzhong_txt,rushezhishu_txt;
    private LinearLayout xuanze_jishe_layout;
    private GetJiSheDataUtil getJiSheDataUtil;
    private Button chaxun;
    private SmartTable<SiLiaoHaoYongData> table;
    /**
     * Replaced by a new list on each successful response, so the table is never built from rows of
     * an older query.
     */
    private ArrayList<SiLiaoHaoYongData> siLiaoHaoYongDataArrayList = new ArrayList<>();
    private RadioGroup zhouqi_radiogroup;
    /**
     * Read twice: when the request is built in getData, and again in onResponse to pick the column
     * titles, so both reads use whatever the radio group holds at that moment.
     */
    private String type = "1"; //类型：1：日报表、2：周报表

    /**
     * The Bundle is attached empty; nothing in this fragment reads arguments back.
     */
    public static SiLiaoHaoYongFragment2 newInstance() {

        Bundle args = new Bundle();

        SiLiaoHaoYongFragment2 fragment = new SiLiaoHaoYongFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_siliao_haoyong2,container,false);
        // initView must run first, because autoRetureData writes jishe_txt, start_time and
        // end_time, and chaxun reads them.
        initView(view);
        // The callback interface has to be registered before the dialog opens on the next line, or
        // the first selection would not reach this fragment.
        initJiSheDataUtil();//初始化集社选择的方法
        // The startup call passes true, while the click handler passes false; only the callbacks
        // below decide what this fragment does with the result.
        getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,true);
        return  view;
    }


    /**
     * Stays null until one of the two callbacks fires; while it is null, chaxun shows a toast and
     * sends no request.
     */
    private JiSheData select_jishe_data ;

    /**
     * 初始化 获取集社 的方法
     */
    private void initJiSheDataUtil(){
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            // Only stores the chosen house; it does not rebuild the pickers or query, so the user
            // must press the query button afterwards.
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                //保存选中的集社数据
                select_jishe_data = jiSheData;
            }

            // Unlike selectJiSheData, this path also shows the name, builds the date pickers and
            // queries right away, so the table fills without any tap.
            @Override
            public void autoRetureData(JiSheData jiSheData){
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);

                initDatePicker(jiSheData.nowdays);

                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectInterface);
    }

    /**
     * 日期 选择框
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;
    /**
     * days is parsed with Integer.valueOf, so a null or non-numeric nowdays throws
     * NumberFormatException. The two offsets always add to 730: days = 100 gives getOldDate(100)
     * and getNextDate(630). Both pickers share these bounds.
     */
    private void initDatePicker(String days) {
        String oldDate = DateFormatUtils.getOldDate(Integer.valueOf(days));
        String nextDate = DateFormatUtils.getNextDate(730-Integer.valueOf(days));
        long beginTimestamp = DateFormatUtils.str2Long(oldDate, false);
        long endTimestamp = DateFormatUtils.str2Long(nextDate, false);

        // Prefills the start field before the picker exists, so chaxun has a start date even if
        // the user never opens the picker.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText( DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mStartDatePicker.setCanShowPreciseTime(false); // 不显示时和分
        mStartDatePicker.setScrollLoop(false); // 不允许循环滚动
        mStartDatePicker.setCanShowAnim(false); // 不允许动画

        // The end field starts as today's date, formatted without time, to match the picker's
        // date-only mode.
        end_time.setText( DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText( DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false); // 不显示时和分
        mEndDatePicker.setScrollLoop(false); // 不允许循环滚动
        mEndDatePicker.setCanShowAnim(false); // 不允许动画

    }


    private void initView(View view){

        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);

        jishe_txt = view.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = view.findViewById(R.id.xuanze_jishe_layout);

        chaxun = view.findViewById(R.id.chaxun);

        pinzhong_txt = view.findViewById(R.id.pinzhong_txt);
        rushezhishu_txt = view.findViewById(R.id.rushezhishu_txt);

        zhouqi_radiogroup = view.findViewById(R.id.zhouqi_radiogroup);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        //第一步：初始化所有配置
        table = view.findViewById(R.id.table);
        // Row and column sequence headers are hidden; only the data columns and their titles are
        // drawn.
        table.getConfig().setShowXSequence(false)
                .setShowYSequence(false)
                .setFixedXSequence(true)
                .setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20)
                .setColumnTitleVerticalPadding(20)
                .setShowTableTitle(false);

        // Column titles take the app's bg_app color through a shared FontStyle.
        int f_color = ContextCompat.getColor(getActivity(),R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(f_color);
        table.getConfig().setColumnTitleStyle(fontStyle);

        //设置条纹状背景
        BaseCellBackgroundFormat backgroundFormat = new BaseCellBackgroundFormat<CellInfo>(){
            @Override
            public int getBackGroundColor(CellInfo cellInfo){
                int color = 0 ;
                if(cellInfo.row%2 == 1 ) color = ContextCompat.getColor(getContext(),R.color.base_lvse3);
                return color;
            }
        };
        table.getConfig().setContentCellBackgroundFormat(backgroundFormat);


        //点击事件
        zhouqi_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Only updates type; it does not re-query, so a new period shows only after the next
            // query.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.ri_radiobtn) {
                    type = "1";
                }
                if (checkedId == R.id.zhou_radiobtn) {
                    type = "2";
                }
            }
        });

        //设置默认 选择
        RadioButton radioButton = (RadioButton)view.findViewById(R.id.ri_radiobtn);
        // Runs after the listener is set, so the check fires onCheckedChanged and sets type to "1"
        // again, matching the field's default.
        radioButton.setChecked(true);
    }



    /**
     * 执行操作方法
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.start_time: //选择开始时间
                    // The pickers are created only in initDatePicker, which runs from
                    // autoRetureData; until then, taps on the date fields do nothing.
                    if (mStartDatePicker != null) {
                        // The current field text is passed so the picker opens on the date already
                        // shown.
                        mStartDatePicker.show(start_time.getText().toString());
                    }
                    break;

                case R.id.end_time: //选择结束时间
                    if (mEndDatePicker != null) {
                        mEndDatePicker.show(end_time.getText().toString());
                    }
                    break;

                case R.id.xuanze_jishe_layout: //选择集社
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,false);
                    break;

                case R.id.chaxun: //查询
                    chaxun();
                    break;
            }
        }
    };


    /**
     * 查询
     */
    private void chaxun(){
        // Checks run in order (house, then start, then end), and only the first missing item is
        // reported. No check compares start with end.
        String startDateTxt = start_time.getText().toString();
        String endDateTxt = end_time.getText().toString();
        if( select_jishe_data== null) {
            CommonUtils.showToast(getActivity(),getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(startDateTxt)){//开始时间不能空
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(endDateTxt)){ //结束时间不能空
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
        }else {
            getData(select_jishe_data.id, startDateTxt, endDateTxt);
        }
    }

    /**
     * 访问网络获得数据
     */
    private void getData(String jisheid,String sdate, String edate){
        // Shows the progress dialog; both onResponse and onFailure stop it before any other step,
        // including the early return when the fragment is detached.
        startProgressDialog(getActivity());
        // A new Retrofit instance and HttpInterface are built for every query.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/").
                addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the method name, the stored user id, the house id, the day/week type and the two
        // date strings exactly as they appear in the fields.
        Call<HttpDataBean> call = httpInterface.getSiLiaoHaoYong("App.Forms.GetFeedPerfor",
                CommonUtils.getYangZhiHuUserID(getActivity()),jisheid,type,sdate,edate);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // If the fragment has left its activity, the reply is dropped, since the toasts
                // and getString below need a context.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body null for non-2xx replies, so the HTTP status message is
                // shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Status is checked at two levels: ret must be 200, then data.code must be 1. Each
                // failure shows the message from its own level.
                int code = response.body().ret;
                if(code==200) {

                    if (response.body().data.code == 1) { //获得的状态


                        Type  type1 = new TypeToken<ArrayList<SiLiaoHaoYongData>>(){}.getType();
                        // Gson turns data.items into the row list through a TypeToken, because a
                        // plain class literal cannot carry the generic element type.
                        siLiaoHaoYongDataArrayList = new Gson().fromJson(response.body().data.items, type1);

                        // 第二步：设置表格数据，直接new出来即可
                        pinzhong_txt.setText(String.format(getString(R.string.pingzhong), response.body().data.brandname));
                        // The breed and start count are put into format strings from resources, so
                        // their placement follows the string definitions.
                        rushezhishu_txt.setText(String.format(getString(R.string.rushezhishu), response.body().data.starttotal));

                        // Both column sets bind the same twelve field names and differ only in
                        // titles. For example, days is shown as day age for "1" and as week age
                        // for "2". Any other type value leaves the table unchanged.
                        if(type.equals("1")) {

                            Column<String> c1 = new Column<>("日龄(天)", "days");
                            // The first column is fixed so the age stays visible while the wide
                            // table scrolls sideways.
                            c1.setFixed(true);

                            Column<String> c2 = new Column<>("存栏只数(只)", "chickentotal");

                            Column<String> c3 = new Column<>("日采食(g)", "dayfeed");

                            Column<String> c4 = new Column<>("标准日采食(g)", "normdayfeed");

                            Column<String> c5 = new Column<>("当日成本(元)", "daycost");

                            Column<String> c6 = new Column<>("当日耗用(kg)", "dayfoddertotal");

                            Column<String> c7 = new Column<>("累计成本(元)", "totalcost");

                            Column<String> c8 = new Column<>("累计耗用(kg)", "foddertotal");
                            Column<String> c9 = new Column<>("标准累计耗用(kg)", "normfoddertotal");

                            Column<String> c10 = new Column<>("每只鸡总成本(元)", "chicken_cost");
                            Column<String> c11 = new Column<>("每只鸡总耗用(kg)", "chicken_fodder");
                            Column<String> c12 = new Column<>("蛋成本(元/枚)", "egg_cost");

                            TableData<SiLiaoHaoYongData> tableData = new TableData<>("",
                                    siLiaoHaoYongDataArrayList, c1, c2, c3, c4, c5, c6, c7, c8, c9,c10,c11,c12);
                            // The count row is turned off, so only the data rows are drawn.
                            tableData.setShowCount(false);
                            // Replaces the whole table model, so old rows and columns disappear
                            // with each successful query.
                            table.setTableData(tableData);

                        }else if(type.equals("2")){

                            Column<String> c1 = new Column<>("周龄(周)", "days");
                            c1.setFixed(true);

                            Column<String> c2 = new Column<>("存栏只数(只)", "chickentotal");

                            Column<String> c3 = new Column<>("周采食(g)", "dayfeed");

                            Column<String> c4 = new Column<>("标准周采食(g)", "normdayfeed");

                            Column<String> c5 = new Column<>("当周成本(元)", "daycost");

                            Column<String> c6 = new Column<>("当周耗用(kg)", "dayfoddertotal");

                            Column<String> c7 = new Column<>("累计成本(元)", "totalcost");

                            Column<String> c8 = new Column<>("累计耗用(kg)", "foddertotal");
                            Column<String> c9 = new Column<>("标准累计耗用(kg)", "normfoddertotal");

                            Column<String> c10 = new Column<>("每只鸡总成本(元)", "chicken_cost");
                            Column<String> c11 = new Column<>("每只鸡总耗用(kg)", "chicken_fodder");
                            Column<String> c12 = new Column<>("蛋成本(元/枚)", "egg_cost");

                            TableData<SiLiaoHaoYongData> tableData = new TableData<>("",
                                    siLiaoHaoYongDataArrayList, c1, c2, c3, c4, c5, c6, c7, c8, c9,c10,c11,c12);
                            tableData.setShowCount(false);
                            table.setTableData(tableData);
                        }

                    } else {
                        // data.code was not 1, so the message inside data is shown.
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                }else{ //判断code
                    // ret was not 200, so the top-level message is shown.
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                // The raw exception text is shown to the user.
                CommonUtils.showToast(getActivity(),t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
