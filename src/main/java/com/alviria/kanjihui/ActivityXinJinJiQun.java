/*
 * Form screen that collects five inputs and submits them through HttpInterface.xinjinjiqun. It
 * takes a choice from GetJiSheDataUtil's dialog, a choice from a list fetched with
 * HttpInterface.getJiMiao, a date from CustomDatePicker and two typed values. onCreate wires the
 * views, the date picker and the selection callback in that order. The two pickers store the
 * chosen objects in select_jishe_data and select_jimiao_data, and the submit sends their id
 * fields, while the date and the two typed fields are sent as text. The fetched list is cached
 * after the first reply with ret 200, and the date picker is released in onDestroy.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiMiaoData;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityXinJinJiQun extends BaseActivity{
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private TextView jishe_mingcheng_edit;
    private TextView jimiaopinzhong_edit;
    private TextView jinsheriqi_edit;
    private EditText dangqianriling_edit;
    private EditText jinjishuliang_edit;

    /**
     * Set only by the GetJiSheDataUtil callback and by showJiMiao's picker. xinjinjiqun reads
     * their id, so they have to be filled through those pickers before commit.
     */
    private JiSheData select_jishe_data;
    private JiMiaoData select_jimiao_data;

    /**
     * Created in initDatePicker and released in onDestroy. The date click handler relies on
     * initDatePicker having run in onCreate.
     */
    private CustomDatePicker datePicker;

    private GetJiSheDataUtil getNewJiSheDataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinjin_jiqun);

        initView();
        initDatePicker();
        initJiSheDataUtil();
    }

    /**
     * Registers the callback through which GetJiSheDataUtil reports the user's choice. Only
     * selectJiSheData stores anything here, and the autoRetureData body is empty.
     */
    private void initJiSheDataUtil(){
        getNewJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface =
                new GetJiSheDataUtil.SelectJiSheInterface() {
                    @Override
                    public void selectJiSheData(JiSheData jiSheData) {
                        select_jishe_data = jiSheData;
                    }

                    @Override
                    public void autoRetureData(JiSheData jiSheData) {

                    }
                };
        getNewJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initView(){

        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.xinjin_jiqun);
        right_txt.setVisibility(View.GONE);

        jishe_mingcheng_edit = findViewById(R.id.jishe_mingcheng_edit);
        jimiaopinzhong_edit = findViewById(R.id.jimiaopinzhong_edit);
        jinsheriqi_edit = findViewById(R.id.jinsheriqi_edit);
        dangqianriling_edit = findViewById(R.id.dangqianriling_edit);
        jinjishuliang_edit = findViewById(R.id.jinjishuliang_edit);

        back_img.setOnClickListener(onClickListener);
        jishe_mingcheng_edit.setOnClickListener(onClickListener);
        jimiaopinzhong_edit.setOnClickListener(onClickListener);
        jinsheriqi_edit.setOnClickListener(onClickListener);
        findViewById(R.id.commit).setOnClickListener(onClickListener);
    }

    private void initDatePicker() {
        // The selectable range runs from a fixed start date to the moment the picker is built, so
        // no later date can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // Prefills the field with the current date in the same string format the picker callback
        // writes, so the date check on commit passes even if the picker is never opened.
        jinsheriqi_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));

        // 通过时间戳初始化日期，毫秒级别
        datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                jinsheriqi_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 只选择日期，不显示时分
        datePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        datePicker.setScrollLoop(false);
        // 隐藏动画
        datePicker.setCanShowAnim(false);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.jishe_mingcheng_edit:
                    getJiShe();
                    break;
                case R.id.jimiaopinzhong_edit:
                    getJiMiao();
                    break;
                case R.id.jinsheriqi_edit:
                    // Passes the field's current text to show. onTimeSelected writes the chosen
                    // date back in the same format.
                    datePicker.show(jinsheriqi_edit.getText().toString());
                    break;
                case R.id.commit:
                    String jishe_mingcheng = jishe_mingcheng_edit.getText().toString();
                    String jimiaopinzhong = jimiaopinzhong_edit.getText().toString();
                    String jinsheriqi = jinsheriqi_edit.getText().toString();
                    String dangqianriling = dangqianriling_edit.getText().toString();
                    String jinjishuliang = jinjishuliang_edit.getText().toString();

                    // Checks run in form order, and only the first empty field is reported. For
                    // example, a chosen selection with an empty jimiaopinzhong_edit shows
                    // jimiaopinzhong_hint and sends nothing. The first two fields are only checked
                    // here, because their ids come from the stored selections.
                    if(TextUtils.isEmpty(jishe_mingcheng))
                        CommonUtils.showToast(ActivityXinJinJiQun.this, R.string.shurujishe_mingcheng, 0);
                    else if(TextUtils.isEmpty(jimiaopinzhong))
                        CommonUtils.showToast(ActivityXinJinJiQun.this, R.string.jimiaopinzhong_hint, 0);
                    else if(TextUtils.isEmpty(jinsheriqi))
                        CommonUtils.showToast(ActivityXinJinJiQun.this, R.string.jinsheriqi_hint, 0);
                    else if(TextUtils.isEmpty(dangqianriling))
                        CommonUtils.showToast(ActivityXinJinJiQun.this, R.string.shurudangqianriling, 0);
                    else if(TextUtils.isEmpty(jinjishuliang))
                        CommonUtils.showToast(ActivityXinJinJiQun.this, R.string.shurujinjishuliang, 0);
                    else
                        xinjinjiqun(jinsheriqi,dangqianriling,jinjishuliang);
                    break;
            }
        }
    };

    //选择鸡舍
    private void getJiShe(){
        // Hands the dialog jishe_mingcheng_edit to fill. The chosen data reaches select_jishe_data
        // through the callback set in initJiSheDataUtil.
        getNewJiSheDataUtil.ShowJiSheDialog(ActivityXinJinJiQun.this,jishe_mingcheng_edit, "0",false);
    }

    /**
     * Null until the first fetch with ret 200. A failed or non-200 fetch leaves it null, so the
     * next tap sends the request again.
     */
    private ArrayList<JiMiaoData> jiMiaoDataArrayList;
    /**
     * Display names built from jiMiaoDataArrayList in the same order, so index i in both lists
     * refers to the same entry.
     */
    private ArrayList<String> jimiao_spinners = new ArrayList<>();

    private void getJiMiao(){
        // Only the first successful fetch goes to the server; later taps reuse the cached lists.
        if(jiMiaoDataArrayList == null)
        {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            httpInterface.getJiMiao("App.Chicken.GetChickenBrandList",CommonUtils.getYangZhiHuUserID(ActivityXinJinJiQun.this)).
                    enqueue(new retrofit2.Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if (response.body() == null) {
                                CommonUtils.showToast(ActivityXinJinJiQun.this, response.message(), 0);
                                return;
                            }
                            if (response.body().ret == 200){

                                Type listType = new TypeToken<ArrayList<JiMiaoData>>() {}.getType();
                                // data.items is parsed through a TypeToken because a generic
                                // ArrayList<JiMiaoData> type cannot be named with a plain class
                                // literal.
                                jiMiaoDataArrayList = new Gson().fromJson(response.body().data.items, listType);
                                // An empty list is still cached, so later taps show the no_jimiao
                                // toast from the cached branch without asking the server again.
                                if (jiMiaoDataArrayList.size() == 0) {
                                    CommonUtils.showToast(ActivityXinJinJiQun.this, getString(R.string.no_jimiao), 0);
                                } else {
                                    // Cleared before refilling so the names stay aligned with the
                                    // freshly parsed list.
                                    jimiao_spinners.clear();
                                    for (int i = 0; i < jiMiaoDataArrayList.size(); i++) {
                                        jimiao_spinners.add(jiMiaoDataArrayList.get(i).brandname);
                                    }
                                    showJiMiao(jimiao_spinners);
                                }
                            }
                            else
                                CommonUtils.showToast(ActivityXinJinJiQun.this, response.body().msg, 0);
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            CommonUtils.showToast(ActivityXinJinJiQun.this, t.toString(), 0);
                        }
                    });
        }
        else
        {
            // Cached path, so no request is made. An empty name list means the last successful
            // fetch returned no entries.
            if(jimiao_spinners.size() == 0){
                CommonUtils.showToast(ActivityXinJinJiQun.this, getString(R.string.no_jimiao), 0);
            }
            else
                showJiMiao(jimiao_spinners);
        }
    }

    /**
     * Builds a new ContentPicker over the names on every call. The picked index is used in both
     * lists: picking index 2 shows the third brandname and stores the third JiMiaoData.
     */
    private void showJiMiao(final ArrayList<String> jimiao_spinners){
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int i) {
                jimiaopinzhong_edit.setText(jimiao_spinners.get(i));
                select_jimiao_data = jiMiaoDataArrayList.get(i);
            }
        };

        ContentPicker contentPicker = new ContentPicker(ActivityXinJinJiQun.this, callback,
                jimiao_spinners);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }

    /**
     * Sends the stored selections' ids together with the three form strings exactly as entered. No
     * number parsing or date conversion happens on the client.
     */
    private void xinjinjiqun(String jinsheriqi,String dangqianriling,String jinjishuliang){

        startProgressDialog(ActivityXinJinJiQun.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        httpInterface.xinjinjiqun("App.Chicken.AddGorup",CommonUtils.getYangZhiHuUserID(ActivityXinJinJiQun.this),
                select_jishe_data.id,select_jimiao_data.id,jinsheriqi,dangqianriling,jinjishuliang).
                enqueue(new retrofit2.Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        // Dismissed first, so the progress dialog goes away on every reply.
                        stopProgressDialog();
                        if (response.body() == null) {
                            CommonUtils.showToast(ActivityXinJinJiQun.this, response.message(), 0);
                            return;
                        }
                        if(response.body().ret == 200)
                        {
                            // With ret 200, the screen shows xinjinjiqun_success and finishes only
                            // when data.code is 1, returning to the previous screen.
                            if(response.body().data.code == 1){
                                CommonUtils.showToast(ActivityXinJinJiQun.this, getString(R.string.xinjinjiqun_success), 0);
                                finish();
                            }
                        }
                        else
                            CommonUtils.showToast(ActivityXinJinJiQun.this, response.body().msg, 0);
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        stopProgressDialog();
                        // Network or conversion errors land here, and the toast shows the
                        // throwable's toString.
                        CommonUtils.showToast(ActivityXinJinJiQun.this, t.toString(), 0);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Releases the date picker before the activity is torn down. The null check covers a
        // destroy that happens before initDatePicker assigned it.
        if(datePicker != null)
            datePicker.onDestroy();
        super.onDestroy();
    }
}
