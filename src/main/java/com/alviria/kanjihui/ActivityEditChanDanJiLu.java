/*
 * Loads one existing record by the id passed in the starting intent, fills an editable form with
 * it, checks the form and posts the edited values back to the server through Retrofit. onCreate
 * wires the views, the date picker and two selection helpers before fetching the record, because
 * the fetch callback and the default date both write into those views. The item picked in each
 * selection dialog is kept apart from the displayed text, in a field or in a view tag, and the
 * submit handler reads that stored object. A successful save posts a MessageEvent of type
 * TYPE_EDIT_CHANDAN_JILU_FINISH on the default EventBus and closes the screen. Each request shows
 * the progress dialog first and both callbacks stop it.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.GuiGeData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.ShengChanJiLuXiangQingData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetBaoZhuangGuiGeDataUtil;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityEditChanDanJiLu extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    /**
     * Server id of the record being edited; read once in onCreate and sent both with the detail
     * request and with the update, so the save targets the same record that was loaded.
     */
    private String id;
    private TextView jishemingcheng_edit;
    private TextView lurushijian_edit;
    private TextView baozhuangguige_edit;
    private EditText chandanshuliang_jian_edit;
    private EditText chandanshuliang_mei_edit;
    private EditText jingzhong_edit;
    private EditText chandan_beizhu_edit;
    private EditText chandan_jiluren_edit;
    private CustomDatePicker mDatePicker;
    private GetBaoZhuangGuiGeDataUtil getBaoZhuangGuiGeDataUtil;
    private LinearLayout baozhuangguige_layout;
    /**
     * Set only by the selection dialog callback; while it is null the submit handler falls back to
     * the coopid of the loaded record, so leaving the selection untouched keeps the original
     * value.
     */
    private JiSheData select_jishe_data;
    private GetJiSheDataUtil getJiSheDataUtil;
    private Button commit;
    /**
     * Parsed record from the detail request; it stays null until that request succeeds, so a
     * submit before then can only use a freshly selected item.
     */
    private ShengChanJiLuXiangQingData xiangQingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chan_dan_ji_lu);
        id = getIntent().getExtras().getString("id");
        // Order matters: initView must run first because initDatePicker writes a default date into
        // lurushijian_edit, and getShengChanInfo runs last so its response overwrites that default
        // with the record's own values.
        initView();
        initDatePicker();
        initJiSheDataUtil();
        initBaoZhuangGuiGeDataUtil();
        getShengChanInfo(id);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.chandan_zhangdan_xiangqing);
        right_txt.setVisibility(View.GONE);
        jishemingcheng_edit = (TextView) findViewById(R.id.jishemingcheng_edit);
        lurushijian_edit = (TextView) findViewById(R.id.lurushijian_edit);
        baozhuangguige_layout = (LinearLayout) findViewById(R.id.baozhuangguige_layout);
        baozhuangguige_edit = (TextView) findViewById(R.id.baozhuangguige_edit);
        chandanshuliang_jian_edit = (EditText) findViewById(R.id.chandanshuliang_jian_edit);
        chandanshuliang_mei_edit = (EditText) findViewById(R.id.chandanshuliang_mei_edit);
        jingzhong_edit = (EditText) findViewById(R.id.jingzhong_edit);
        chandan_beizhu_edit = (EditText) findViewById(R.id.chandan_beizhu_edit);
        chandan_jiluren_edit = (EditText) findViewById(R.id.chandan_jiluren_edit);
        baozhuangguige_layout.setOnClickListener(onClickListener);
        back_img.setOnClickListener(onClickListener);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(onClickListener);
        lurushijian_edit.setOnClickListener(onClickListener);
        jishemingcheng_edit.setOnClickListener(onClickListener);
    }


    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img:
                    ActivityEditChanDanJiLu.this.finish();
                    break;
                case R.id.baozhuangguige_layout:
                    getBaoZhuangGuiGeDataUtil.showGuiGeDialog(ActivityEditChanDanJiLu.this);
                    break;
                case R.id.lurushijian_edit:
                    // The picker opens at the date currently shown, which is the default from
                    // initDatePicker, the loaded record's date or the last pick.
                    mDatePicker.show(lurushijian_edit.getText().toString());
                    break;
                case R.id.jishemingcheng_edit:
                    getJiSheDataUtil.ShowJiSheDialog(ActivityEditChanDanJiLu.this, jishemingcheng_edit, "1",false);
                    break;
                case R.id.commit://提交
                    String lurushijian = lurushijian_edit.getText().toString();
                    if (TextUtils.isEmpty(lurushijian)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.xuanze_luru_shijian), Toast.LENGTH_SHORT);
                        return;
                    }
                    // A freshly selected item wins; otherwise the loaded record's coopid is used;
                    // if neither exists the empty check below stops the submit.
                    String jishe_id = null;
                    if (select_jishe_data != null) {//选中的
                        jishe_id = select_jishe_data.id;
                    } else {//原来的
                        if (xiangQingData != null) {
                            jishe_id = xiangQingData.coopid;
                        }
                    }
                    if (TextUtils.isEmpty(jishe_id)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Checks run in a fixed order and return at the first failure, so only one
                    // toast appears per tap; the remark is the only field that may stay empty.
                    String chandanshuliang_jian = chandanshuliang_jian_edit.getText().toString();
                    String chandanshuliang_mei = chandanshuliang_mei_edit.getText().toString();
                    String jingzhong = jingzhong_edit.getText().toString();
                    String beizhu = chandan_beizhu_edit.getText().toString();
                    String jiluren = chandan_jiluren_edit.getText().toString();
                    if (TextUtils.isEmpty(chandanshuliang_jian)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.shuruchandanshuliang_jian), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(chandanshuliang_mei)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.shuruchandanshuliang_mei), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The chosen GuiGeData lives in the view's tag, not its text; it comes either
                    // from the loaded record or from the dialog, and carries both the id sent to
                    // the server and the total used for the multiplication.
                    GuiGeData guiGeData = (GuiGeData) baozhuangguige_edit.getTag();
                    if (guiGeData == null) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.xuanzebaozhuangguige), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(jingzhong)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.shurujingzhong), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(jiluren)) {
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, ActivityEditChanDanJiLu.this.getString(R.string.shurujiluren), Toast.LENGTH_SHORT);
                        return;
                    }
                    commitChanDan(lurushijian, jishe_id, guiGeData, chandanshuliang_jian, chandanshuliang_mei,
                            jingzhong, beizhu, jiluren);
                    break;
            }
        }
    };

    private void commitChanDan(String lurushijian, String jishe_id, GuiGeData guiGeData,
                               String chandanshuliang_jian,
                               String chandanshuliang_mei, String jingzhong,
                               String beizhu, String jiluren) {
        startProgressDialog(ActivityEditChanDanJiLu.this);
        // A new Retrofit client with Gson conversion is built for each request.
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.eggfarm.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);
        String userid = CommonUtils.getYangZhiHuUserID(this);
        // Both strings must be decimal integers for Integer.valueOf; the total sent is the count
        // entered times the per-package total, e.g. 12 entered with a selected total of "30" sends
        // "360".
        Integer integer_jian = Integer.valueOf(chandanshuliang_jian);
        Integer integer_guige_total = Integer.valueOf(guiGeData.total);
        int total_number = integer_jian * integer_guige_total;
        // Arguments go in by position: the record id from the intent, the resolved jishe_id, the
        // date text as shown, the selected GuiGeData id, the two counts, the computed total and
        // the remaining text fields, with the literals "1" and "0" fixed.
        httpInterface.addJiDanLuRu("App.Production.AddEggLog", userid, id, jishe_id, lurushijian, guiGeData.id,
                "1", chandanshuliang_jian, chandanshuliang_mei, String.valueOf(total_number), "0",
                jingzhong, beizhu, jiluren)
                .enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        stopProgressDialog();
                        // Success requires a parsed body with ret equal to 200; otherwise the
                        // toast shows the server's msg, or the HTTP status message when there is
                        // no body.
                        if (response.body() != null && response.body().ret == 200) {
                            // The event is posted before finish so subscribers get it while this
                            // screen still exists.
                            MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_CHANDAN_JILU_FINISH);
                            EventBus.getDefault().post(messageEvent);
                            CommonUtils.showToast(ActivityEditChanDanJiLu.this, getString(R.string.update_chandan_luru_success), Toast.LENGTH_SHORT);
                            ActivityEditChanDanJiLu.this.finish();
                        } else {
                            CommonUtils.showToast(ActivityEditChanDanJiLu.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        stopProgressDialog();
                        // Network and conversion failures show the throwable's text; the form
                        // stays open so the user can submit again.
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, t.toString(), Toast.LENGTH_SHORT);
                    }
                });

    }


    /**
     * The callback sets the text to the total and the tag to the whole object together, so what is
     * shown and what is submitted stay in step.
     */
    private void initBaoZhuangGuiGeDataUtil() {
        getBaoZhuangGuiGeDataUtil = new GetBaoZhuangGuiGeDataUtil();
        GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface() {
            @Override
            public void selectGuiGeData(GuiGeData guiGeData) {
                baozhuangguige_edit.setText(guiGeData.total);
                baozhuangguige_edit.setTag(guiGeData);
            }
        };
        getBaoZhuangGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);
    }

    /**
     * Only an explicit selection updates select_jishe_data; autoRetureData leaves its argument
     * unused, so data returned that way never replaces the loaded coopid.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface jiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {

            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(jiSheInterface);
    }

    private void initDatePicker() {
        //实例化选择时间控件
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        // Picks are bounded by a fixed start date and the current time, so a date after the moment
        // the screen opened cannot be chosen.
        long endTimestamp = System.currentTimeMillis();
        String preDate = DateFormatUtils.preMonth(endTimestamp, -1);
        // This default is only shown until the detail response arrives and replaces it with the
        // record's date.
        lurushijian_edit.setText(preDate);
        mDatePicker = new CustomDatePicker(ActivityEditChanDanJiLu.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picked timestamp is written back as text, and the submit handler sends that
                // text as it stands.
                lurushijian_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    private void getShengChanInfo(String id) {
        startProgressDialog(ActivityEditChanDanJiLu.this);
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.eggfarm.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);
        String userid = CommonUtils.getYangZhiHuUserID(this);
        // Fetches the record's detail; the literal "1" is passed through unchanged.
        httpInterface.get_shengchang_xiangqing_info("App.Logs.GetPlogInfo", userid, id, "1")
                .enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        stopProgressDialog();
                        if (response.body() != null && response.body().ret == 200) {
                            // The record sits as JSON inside data.info and is parsed separately
                            // with Gson into ShengChanJiLuXiangQingData.
                            xiangQingData = new Gson().fromJson(response.body().data.info, ShengChanJiLuXiangQingData.class);
                            jishemingcheng_edit.setText(xiangQingData.coopname);
                            // createtime is treated as seconds and multiplied by 1000 to get
                            // milliseconds, e.g. "60" becomes 60000 before formatting as
                            // yyyy-MM-dd.
                            String date = CommonUtils.timeconverthhmm(Long.valueOf(xiangQingData.createtime) * 1000, "yyyy-MM-dd");
                            lurushijian_edit.setText(date);
                            baozhuangguige_edit.setText(xiangQingData.packoption_total);
                            // Rebuilds a GuiGeData from the record's packoption and
                            // packoption_total so the submit check passes and the multiplication
                            // works without reopening the dialog.
                            GuiGeData guiGeData = new GuiGeData();
                            guiGeData.id = xiangQingData.packoption;
                            guiGeData.total = xiangQingData.packoption_total;
                            baozhuangguige_edit.setTag(guiGeData);
                            chandanshuliang_jian_edit.setText(xiangQingData.packnum);
                            chandanshuliang_mei_edit.setText(xiangQingData.nopacknum);
                            jingzhong_edit.setText(xiangQingData.weight);
                            chandan_beizhu_edit.setText(xiangQingData.remark);
                            chandan_jiluren_edit.setText(xiangQingData.operator);
                        } else {
                            // On a non-200 reply the form keeps the defaults from initDatePicker
                            // and xiangQingData stays null.
                            CommonUtils.showToast(ActivityEditChanDanJiLu.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityEditChanDanJiLu.this, t.toString(), Toast.LENGTH_SHORT);
                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers the case where the picker was never created before the screen is
        // destroyed.
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }
}
