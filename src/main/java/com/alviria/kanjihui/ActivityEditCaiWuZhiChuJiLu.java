/*
 * Loads one expense record from the server, fills an edit form with it, and sends the edited
 * values back. onCreate reads the record id, cateid, catetype and catename from the Intent extras.
 * catename decides whether the feed or vaccine section is shown, and getCaiWuInfo fetches the
 * record and fills every field. The save click checks the form, turns the payment radio buttons
 * into status and paytype codes, and hands everything to AddCaiLuLogUtil, whose success callback
 * posts an EventBus event and closes the screen. The customer picker returns through
 * onActivityResult with request code 100, and the feed and vaccine pickers are read on save
 * through their field's text and view tag.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.CaiWuJiLuXiangQingData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.AddCaiLuLogUtil;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;
import com.alviria.kanjihui.utils.GetYiMiaoPinZhongDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityEditCaiWuZhiChuJiLu extends BaseActivity {


    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private CustomDatePicker mDatePicker;
    private TextView jiaoyishijian_edit, jiaoyikehu_edit;
    /**
     * Id of the chosen customer. It is set from the fetched record and replaced by
     * onActivityResult, and save refuses to proceed while it is empty.
     */
    private String select_kehu_id;
    private EditText zhichujine_edit;
    private RelativeLayout siliao_yimiao_layout;
    private LinearLayout siliao_layout, yimiao_layout;
    private TextView siliaozhonglei_edit;
    private EditText siliaozhongliang_edit;
    private TextView yimiaozhonglei_edit;
    private EditText yimiaoshuliang_edit;

    private RadioGroup shifouzhifu_radiogroup, zhifufangshi_radiogroup;
    private RadioButton yinhangka_radiobtn, weixin_radiobtn, zhifubao_radiobtn, guanjiabi_radiobtn, qita_radiobtn;

    private EditText jingbanren_edit;
    private EditText beizhu_edit;

    private Button save;

    /**
     * Category name from the Intent. It is compared with the literals "饲料" and "疫苗" in
     * initContentView, getCaiWuInfo and save to choose the feed, vaccine or plain branch, so any
     * other value takes the plain branch. It must be non-null, since equals is called on it.
     */
    private String catename;

    /**
     * Record id and category keys from the Intent. They are passed unchanged to both the detail
     * request and the save call, so the same record is read and then written.
     */
    private String id, cateid, catetype;
    /**
     * Stays null until the detail request succeeds; only the response handler reads it.
     */
    private CaiWuJiLuXiangQingData xiangQingData;//财务流水详情数据

    private AddCaiLuLogUtil addCaiLuLogUtil;//添加财务流水工具类

    private GetSiLiaoYuanLiaoUtil getSiLiaoYuanLiaoUtil;//获取饲料原料工具类

    private GetYiMiaoPinZhongDataUtil getYiMiaoPinZhongDataUtil;//获取疫苗品种工具类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_caiwu_zhichu_jilu);

        // getExtras() is dereferenced directly, so the launching Intent must carry these extras.
        id = getIntent().getExtras().getString("id");
        cateid = getIntent().getExtras().getString("cateid");
        catetype = getIntent().getExtras().getString("catetype");
        catename = getIntent().getExtras().getString("catename");

        // Order matters. Views must be bound before initContentView toggles layouts and before
        // initDatePicker writes today's date into the time field. The detail request is sent last,
        // and because its callback runs later, the record's own date overwrites that default.
        initView();
        initContentView();
        initData();
        initDatePicker(jiaoyishijian_edit);
        getCaiWuInfo(id, cateid, catetype);
    }

    /**
     * Requests the record detail with the user id from CommonUtils and the fixed argument "2",
     * showing a progress dialog until either callback runs. On ret 200 the JSON string in
     * data.info is parsed into CaiWuJiLuXiangQingData and copied into the form. Any other ret
     * shows the server msg, and a null body shows the HTTP status message.
     */
    private void getCaiWuInfo(String id, String cateid, String catetype) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        startProgressDialog(this);
        Call<HttpDataBean> call = httpInterface.get_caiwu_xiangqing_info("App.Logs.GetFlogInfo", CommonUtils.getYangZhiHuUserID(this), id, "2", cateid, catetype);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is closed first so that every branch below, including the early
                // return, leaves the screen usable.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    xiangQingData = new Gson().fromJson(response.body().data.info, CaiWuJiLuXiangQingData.class);
                    // createtime holds seconds, so it is multiplied by 1000 before formatting; for
                    // example "1600000000" becomes 1600000000000 ms and is shown as a yyyy-MM-dd
                    // day. Long.valueOf throws on a non-numeric value.
                    jiaoyishijian_edit.setText(CommonUtils.timeconverthhmm(Long.valueOf(xiangQingData.createtime) * 1000, "yyyy-MM-dd"));
                    jiaoyikehu_edit.setText(xiangQingData.clientname);
                    zhichujine_edit.setText(xiangQingData.money);
                    // Seeding the customer id here lets save pass its customer check without the
                    // user reopening the customer picker.
                    select_kehu_id = xiangQingData.clientid;

                    if (catename.equals("饲料")) {
                        siliaozhonglei_edit.setText(xiangQingData.foddername);
                        SiLiaoYuanLiaoData siLiaoYuanLiaoData = new SiLiaoYuanLiaoData();
                        siLiaoYuanLiaoData.id = xiangQingData.fodderid;
                        siLiaoYuanLiaoData.foddername = xiangQingData.foddername;
                        // The tag carries the feed id. Save reads the tag, not the displayed text,
                        // to get the id, so the tag has to be set together with the text.
                        siliaozhonglei_edit.setTag(siLiaoYuanLiaoData);
                        siliaozhongliang_edit.setText(xiangQingData.total);
                    } else if (catename.equals("疫苗")) {
                        yimiaozhonglei_edit.setText(xiangQingData.vaccinename);
                        YiMiaoZhongLeiData yiMiaoZhongLeiData = new YiMiaoZhongLeiData();
                        yiMiaoZhongLeiData.id = xiangQingData.vaccineid;
                        yiMiaoZhongLeiData.vaccinename = xiangQingData.vaccinename;
                        // As with feed, the tag carries the vaccine id that save later reads from
                        // yimiaozhonglei_edit.getTag().
                        yimiaozhonglei_edit.setTag(yiMiaoZhongLeiData);
                        yimiaoshuliang_edit.setText(xiangQingData.total);
                    }


                    //1是已支付 0是未支付
                    if (xiangQingData.status.equals("1")) {
                        // Checking the paid button fires the listener registered in initView,
                        // which enables the payment-method buttons; checking the unpaid button
                        // below disables them.
                        shifouzhifu_radiogroup.check(R.id.yifuqing_radiobtn);
                        // Maps stored paytype codes back to buttons with the same table save uses:
                        // 21, 22, 23, 1 and 11. Any other code leaves no method checked, and save
                        // will then ask for one.
                        if (xiangQingData.paytype.equals("21")) {
                            zhifufangshi_radiogroup.check(R.id.weixin_radiobtn);
                        } else if (xiangQingData.paytype.equals("22")) {
                            zhifufangshi_radiogroup.check(R.id.zhifubao_radiobtn);
                        } else if (xiangQingData.paytype.equals("23")) {
                            zhifufangshi_radiogroup.check(R.id.yinhangka_radiobtn);
                        } else if (xiangQingData.paytype.equals("1")) {
                            zhifufangshi_radiogroup.check(R.id.guanjiabi_radiobtn);
                        } else if (xiangQingData.paytype.equals("11")) {
                            zhifufangshi_radiogroup.check(R.id.qita_radiobtn);
                        }
                    } else if (xiangQingData.status.equals("0")) {
                        // A status other than "1" or "0" leaves the paid/unpaid group unchecked,
                        // which save rejects until the user picks one.
                        shifouzhifu_radiogroup.check(R.id.weijiezhang_radiobtn);
                    }

                    jingbanren_edit.setText(xiangQingData.operator);
                    beizhu_edit.setText(xiangQingData.remark);


                } else {
                    CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network or conversion failure: the dialog is closed and the exception text is
                // shown. The form keeps today's date from initDatePicker and otherwise stays
                // empty.
                stopProgressDialog();
                CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Creates the date picker, limited to a fixed start date through the current moment. It shows
     * today's date in the given field and writes each selection back as a date-only string. The
     * picker is kept in mDatePicker and reused by the time field's click handler.
     */
    private void initDatePicker(TextView shijian_txt) {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        // The end bound is taken once, at creation, so the picker cannot select a day later than
        // when the screen opened.
        long endTimestamp = System.currentTimeMillis();

        shijian_txt.setText(DateFormatUtils.long2Str(endTimestamp, false));//初始化显示当前时间

        // 通过时间戳初始化日期，毫秒级
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                shijian_txt.setText(DateFormatUtils.long2Str(timestamp, false));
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
     * Wires the save callback. On success an edit-finished MessageEvent is posted on the default
     * EventBus so listeners can refresh, a toast is shown and the activity finishes. The two
     * picker helpers are created here and used only from click handlers.
     */
    private void initData() {
        addCaiLuLogUtil = new AddCaiLuLogUtil();
        AddCaiLuLogUtil.AddCaiWuLogInterface addCaiWuLogInterface = new AddCaiLuLogUtil.AddCaiWuLogInterface() {
            @Override
            public void addSuccess() {
                MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_CAIWU_ZHICHU_FINISH);
                EventBus.getDefault().post(messageEvent);
                CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.update_caiwulog_success), Toast.LENGTH_SHORT);
                finish();
            }
        };
        addCaiLuLogUtil.setAddCaiWuLogInterface(addCaiWuLogInterface);

        getSiLiaoYuanLiaoUtil = new GetSiLiaoYuanLiaoUtil();
        getYiMiaoPinZhongDataUtil = new GetYiMiaoPinZhongDataUtil();
    }

    /**
     * Binds every view and registers the shared click listener on the back icon, time, customer,
     * feed type, vaccine type and save views. The title's right text is hidden.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.caiwu_zhangdan_xiangqing);
        right_txt.setVisibility(View.GONE);

        jiaoyishijian_edit = (TextView) findViewById(R.id.jiaoyishijian_edit);
        jiaoyishijian_edit.setOnClickListener(onClickListener);
        jiaoyikehu_edit = (TextView) findViewById(R.id.jiaoyikehu_edit);
        jiaoyikehu_edit.setOnClickListener(onClickListener);
        zhichujine_edit = (EditText) findViewById(R.id.zhichujine_edit);
        siliao_yimiao_layout = (RelativeLayout) findViewById(R.id.siliao_yimiao_layout);
        siliao_layout = (LinearLayout) findViewById(R.id.siliao_layout);
        yimiao_layout = (LinearLayout) findViewById(R.id.yimiao_layout);
        siliaozhonglei_edit = (TextView) findViewById(R.id.siliaozhonglei_edit);
        siliaozhongliang_edit = (EditText) findViewById(R.id.siliaozhongliang_edit);
        yimiaozhonglei_edit = (TextView) findViewById(R.id.yimiaozhonglei_edit);
        yimiaoshuliang_edit = (EditText) findViewById(R.id.yimiaoshuliang_edit);
        shifouzhifu_radiogroup = (RadioGroup) findViewById(R.id.shifouzhifu_radiogroup);
        zhifufangshi_radiogroup = (RadioGroup) findViewById(R.id.zhifufangshi_radiogroup);
        yinhangka_radiobtn = (RadioButton) findViewById(R.id.yinhangka_radiobtn);
        weixin_radiobtn = (RadioButton) findViewById(R.id.weixin_radiobtn);
        zhifubao_radiobtn = (RadioButton) findViewById(R.id.zhifubao_radiobtn);
        guanjiabi_radiobtn = (RadioButton) findViewById(R.id.guanjiabi_radiobtn);
        qita_radiobtn = (RadioButton) findViewById(R.id.qita_radiobtn);
        jingbanren_edit = (EditText) findViewById(R.id.jingbanren_edit);
        beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);

        save = (Button) findViewById(R.id.save);
        siliaozhonglei_edit.setOnClickListener(onClickListener);
        yimiaozhonglei_edit.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);
        back_img.setOnClickListener(onClickListener);
        // Keeps the payment-method buttons enabled only while the paid option is checked.
        // Disabling leaves a previously checked method checked, but save ignores it when unpaid
        // because paytype then stays null.
        shifouzhifu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.weijiezhang_radiobtn) {
                    yinhangka_radiobtn.setEnabled(false);
                    weixin_radiobtn.setEnabled(false);
                    zhifubao_radiobtn.setEnabled(false);
                    guanjiabi_radiobtn.setEnabled(false);
                    qita_radiobtn.setEnabled(false);
                } else if (checkedId == R.id.yifuqing_radiobtn) {
                    yinhangka_radiobtn.setEnabled(true);
                    weixin_radiobtn.setEnabled(true);
                    zhifubao_radiobtn.setEnabled(true);
                    guanjiabi_radiobtn.setEnabled(true);
                    qita_radiobtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Shows the combined feed/vaccine section with only the matching sub-layout for "饲料" or "疫苗",
     * and hides the whole section for every other category.
     */
    private void initContentView() {
        if (catename.equals("饲料")) {
            siliao_yimiao_layout.setVisibility(View.VISIBLE);
            siliao_layout.setVisibility(View.VISIBLE);
            yimiao_layout.setVisibility(View.GONE);
        } else if (catename.equals("疫苗")) {
            siliao_yimiao_layout.setVisibility(View.VISIBLE);
            siliao_layout.setVisibility(View.GONE);
            yimiao_layout.setVisibility(View.VISIBLE);
        } else {
            siliao_yimiao_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 不需要的时候销毁
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }

    /**
     * One listener serves every clickable view, dispatching on the view id. The save branch
     * returns early on the first failed check, so nothing is sent until every check passes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.jiaoyishijian_edit:
                    // Opens the picker at the date text currently shown, so the fetched or last
                    // chosen date is preselected.
                    mDatePicker.show(jiaoyishijian_edit.getText().toString());
                    break;
                case R.id.jiaoyikehu_edit:
                    Intent intent = new Intent();
                    intent.setClass(ActivityEditCaiWuZhiChuJiLu.this, ActivityKeHu.class);
                    // Request code 100 is matched in onActivityResult to pick up the chosen
                    // customer.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.siliaozhonglei_edit:
                    // The field is passed to the helper; save later requires its text to be
                    // non-empty and reads its tag as SiLiaoYuanLiaoData.
                    getSiLiaoYuanLiaoUtil.showSiLiaoYuanLiaoDialog(ActivityEditCaiWuZhiChuJiLu.this, siliaozhonglei_edit);

                    break;
                case R.id.yimiaozhonglei_edit:
                    // The field is passed to the helper; save later requires its text to be
                    // non-empty and reads its tag as YiMiaoZhongLeiData.
                    getYiMiaoPinZhongDataUtil.ShowYiMiaoDialog(ActivityEditCaiWuZhiChuJiLu.this, yimiaozhonglei_edit);
                    break;
                case R.id.save:
                    // Checks run in order and stop at the first failure with a toast: time,
                    // customer id, amount, the paid/unpaid choice, a payment method when paid,
                    // operator, then the feed or vaccine fields. Remarks may be empty.
                    String jiaoyishijian = jiaoyishijian_edit.getText().toString();
                    String zhichujine = zhichujine_edit.getText().toString();
                    String jingbanren = jingbanren_edit.getText().toString();
                    String beizhu = beizhu_edit.getText().toString();

                    if (TextUtils.isEmpty(jiaoyishijian)) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.shurujiaoyishijian), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(select_kehu_id)) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.xuanzejiaoyikehu), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(zhichujine)) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.shuruzhichujine), Toast.LENGTH_SHORT);
                        return;
                    }

                    // getCheckedRadioButtonId returns -1 when nothing is checked, which fails both
                    // comparisons and triggers the toast.
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.yifuqing_radiobtn && shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.weijiezhang_radiobtn) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.xuanze_zhifujieguo), Toast.LENGTH_SHORT);
                        return;
                    }

                    // A method is required only when paid; for unpaid the first condition is false
                    // and the check passes whatever the second group shows.
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn
                            && zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.yinhangka_radiobtn
                            && zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.weixin_radiobtn
                            && zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.zhifubao_radiobtn
                            && zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.qita_radiobtn
                            && zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.guanjiabi_radiobtn) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.xuanze_zhifufangshi), Toast.LENGTH_SHORT);
                        return;
                    }

                    final String isPaid;//1是已支付 0是未支付
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                        isPaid = "1";
                    } else {
                        isPaid = "0";
                    }

                    // Stays null when unpaid, so no payment method is sent for an unpaid expense.
                    // Example: paid with weixin_radiobtn checked gives isPaid "1" and paytype
                    // "21".
                    String paytype = null;//1管家币 11其他 21微信 22支付宝 23银行卡
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                        if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.yinhangka_radiobtn) {
                            paytype = "23";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.weixin_radiobtn) {
                            paytype = "21";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifubao_radiobtn) {
                            paytype = "22";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.guanjiabi_radiobtn) {
                            paytype = "1";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.qita_radiobtn) {
                            paytype = "11";
                        }
                    }

                    if (TextUtils.isEmpty(jingbanren)) {
                        CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.shurujingbanren), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Category-specific checks come after the shared ones, so a missing operator
                    // is reported before a missing feed or vaccine field.
                    if (catename.equals("饲料")) {
                        if (TextUtils.isEmpty(siliaozhonglei_edit.getText().toString())) {
                            CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.xuanzesiliaozhonglei), Toast.LENGTH_SHORT);
                            return;
                        }
                        String siliaozhongliang = siliaozhongliang_edit.getText().toString();
                        if (TextUtils.isEmpty(siliaozhongliang)) {
                            CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.shurusiliaozhongliang), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The cast expects the tag to hold a SiLiaoYuanLiaoData. Its id goes in
                        // the feed slot, and the entered weight is sent as the quantity.
                        SiLiaoYuanLiaoData siLiaoYuanLiaoData = (SiLiaoYuanLiaoData) siliaozhonglei_edit.getTag();
                        // Arguments are positional. The record id from the Intent makes this an
                        // edit of the same record, and the vaccine slot is left null.
                        addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuZhiChuJiLu.this, "2", cateid, catetype, id, jiaoyishijian, select_kehu_id, null,
                                siLiaoYuanLiaoData.id, null, null, zhichujine, siliaozhongliang, null, null, isPaid, paytype, jingbanren, beizhu);

                    } else if (catename.equals("疫苗")) {

                        if (TextUtils.isEmpty(yimiaozhonglei_edit.getText().toString())) {
                            CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.xuanzeyimiaozhonglei), Toast.LENGTH_SHORT);
                            return;
                        }
                        String yimiaoshuliang = yimiaoshuliang_edit.getText().toString();
                        if (TextUtils.isEmpty(yimiaoshuliang)) {
                            CommonUtils.showToast(ActivityEditCaiWuZhiChuJiLu.this, getString(R.string.shuruyimiaoshuliang), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The cast expects the tag to hold a YiMiaoZhongLeiData. Its id goes in
                        // the vaccine slot, and the entered count is sent as the quantity.
                        YiMiaoZhongLeiData yiMiaoZhongLeiData = (YiMiaoZhongLeiData) yimiaozhonglei_edit.getTag();
                        addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuZhiChuJiLu.this, "2", cateid, catetype, id, jiaoyishijian, select_kehu_id, null,
                                null, yiMiaoZhongLeiData.id, null, zhichujine, yimiaoshuliang, null, null, isPaid, paytype, jingbanren, beizhu);
                    } else {

                        // Categories other than feed or vaccine send no item ids and the quantity
                        // "0".
                        addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuZhiChuJiLu.this, "2", cateid, catetype, id, jiaoyishijian, select_kehu_id, null,
                                null, null, null, zhichujine, "0", null, null, isPaid, paytype, jingbanren, beizhu);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes are ignored, so the previous customer stays
        // selected.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The chosen customer comes back as a Parcelable under "data". Its id feeds the save
            // check, and its realname is only displayed.
            KeHuData kehudata = data.getExtras().getParcelable("data");
            if (kehudata != null) {
                select_kehu_id = kehudata.id;
                jiaoyikehu_edit.setText(kehudata.realname);
            }
        }
    }


}
