/*
 * Shows a form where the user picks two JiSheData records through separate GetJiSheDataUtil
 * dialogs, picks a date and types two values, then submits them all in one Retrofit call. A single
 * click listener routes every tappable view: the two pick fields open their dialogs, the date
 * field opens a CustomDatePicker, and the commit button validates all five fields before calling
 * jinqunzhuanshe. The dialog callbacks store the chosen records in select_older_jishe_data and
 * select_new_jishe_data, and their ids are read only at submit time. On a server success code the
 * screen shows a toast and finishes; otherwise it shows the server or transport message and stays
 * open.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityJiQunZhuanShe extends BaseActivity {

    /**
     * One listener shared by every clickable view wired in initView; the branch is chosen by view
     * id, so a view with no case here does nothing when tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.yuanlaijishe_edit:
                    getOlderJiShe();
                    break;
                case R.id.zhuanrujishe_edit:
                    getNewJiShe();
                    break;
                case R.id.zhuansheriqi_edit:
                    // Passes the field's current text so the picker opens on the date already
                    // shown, which initDatePicker seeds with today.
                    datePicker.show(zhuansheriqi_edit.getText().toString());
                    break;
                case R.id.commit:
                    // All five fields are read as plain strings and checked in order; the first
                    // empty one shows its prompt toast and ends the click, so the request is sent
                    // only when every field has text. The two typed values are not parsed here and
                    // go to the server as entered.
                    String yuanlaijishe = yuanlaijishe_edit.getText().toString();
                    String zhuanrujishe = zhuanrujishe_edit.getText().toString();
                    String zhuanchuriqi = zhuansheriqi_edit.getText().toString();
                    String dangqianriling = dangqianriling_edit.getText().toString();
                    String zhuanchushuliang = zhuanchushuliang_edit.getText().toString();
                    if (TextUtils.isEmpty(yuanlaijishe)) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, R.string.shurujishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The destination field reuses the same prompt resource as the source field.
                    if (TextUtils.isEmpty(zhuanrujishe)) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, R.string.shurujishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(zhuanchuriqi)) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, R.string.jinsheriqi_hint, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(dangqianriling)) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, R.string.shurudangqianriling, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(zhuanchushuliang)) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, R.string.zhuanchushuliang_hint, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The two pick fields are only checked for non-empty text here; the record ids
                    // sent come from the JiSheData saved by the dialog callbacks, not from this
                    // text.
                    jinqunzhuanshe(zhuanchuriqi, dangqianriling, zhuanchushuliang);
                    break;
            }
        }
    };
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TextView yuanlaijishe_edit;
    private TextView zhuanrujishe_edit;
    private TextView zhuansheriqi_edit;
    private EditText dangqianriling_edit;
    private EditText zhuanchushuliang_edit;

    /**
     * One util instance per pick field, so each keeps its own callback and writes to its own
     * selection field.
     */
    private GetJiSheDataUtil getNewJiSheDataUtil;
    private GetJiSheDataUtil getOlderJiSheDataUtil;
    private CustomDatePicker datePicker;
    /**
     * Last records chosen in each dialog; written by the callbacks set in initJiSheDataUtil and
     * read by jinqunzhuanshe for their ids.
     */
    private JiSheData select_older_jishe_data;
    private JiSheData select_new_jishe_data;

    /**
     * initView must run first because initDatePicker writes the default date into
     * zhuansheriqi_edit, which only initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiqun_zhuanshe);
        initView();
        initDatePicker();
        initJiSheDataUtil();
    }


    /**
     * Attaches to each util a callback that stores the user's choice; both autoRetureData bodies
     * are empty, so only selectJiSheData updates the stored records.
     */
    private void initJiSheDataUtil() {
        //原来的
        getOlderJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_older_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {

            }
        };

        getOlderJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);

        //转入的
        getNewJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface newselectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_new_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {

            }
        };

        getNewJiSheDataUtil.setSelectJiSheInterface(newselectJiSheInterface);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.jiqun_zhuanshe);
        right_txt.setVisibility(View.GONE);


        yuanlaijishe_edit = (TextView) findViewById(R.id.yuanlaijishe_edit);
        zhuanrujishe_edit = (TextView) findViewById(R.id.zhuanrujishe_edit);
        zhuansheriqi_edit = (TextView) findViewById(R.id.zhuansheriqi_edit);
        dangqianriling_edit = (EditText) findViewById(R.id.dangqianriling_edit);
        zhuanchushuliang_edit = (EditText) findViewById(R.id.zhuanchushuliang_edit);


        back_img.setOnClickListener(onClickListener);
        yuanlaijishe_edit.setOnClickListener(onClickListener);
        zhuanrujishe_edit.setOnClickListener(onClickListener);
        zhuansheriqi_edit.setOnClickListener(onClickListener);
        findViewById(R.id.commit).setOnClickListener(onClickListener);
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePicker() {
        // The picker range runs from the fixed start date up to the current moment, both as
        // millisecond timestamps, so no date later than now can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // 通过时间戳初始化日期，毫秒级别
        zhuansheriqi_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));
        // Each selection overwrites the field with long2Str using the same flag as the default
        // text, so the commit step and the next show() call always see one date format.
        datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                zhuansheriqi_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        datePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        datePicker.setScrollLoop(false);
        // 不允许滚动动画
        datePicker.setCanShowAnim(false);
    }

    /**
     * Both pick methods give the activity and their own field to their own util instance; they
     * differ only in the field, the util and the string flag passed.
     */
    private void getOlderJiShe() {
        getOlderJiSheDataUtil.ShowJiSheDialog(ActivityJiQunZhuanShe.this, yuanlaijishe_edit, "1", false);
    }

    private void getNewJiShe() {
        getNewJiSheDataUtil.ShowJiSheDialog(ActivityJiQunZhuanShe.this, zhuanrujishe_edit, "0", false);
    }

    /**
     * Sends the source id, destination id, date text and the two typed values in that order,
     * building a new Retrofit client on every call. The progress dialog started here is stopped
     * first in both callbacks, so it closes whether the call returns or fails.
     */
    private void jinqunzhuanshe(String date, String nowdays, String total) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farm-service.example/").addConverterFactory
                (GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.jiqunzhuanshe("App.Chicken.GroupChange", select_older_jishe_data
                .id, select_new_jishe_data.id, date, nowdays, total);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null for non-2xx responses or an empty body, so the
                // HTTP status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityJiQunZhuanShe.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Success needs both levels: ret 200 in the envelope and then data.code 1. A ret
                // of 200 with any other code shows data.msg, and any other ret shows the envelope
                // msg; in both cases the screen stays open.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, getString(R.string.jiqunzhuanshe_success), Toast
                                .LENGTH_SHORT);
                        finish();
                    } else {
                        CommonUtils.showToast(ActivityJiQunZhuanShe.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityJiQunZhuanShe.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network or conversion failures show the throwable's text as is.
                stopProgressDialog();
                CommonUtils.showToast(ActivityJiQunZhuanShe.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 不响应返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Back-key events with repeat count 0, which covers both the press and its release, are
        // consumed so back does not close a dialog using this listener; held-key repeats and every
        // other key return false.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };


    /**
     * The null check covers the case where onCreate ended before initDatePicker assigned the
     * picker.
     */
    @Override
    public void onDestroy() {
        // 销毁弹出框
        if (datePicker != null) {
            datePicker.onDestroy();
        }
        super.onDestroy();
    }
}
