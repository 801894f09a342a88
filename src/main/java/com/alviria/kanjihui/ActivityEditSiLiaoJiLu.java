/*
 * Loads one feed record into an edit form and sends the edited record back. onCreate takes the
 * record id from the launching intent, builds the form and date picker, and asks the server for
 * the record's detail, which fills the fields when it arrives. The coop choice is kept in
 * select_jishe_data and the feed type rides as the tag of siliaozhonglei_edit; both are first
 * seeded from the fetched detail and then replaced by the picker dialogs. Commit checks the fields
 * in order and sends the update; on success it posts an EventBus event and closes the screen.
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
import com.alviria.kanjihui.databean.SiLiaoZiPeiLiaoNameData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.utils.GetSiLiaoZiPeiLiaoNameJiSheIdUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 修改生产记录详情
 */
public class ActivityEditSiLiaoJiLu extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private Button commit;
    private TextView jishemingcheng_edit;
    private TextView lurushijian_edit;
    private TextView siliaozhonglei_edit;
    private EditText siliaozhongliang_edit;
    private EditText siliaodanjia_edit;
    private EditText siliao_beizhu_edit;
    private EditText siliao_jiluren_edit;
    private CustomDatePicker mDatePicker;
    /**
     * Coop sent on submit; built from the fetched detail and overwritten whenever the coop dialog
     * reports a choice.
     */
    private JiSheData select_jishe_data;
    /**
     * Created at the end of onCreate and used only when the feed-type field is tapped.
     */
    private GetSiLiaoZiPeiLiaoNameJiSheIdUtil getSiLiaoDataUtil;
    /**
     * Parsed record detail; stays null until the detail request succeeds, and commit reads its
     * coopid as a fallback coop id.
     */
    private ShengChanJiLuXiangQingData xiangQingData;
    /**
     * Record id from the intent extras, sent both when fetching the detail and when submitting the
     * update.
     */
    private String id;
    private GetJiSheDataUtil getJiSheDataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDatePicker, which writes today's date into
        // lurushijian_edit. The detail callback runs later and replaces that default with the
        // record's own date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_si_liao_ji_lu);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        initView();
        initDatePicker();
        initJiSheDataUtil();
        //请求生产详情
        getShengChanInfo(id);

        getSiLiaoDataUtil = new GetSiLiaoZiPeiLiaoNameJiSheIdUtil();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.siliao_zhangdan_xiangqing);
        right_txt.setVisibility(View.GONE);

        commit = (Button) findViewById(R.id.commit);
        jishemingcheng_edit = (TextView) findViewById(R.id.jishemingcheng_edit);
        lurushijian_edit = (TextView) findViewById(R.id.lurushijian_edit);
        siliaozhonglei_edit = (TextView) findViewById(R.id.siliaozhonglei_edit);
        siliaozhongliang_edit = (EditText) findViewById(R.id.siliaozhongliang_edit);
        siliaodanjia_edit = (EditText) findViewById(R.id.siliaodanjia_edit);
        siliao_beizhu_edit = (EditText) findViewById(R.id.siliao_beizhu_edit);
        siliao_jiluren_edit = (EditText) findViewById(R.id.siliao_jiluren_edit);

        siliaozhonglei_edit.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
        back_img.setOnClickListener(onClickListener);
        lurushijian_edit.setOnClickListener(onClickListener);
        jishemingcheng_edit.setOnClickListener(onClickListener);
    }

    /**
     * The listener resets the feed type on each coop change, because a type chosen for one coop is
     * not carried over to another; autoRetureData is left empty.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheListener = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(final JiSheData getdata) {
                //切换集舍的时候，将种类也重置一下
                siliaozhonglei_edit.setText("");
                // Text and tag are cleared together, so the empty-name check on commit blocks
                // submission until a new feed type is picked.
                siliaozhonglei_edit.setTag(null);
                select_jishe_data = getdata;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheListener);
    }

    private void initDatePicker() {
        // Pickable dates run from this fixed start up to the moment the screen opens, so no later
        // date can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        lurushijian_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Writes the picked date back in the same format as the initial value, which is
                // the string sent on commit.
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

    /**
     * 选择饲料名称
     */
    private void getSiLiaoMingCheng(TextView view) {
        // Passes the tapped field to the helper, which runs the feed-name picker for it.
        getSiLiaoDataUtil.ShowSiLiaoDialog(this, view);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves all five clickable views, dispatching on view id.
            switch (view.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.siliaozhonglei_edit://饲料种类(饲料名称)
                    getSiLiaoMingCheng((TextView) view);
                    break;
                case R.id.commit://提交
                    //录入时间
                    String lurushijian_str = lurushijian_edit.getText().toString();
                    if (TextUtils.isEmpty(lurushijian_str)) {
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.xuanze_luru_shijian), Toast.LENGTH_SHORT);
                        return;
                    }

                    //集舍
                    String jishe_id = null;
                    // Uses the coop from the dialog or from the fetched detail, and falls back to
                    // the detail's coopid if no coop object exists.
                    if (select_jishe_data != null) {
                        jishe_id = select_jishe_data.id;
                    } else if (xiangQingData != null) {
                        jishe_id = xiangQingData.coopid;
                    }
                    if (TextUtils.isEmpty(jishe_id)) {
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
                        return;
                    }

                    //备注、操作人
                    String beizhu_str = siliao_beizhu_edit.getText().toString();
                    String jiluren_str = siliao_jiluren_edit.getText().toString();

                    String siliaozhonglei_str = siliaozhonglei_edit.getText().toString();
                    String siliaozhongliang_str = siliaozhongliang_edit.getText().toString();
                    // Price and remark are not checked, so either may be sent as an empty string.
                    String siliaodanjia_str = siliaodanjia_edit.getText().toString();

                    if (TextUtils.isEmpty(siliaozhonglei_str)) {//饲料种类(饲料名称)
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.xuanzesiliaozhonglei), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(siliaozhongliang_str)) {//饲料重量
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.shurusiliaozhongliang), Toast.LENGTH_SHORT);
                        return;
                    }

                    // The tag holds the feed-type object whose id and catename are sent, either
                    // built from the detail or set when a type is picked.
                    SiLiaoZiPeiLiaoNameData typeData = (SiLiaoZiPeiLiaoNameData) siliaozhonglei_edit.getTag();
                    if (TextUtils.isEmpty(jiluren_str)) {//操作人
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.shurujiluren), Toast.LENGTH_SHORT);
                        return;
                    }

                    commitSiLiao(lurushijian_str, select_jishe_data.id, typeData, siliaozhongliang_str, siliaodanjia_str, beizhu_str, jiluren_str);

                    break;
                case R.id.lurushijian_edit://录入时间
                    // Opens the picker on the date currently shown, so it starts from the existing
                    // value.
                    mDatePicker.show(lurushijian_edit.getText().toString());
                    break;
                case R.id.jishemingcheng_edit://选择集舍
                    getJiSheDataUtil.ShowJiSheDialog(ActivityEditSiLiaoJiLu.this, jishemingcheng_edit, "1", false);
                    break;
            }
        }
    };

    /**
     * 获取生产详情
     */
    private void getShengChanInfo(String id) {
        // The progress dialog stays up until one of the two callbacks closes it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farmrecords.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface api = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = api.get_shengchang_xiangqing_info("App.Logs.GetPlogInfo", CommonUtils.getYangZhiHuUserID(this), id, "2");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit gives a null body for non-2xx responses, so the HTTP code and message
                // are shown in place of the server's message.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {//成功
                    Gson gson = new Gson();
                    // The record arrives as JSON nested inside the response's info field and is
                    // decoded a second time with Gson.
                    xiangQingData = gson.fromJson(response.body().data.info, ShengChanJiLuXiangQingData.class);
                    // Seeds the coop choice from the record, so a submit works even if the coop
                    // dialog is never opened.
                    select_jishe_data = new JiSheData();
                    select_jishe_data.id = xiangQingData.coopid;
                    select_jishe_data.name = xiangQingData.coopname;

                    jishemingcheng_edit.setText(xiangQingData.coopname);//集舍名称
                    // createtime is in seconds and is scaled to milliseconds before formatting,
                    // e.g. "1000" becomes 1000000 ms.
                    lurushijian_edit.setText(CommonUtils.timeconverthhmm(Long.valueOf(xiangQingData.createtime) * 1000, "yyyy-MM-dd"));//录入时间
                    siliao_beizhu_edit.setText(xiangQingData.remark);//备注

                    // Feed type, weight, price and operator are filled only when the record lists
                    // fodders; otherwise they stay empty and the commit checks make the user fill
                    // them.
                    if (xiangQingData.fodders != null && xiangQingData.fodders.size() > 0) {
                        siliaozhonglei_edit.setText(xiangQingData.catename);
                        siliaozhongliang_edit.setText(xiangQingData.total);
                        siliaozhonglei_edit.setOnClickListener(onClickListener);
                        //饲料单价
                        siliaodanjia_edit.setText(xiangQingData.feedprice);
                        //操作人
                        siliao_jiluren_edit.setText(xiangQingData.operator);

                        // Rebuilds the feed-type tag from the record, so submitting without
                        // re-picking sends the record's own cateid and catename.
                        SiLiaoZiPeiLiaoNameData siLiaoZiPeiLiaoNameData = new SiLiaoZiPeiLiaoNameData();
                        siLiaoZiPeiLiaoNameData.id = xiangQingData.cateid;
                        siLiaoZiPeiLiaoNameData.type = "1";
                        siLiaoZiPeiLiaoNameData.catename = xiangQingData.catename;
                        siliaozhonglei_edit.setTag(siLiaoZiPeiLiaoNameData);
                    }

                } else {
                    // A non-200 ret carries its own message, which is shown as is.
                    CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 更新(提交)生产记录
     */
    private void commitSiLiao(String lurushijian_str, String jishe_id, SiLiaoZiPeiLiaoNameData typeData, String siliaozhongliang, String danjia_str, String beizhu_str, String jiluren_str) {
        startProgressDialog(this);
        // Same client setup as the detail request, built again for each call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farmrecords.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface api = retrofit.create(HttpInterface.class);
        // Sending the record id along with the fields makes this an update of that record.
        // typeData supplies both the type id and its display name.
        Call<HttpDataBean> call = api.addSiLiaoLuRu("App.Production.AddFodderLog3", CommonUtils.getYangZhiHuUserID(this), id,
                jishe_id, lurushijian_str, typeData.id, siliaozhongliang, danjia_str, typeData.catename, beizhu_str, jiluren_str);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // Success needs both levels: ret 200 for the call itself, and data.code 1 for
                    // the update.
                    if (response.body().data.code == 1) {
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_SILIAO_JILU_FINISH);
                        // Posted before finish so anything subscribed to this event type hears of
                        // the change.
                        EventBus.getDefault().post(messageEvent);

                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, getString(R.string.update_siliao_luru_success), Toast.LENGTH_SHORT);
                        // The screen closes only on success; every failure leaves the form filled
                        // so the user can retry.
                        finish();
                    } else {
                        CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network or conversion failures land here and show the exception text.
                stopProgressDialog();
                CommonUtils.showToast(ActivityEditSiLiaoJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

}
