/*
 * Shows an egg-production report for one selected house in a SmartTable, queried by a date range
 * and a period type. onCreateView builds the views, registers the house-selection callbacks and
 * opens the house dialog with true. When autoRetureData delivers a house, it fills the name,
 * builds both date pickers around that house's nowdays and queries at once. chaxun checks the
 * chosen house and the two date texts, then getData posts them with type and rebuilds the columns
 * from the reply. The pickers stay null until a house arrives that way, so taps on the dates do
 * nothing before then.
 */
package com.alviria.kanjihui.raisechicken.shengchanxingneng;

import android.os.Bundle;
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
import com.alviria.kanjihui.databean.ChanDanXingNengData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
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
 * 产蛋性能报表
 */
public class ChanDanXingNengFragment2 extends BaseMainFragment {

    private LinearLayout xuanze_jishe_layout;

    private TextView start_time,end_time,jishe_txt,pinzhong_txt,rushezhishu_txt;
    private Button chaxun;

    private RadioGroup zhouqi_radiogroup;

    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Written by both selection callbacks. chaxun refuses to query while it is still null.
     */
    private JiSheData select_jishe_data;

    /**
     * Created only in initDatePicker, so onClick null-checks them before calling show.
     */
    private CustomDatePicker mStartDatePicker,mEndDatePicker;

    private SmartTable<ChanDanXingNengData> table;
    /**
     * Replaced by a newly parsed list on each successful reply rather than appended to.
     */
    private ArrayList<ChanDanXingNengData> chanDanXingNengDataArrayList = new ArrayList<>();
    /**
     * Holds "1" (ri_radiobtn) or "2" (zhou_radiobtn). It is sent with the request and read again
     * in the response callback to choose the column set.
     */
    private String type = "1";

    /**
     * The arguments Bundle is empty, so the fragment reads no arguments.
     */
    public static ChanDanXingNengFragment2 newInstance() {
        Bundle args = new Bundle();
        ChanDanXingNengFragment2 fragment = new ChanDanXingNengFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initJiSheDataUtil and the dialog call, because the callbacks
        // write into jishe_txt and start_time, which must already be found.
        View view = inflater.inflate(R.layout.fragment_chandan_xingneng2, container, false);

        initView(view);
        initJiSheDataUtil();
        getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,true);

