/*
 * Shows a form for editing one stored record, identified by the "id" string extra of the launching
 * Intent. onCreate binds the views, prepares the date picker and the selection helper, then
 * getShengChanInfo fetches the record and fills the fields from it. On commit the click listener
 * checks the required fields and calls commitTaoTaiJi, which sends them together with the same id.
 * A reply with ret 200 posts a MessageEvent on the default EventBus and closes the screen. Both
 * requests run asynchronously through Retrofit, and their callbacks update the views on return.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.ShengChanJiLuXiangQingData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityEditTaoTaiJiJiLu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_tao_tai_ji_ji_lu);
        // Requires the Intent to carry extras with an "id" string: getExtras() returns null when
        // there are none, and this line would then throw.
        id = getIntent().getExtras().getString("id");
        // Must run before initDatePicker and getShengChanInfo, because both write into views that
        // this method looks up.
        initView();
        initDatePicker();
        initJiSheDataUtil();
        // Runs last, so the fetched values replace the default date set by initDatePicker whenever
        // the fetch succeeds.
        getShengChanInfo(id);
    }

    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Record parsed from the fetch reply; it stays null until that request returns ret 200. On
     * commit its coopid is the fallback when the user picked nothing in the dialog.
     */
    private ShengChanJiLuXiangQingData xiangQingData;
    /**
     * Set only from the dialog callback, and it takes precedence over xiangQingData.coopid when
     * the id to submit is chosen.
     */
    private JiSheData select_jishe_data;

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            // The helper's automatic return path is ignored here, so only an explicit pick updates
            // select_jishe_data.
            @Override
            public void autoRetureData(JiSheData jiSheData) {
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private CustomDatePicker mDatePicker;

    /**
     * 日期选择控件
     */
    private void initDatePicker() {
        // The picker's range runs from the fixed begin date up to now, so future dates cannot be
        // chosen.
        long endTimestamp = System.currentTimeMillis();

        long beginTimestamp;
        beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);

        lurushijian_edit.setText(DateFormatUtils.preMonth(endTimestamp, -1));
        //1.实例化  选择回调
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Formats without a time part, matching setCanShowPreciseTime(false) below.
                lurushijian_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        //2.不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        //3.设置不允许循环滚动
        mDatePicker.setScrollLoop(false);
        //4.设置不允许动画
        mDatePicker.setCanShowAnim(false);
    }

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private void initView() {

        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.taotaiji_zhangdan_xiangqing);
        right_txt.setVisibility(View.GONE);

        commit = findViewById(R.id.commit);

        jishemingcheng_edit = findViewById(R.id.jishemingcheng_edit);
        lurushijian_edit = findViewById(R.id.lurushijian_edit);
        taotaishuliang_edit = findViewById(R.id.taotaishuliang_edit);
        taotaiyuanyin_edit = findViewById(R.id.taotaiyuanyin_edit);
        taotaiji_beizhu_edit = findViewById(R.id.taotaiji_beizhu_edit);
        taotaiji_jiluren_edit = findViewById(R.id.taotaiji_jiluren_edit);

        // Only these four views get the listener; the EditText fields are edited by typing.
        back_img.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
        lurushijian_edit.setOnClickListener(onClickListener);
        jishemingcheng_edit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jishemingcheng_edit:
                    // The selection itself comes back through selectJiSheData, set up in
                    // initJiSheDataUtil.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityEditTaoTaiJiJiLu.this, jishemingcheng_edit, "1", false);
                    break;
                case R.id.back_img:
                    finish();
                    break;
                case R.id.commit:
                    String lurushijian = lurushijian_edit.getText().toString();
                    if (TextUtils.isEmpty(lurushijian)) {
                        CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.xuanze_luru_shijian), Toast.LENGTH_SHORT);
                        return;
                    }

                    // Example: if the dialog was never used but the fetch succeeded, the record's
                    // coopid is sent. If both sources are null, jishe_id stays null and the check
                    // below stops the commit.
                    String jishe_id = null;
                    if (select_jishe_data != null) {
                        jishe_id = select_jishe_data.id;
                    } else {
                        if (xiangQingData != null) {
                            jishe_id = xiangQingData.coopid;
                        }
                    }
                    if (TextUtils.isEmpty(jishe_id)) {
                        CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The note field is read but not checked, so an empty note is still sent.
                    String shuliang = taotaishuliang_edit.getText().toString();
                    String yuanyin = taotaiyuanyin_edit.getText().toString();
                    String beizhu = taotaiji_beizhu_edit.getText().toString();
                    String jiluren = taotaiji_jiluren_edit.getText().toString();

                    if (TextUtils.isEmpty(shuliang)) {
                        CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.shurutaotaishuliang), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(yuanyin)) {
                        CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.shurutaotaiyuanyin), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(jiluren)) {
                        CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.shurujiluren), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Reached only when the date, the id, the quantity, the reason and the
                    // recorder name are all non-empty.
                    commitTaoTaiJi(jishe_id, lurushijian, shuliang, yuanyin, beizhu, jiluren);
                    break;
                case R.id.lurushijian_edit:
                    String beforTime = lurushijian_edit.getText().toString();
                    // Passes the current text so the picker opens at the date already shown.
                    mDatePicker.show(beforTime);
                    break;
            }
        }
    };

    private String id;
    private TextView jishemingcheng_edit;
    private TextView lurushijian_edit;
    private EditText taotaishuliang_edit;
    private EditText taotaiyuanyin_edit;
    private EditText taotaiji_beizhu_edit;
    private EditText taotaiji_jiluren_edit;
    private Button commit;

    private void getShengChanInfo(String id) {
        // Closed again in both onResponse and onFailure, so it never stays open after the call
        // ends.
        startProgressDialog(ActivityEditTaoTaiJiJiLu.this);
        // A new Retrofit client is built for each request; commitTaoTaiJi does the same with the
        // same base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.poultry-records.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userid = CommonUtils.getYangZhiHuUserID(this);
        Call<HttpDataBean> call = httpInterface.get_shengchang_xiangqing_info("App.Logs.GetPlogInfo", userid, id, "4");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves body() null for unsuccessful HTTP responses, so only the status
                // code can be shown.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, "HTTP " + response.code(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // Converts data.info to a string and lets Gson parse that string into the
                    // detail bean, instead of relying on a typed field.
                    String info = String.valueOf(response.body().data.info);
                    xiangQingData = new Gson().fromJson(info, ShengChanJiLuXiangQingData.class);
                    jishemingcheng_edit.setText(xiangQingData.coopname);
                    // createtime is read as seconds and scaled to milliseconds. For example
                    // "86400" becomes 86400000 and is shown as yyyy-MM-dd. A non-numeric value
                    // makes Long.valueOf throw.
                    lurushijian_edit.setText(CommonUtils.timeconverthhmm(Long.valueOf(xiangQingData.createtime) * 1000, "yyyy-MM-dd"));
                    taotaiji_beizhu_edit.setText(xiangQingData.remark);
                    taotaishuliang_edit.setText(xiangQingData.outnum);
                    taotaiyuanyin_edit.setText(xiangQingData.reason);
                    taotaiji_jiluren_edit.setText(xiangQingData.operator);

                } else {
                    // Any ret other than 200 shows the server's message and leaves the form empty,
                    // which makes commit fall back on select_jishe_data alone.
                    CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, response.body().msg, Toast.LENGTH_SHORT);

                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Shows the exception text. The fields keep their defaults and xiangQingData stays
                // null.
                CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /*提交淘汰鸡记录*/
    private void commitTaoTaiJi(String jisheid, String taotaishijian, String taotaishuliang,
                                String taotaiyuanyin, String beizhu, String fuzeren) {
        // Unlike getShengChanInfo, no progress dialog is shown, so the callbacks have none to
        // close.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.poultry-records.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(ActivityEditTaoTaiJiJiLu.this);
        // Sends the record id received in onCreate along with the chosen id, so the server
        // receives both the record and the newly chosen value.
        Call<HttpDataBean> call = httpInterface.addTaoTaiJiLuRu("App.Production.AddChickenOutLog",
                userId, id, jisheid, taotaishijian, taotaishuliang, taotaiyuanyin, beizhu, fuzeren);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {

                if (response.body() == null) {
                    CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, "HTTP " + response.code(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // Lets any subscriber registered on the default bus react to the finished edit
                    // before this screen closes.
                    MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_TAOTAIJI_JILU_FINISH);
                    EventBus.getDefault().post(messageEvent);

                    CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, getString(R.string.update_taotaiji_luru_success), Toast.LENGTH_SHORT);
                    // Closes only on success; any error reply leaves the form open with its input
                    // kept so the user can retry.
                    finish();
                } else {
                    CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A transport failure only shows the exception text and keeps the screen open.
                CommonUtils.showToast(ActivityEditTaoTaiJiJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


}