        return view;
    }

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        // selectJiSheData only records the house, with no query and no picker rebuild.
        // autoRetureData also shows the name, resets both date ranges and queries immediately.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data=jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
                jishe_txt.setText(jiSheData.name);
                // nowdays is parsed with Integer.valueOf in initDatePicker, so a non-numeric value
                // throws NumberFormatException there.
                initDatePicker(jiSheData.nowdays);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initDatePicker(String nowdays) {

        // The two offsets always sum to 730. For example, nowdays "100" gives getOldDate(100) and
        // getNextDate(630).
        String oldDate = DateFormatUtils.getOldDate(Integer.valueOf(nowdays));
        String nextDate = DateFormatUtils.getNextDate(730-Integer.valueOf(nowdays));


        // Both bounds are shared by the start and end pickers, so each picker offers the same
        // selectable range.
        long begin_time = DateFormatUtils.str2Long(oldDate, false);
        long last_time = DateFormatUtils.str2Long(nextDate, false);

        //一个月前
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
        // The picker callback writes the chosen date back into start_time. chaxun reads the date
        // only from that text, not from the picker.
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, begin_time, last_time);

        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);

        // The end date defaults to today, formatted the same way as the picker output.
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, begin_time, last_time);

        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);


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


        table = view.findViewById(R.id.table);
        // Fixed X and Y sequences are enabled while the sequences themselves are hidden.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        int bg_app = ContextCompat.getColor(getActivity(), R.color.bg_app);
        FontStyle columnTitleFontStyle = new FontStyle();
        columnTitleFontStyle.setTextColor(bg_app);
        table.getConfig().setColumnTitleStyle(columnTitleFontStyle);
        // For odd rows, the getBackGroundColor override returns base_lvse3. Rows 0, 2, 4 get 0 and
        // rows 1, 3, 5 are tinted, which gives alternating stripes.
        BaseCellBackgroundFormat cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>(){

            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if (cellInfo.row%2==1){
                    return ContextCompat.getColor(getContext(), R.color.base_lvse3);
                }
                return 0;
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);


        // Any checked id other than the two buttons leaves type unchanged.
        zhouqi_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.ri_radiobtn){
                    type = "1";
                }else if (i==R.id.zhou_radiobtn){
                    type = "2";
                }
            }
        });

        // This is checked after the listener is registered, so the listener runs and sets type to
        // "1", matching the field default.
        RadioButton ri_radiobtn = view.findViewById(R.id.ri_radiobtn);
        ri_radiobtn.setChecked(true);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the dates reopen their picker at the date currently shown in the text.
            switch (v.getId()){
                case R.id.start_time:
                    if (mStartDatePicker != null) {
                        mStartDatePicker.show(start_time.getText().toString());
                    }
                    break;
                case R.id.end_time:
                    if (mEndDatePicker != null) {
                        mEndDatePicker.show(end_time.getText().toString());
                    }
                    break;
                case R.id.xuanze_jishe_layout:
                    // The dialog is opened here with false, while onCreateView opens it with true.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(),jishe_txt,null,false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;

            }
        }
    };

    /**
     * The checks run in order: house, then start, then end. Only the first failure is toasted, and
     * the request is skipped.
     */
    private void chaxun(){

        String start = start_time.getText().toString();
        String end = end_time.getText().toString();

        if (select_jishe_data==null){
            CommonUtils.showToast(getActivity(),getString(R.string.shurujishe_mingcheng),0);
            return;
        }
        if (TextUtils.isEmpty(start)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_kaishishijian),0);
            return;
        }
        if (TextUtils.isEmpty(end)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_zhongzhishijian),0);
            return;
        }
        // The house id comes from the stored JiSheData, not from the text shown in jishe_txt.
        getData(select_jishe_data.id,start,end);
    }

    private void getData(String jiSheId,String start_time,String end_time){

        // The dialog is stopped at the top of both onResponse and onFailure, before the detach
        // check, so it is dismissed even when the fragment has left its activity.
        startProgressDialog(getActivity());

        // A new Retrofit instance and a new HttpInterface are built on every query.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpClient = retrofit.create(HttpInterface.class);

        // The first argument names the server method. It is followed by the user id from
        // CommonUtils, the house id, type and the two date strings.
        Call<HttpDataBean> call = httpClient.getChanDanXingNeng(
                "App.Forms.GetEggPerfor",
                CommonUtils.getYangZhiHuUserID(getActivity()),jiSheId,type,start_time,end_time);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // The callback can arrive after the fragment is detached. Returning here avoids
                // using a null activity for toasts and getString.
                if (getActivity() == null) {
                    return;
                }
                // A null body means Retrofit could not convert a successful body. The HTTP status
                // message is shown instead.
                if (response.body()==null){
                    CommonUtils.showToast(getActivity(),response.message(),0);
                    return;
                }
                // There are two levels of status: the outer ret must be 200 and the inner
                // data.code must be 1. Otherwise the msg from the level that failed is toasted.
                if (response.body().ret==200){
                    if (response.body().data.code==1){
                        // This local Type shadows the type field, which is why the checks below
                        // qualify the field with ChanDanXingNengFragment2.this.
                        Type type = new TypeToken<ArrayList<ChanDanXingNengData>>(){}.getType();
                        // items is parsed with Gson into a fresh list, using the TypeToken to keep
                        // the generic element type.
                        chanDanXingNengDataArrayList = new Gson().fromJson(response.body().data.items,type);
                        // The brand name and the starting total fill format placeholders in string
                        // resources.
                        pinzhong_txt.setText(String.format(getString(R.string.pingzhong),response.body().data.brandname));
                        rushezhishu_txt.setText(String.format(getString(R.string.rushezhishu),response.body().data.starttotal));

                        TableData<ChanDanXingNengData> tableData;
                        // If type is neither "1" nor "2", no table data is set and the previous
                        // table stays on screen.
                        if (ChanDanXingNengFragment2.this.type.equals("1")){

                            // The second Column argument is the ChanDanXingNengData field that
                            // SmartTable reads for each cell. Fixing days keeps that column
                            // visible while the table scrolls sideways.
                            Column<String> days=new Column<>("日龄(天)","days");
                            days.setFixed(true);
                            Column<String> chickentotal=new Column<>("存栏只数(只)","chickentotal");
                            Column<String> dayoutnum=new Column<>("当日淘汰鸡(只)","dayoutnum");
                            Column<String> normoutnum=new Column<>("标准日淘汰鸡(只)","normoutnum");
                            Column<String> outnum=new Column<>("累计淘汰鸡(只)","outnum");
                            Column<String> eggnum=new Column<>("日产蛋量(枚)","eggnum");
                            Column<String> eggrate=new Column<>("日产蛋率(%)","eggrate");
                            Column<String> normeggnum=new Column<>("标准日产蛋量(枚)","normeggnum");
                            Column<String> normeggrate=new Column<>("标准日产蛋率(%)","normeggrate");
                            Column<String> weight=new Column<>("累计蛋重(斤)","weight");
                            Column<String> eggnums=new Column<>("累计蛋数(枚)","eggnums");
                            Column<String> averageegg=new Column<>("每只鸡总蛋数(枚)","averageegg");
                            Column<String> averageweight=new Column<>("平均蛋重(g)","averageweight");
                            Column<String> normweight=new Column<>("标准蛋重(g)","normweight");
                            Column<String> chickenegg_weight=new Column<>("每只鸡总蛋重(斤)","chickenegg_weight");

                            // The column order passed here is the display order. In this set
                            // normeggnum comes before eggrate.
                            tableData = new TableData<>("",chanDanXingNengDataArrayList,days,chickentotal,dayoutnum,normoutnum,outnum,eggnum,normeggnum,eggrate,normeggrate,weight,eggnums,averageegg,averageweight,normweight,chickenegg_weight);
                            tableData.setShowCount(false);

                            table.setTableData(tableData);

                        }else if (ChanDanXingNengFragment2.this.type.equals("2")){

                            // The fields are the same as in the first set, but the header text
                            // differs. Weight headers use kg instead of the unit in the first set.
                            Column<String> days=new Column<>("周龄(天)","days");
                            days.setFixed(true);
                            Column<String> chickentotal=new Column<>("存栏只数(只)","chickentotal");
                            Column<String> dayoutnum=new Column<>("当周淘汰鸡(只)","dayoutnum");
                            Column<String> normoutnum=new Column<>("标准周淘汰鸡(只)","normoutnum");
                            Column<String> outnum=new Column<>("累计淘汰鸡(只)","outnum");
                            Column<String> eggnum=new Column<>("周产蛋量(枚)","eggnum");
                            Column<String> eggrate=new Column<>("周产蛋率(%)","eggrate");
                            Column<String> normeggnum=new Column<>("标准周产蛋量(枚)","normeggnum");
                            Column<String> normeggrate=new Column<>("标准周产蛋率(%)","normeggrate");
                            Column<String> weight=new Column<>("累计蛋重(kg)","weight");
                            Column<String> eggnums=new Column<>("累计蛋数(枚)","eggnums");
                            Column<String> averageegg=new Column<>("每只鸡总蛋数(枚)","averageegg");
                            Column<String> averageweight=new Column<>("平均蛋重(g)","averageweight");
                            Column<String> normweight=new Column<>("标准蛋重(g)","normweight");
                            Column<String> chickenegg_weight=new Column<>("每只鸡总蛋重(kg)","chickenegg_weight");

                            // Unlike the first set, eggrate comes directly after eggnum and before
                            // normeggnum.
                            tableData = new TableData<>("",chanDanXingNengDataArrayList,days,chickentotal,dayoutnum,normoutnum,outnum,eggnum,eggrate,normeggnum,normeggrate,weight,eggnums,averageegg,averageweight,normweight,chickenegg_weight);
                            tableData.setShowCount(false);

                            table.setTableData(tableData);
                        }
                    }else {
                        CommonUtils.showToast(getActivity(),response.body().data.msg,0);
                    }
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg,0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                // On failure, the throwable's toString, including its class name, is shown
                // directly to the user.
                CommonUtils.showToast(getActivity(),t.toString(),0);
            }
        });
    }

}
