/*
 * Lets the user edit an existing income record. onCreate reads the record id, cateid, catetype and
 * catename from the Intent, binds the views, shows the sections for the category, sets up the date
 * picker and the packaging-spec and coop pickers, and then loads the record over HTTP to fill the
 * form. The customer comes back from ActivityKeHu through onActivityResult, and the spec and coop
 * come back through picker callbacks; each is kept in a field. Saving validates the form, turns
 * the radio choices into status and payment codes, and hands everything to AddCaiLuLogUtil. On
 * success it posts an EventBus event and closes the screen.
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
import com.alviria.kanjihui.databean.GuiGeData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.AddCaiLuLogUtil;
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

public class ActivityEditCaiWuShouRuJiLu extends BaseActivity
{
    private ImageView back_img ;//返回按钮
    private TextView title_txt ;
    private TextView right_txt ;
    private TextView jiaoyishijian_edit ;//交易时间TextView
    private TextView jiaoyikehu_edit ;//交易客户
    private EditText shourujine_edit ;//收入金额

    private RelativeLayout shuliang_layout ;//数量布局
    private LinearLayout jidanshuliang_layout ;//鸡蛋数量布局
    private LinearLayout jishuliang_layout ;//鸡只数量

    private LinearLayout jishe_layout ;
    private TextView jishe_edit ;//鸡舍
    //鸡舍情况
    private LinearLayout jishe_qingkuang_layout ;
    private TextView jishe_qingkuang_edit ;
    private TextView jishe_biaozhun_edit ;//鸡舍标准数据

    private TextView baozhuangguige_edit ;//包装规格
    private EditText jidan_jianshu_edit ;//鸡蛋件数
    private EditText jidan_pingjunzhong_edit ;//鸡蛋平均重

    private EditText jishuliang_edit ;//鸡只数量
    private EditText ji_zhongliang_edit ;//鸡只重量

    private RadioGroup shifouzhifu_radiogroup ;
    private RadioGroup zhifufangshi_radiogroup ;

    private RadioButton yinhangka_radiobtn ;
    private RadioButton weixin_radiobtn ;
    private RadioButton zhifubao_radiobtn ;
    private RadioButton guanjiabi_radiobtn ;
    private RadioButton qita_radiobtn ;

    private EditText jingbanren_edit ;
    private EditText beizhu_edit ;

    private Button save ;

    private CustomDatePicker mDatePicker;//时间选择器
    private GetBaoZhuangGuiGeDataUtil getBaoZhuangGuiGeDataUtil ;
    private GetJiSheDataUtil getJiSheDataUtil ;

    private AddCaiLuLogUtil addCaiLuLogUtil ;

    /**
     * Set only by the packaging-spec dialog callback. Loading the record never fills it, so saving
     * a "鸡蛋" record needs a spec chosen again on this screen.
     */
    private GuiGeData select_guige_data ;//选择的规格数据
    /**
     * Set only by the coop dialog callback. When saving a "商品鸡" record its id wins over the coopid
     * loaded from the record, and the jishe_biaozhun_edit click reads its brandid and brandname.
     */
    private JiSheData select_jishe_data ;//选择的鸡舍数据

    /**
     * id, cateid and catetype are sent both with the load request and with the save call, so the
     * same record is read and then written back.
     */
    private String id ;
    private String cateid ;
    private String catetype ;
    /**
     * Compared against the literals "鸡蛋" and "商品鸡" in initContentView, in the load callback and in
     * the save handler to choose the layout, the fields filled and the save arguments. Any other
     * value takes the branch without quantities.
     */
    private String catename ;
    /**
     * Filled from the loaded record's clientid and replaced when a customer returns from
     * ActivityKeHu. Save refuses to continue while it is empty.
     */
    private String select_kehu_id ;//选择的客户ID

    /**
     * Null until the load request succeeds. The save handler falls back to its coopid when no coop
     * was picked.
     */
    private CaiWuJiLuXiangQingData xiangQingData ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_caiwu_shouru_jilu);
        // All four extras must be supplied by the caller; catename in particular is used with
        // equals() in initContentView right away.
        id = getIntent().getExtras().getString("id");
        cateid = getIntent().getExtras().getString("cateid");
        catetype = getIntent().getExtras().getString("catetype");
        catename = getIntent().getExtras().getString("catename");
        // The order matters: initView binds every view the later steps use, and initContentView
        // hides or shows its layouts. initDatePicker fills in today's date, which the asynchronous
        // getCaiWuInfo then overwrites with the record's own date once the response arrives.
        initView();
        initContentView();
        initData();
        initDatePicker(jiaoyishijian_edit);
        initBaoZhuangGuiGeDataUtil();
        initJiSheDataUtil();
        getCaiWuInfo(id,cateid,catetype);
    }
    /**
     * Shows a progress dialog, then asynchronously requests the record under the method name
     * "App.Logs.GetFlogInfo" with the user id, record id, "1", cateid and catetype. Both the
     * response and the failure callback dismiss the dialog before doing anything else.
     */
    private void getCaiWuInfo(String id,String cateid,String catetype)
    {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://service.ledger.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface request = retrofit.create(HttpInterface.class);
        request.get_caiwu_xiangqing_info("App.Logs.GetFlogInfo", CommonUtils.getYangZhiHuUserID(this),id,"1",cateid,catetype).enqueue(new Callback<HttpDataBean>()
        {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response)
            {
                stopProgressDialog();
                // A success needs both a body and ret 200. Otherwise the toast shows the server's
                // msg when a body exists, or the HTTP status message when it does not.
                if(response.body()!=null && response.body().ret==200)
                {
                    Gson gson = new Gson();
                    // The info part of the envelope goes through Gson a second time to become the
                    // typed record details.
                    xiangQingData = gson.fromJson(response.body().data.info, CaiWuJiLuXiangQingData.class);
                    //显示信息
                    jiaoyishijian_edit.setText(CommonUtils.timeconverthhmm(Long.valueOf(xiangQingData.createtime)*1000,"yyyy-MM-dd"));//交易时间
                    jiaoyikehu_edit.setText(xiangQingData.clientname);//交易客户
                    shourujine_edit.setText(xiangQingData.money);//收入金额
                    // The customer id is kept so that the record can be saved without picking the
                    // customer again.
                    select_kehu_id = xiangQingData.clientid;
                    // A "鸡蛋" record shows pieces and weight but not the total count, because save
                    // recomputes the count from pieces times the spec.
                    if(catename.equals("鸡蛋"))
                    {
                        jishe_edit.setText(xiangQingData.coopname);//鸡舍名称
                        jidan_jianshu_edit.setText(xiangQingData.packnum);//鸡蛋的件数
                        jidan_pingjunzhong_edit.setText(xiangQingData.weight);//鸡蛋平均重
                    }else if(catename.equals("商品鸡"))
                    {
                        jishe_edit.setText(xiangQingData.coopname);//鸡舍名称
                        jishuliang_edit.setText(xiangQingData.total);//鸡只数量
                        ji_zhongliang_edit.setText(xiangQingData.weight);//鸡只重量
                    }
                    // The paytype codes map to buttons as the exact reverse of the save handler's
                    // mapping, and a code outside those five leaves no payment button checked.
                    // Each check() call also fires the listener set in initView, so loading an
                    // unpaid record disables the payment buttons. A status other than "1" or "0"
                    // leaves both groups untouched.
                    if(xiangQingData.status.equals("1"))
                    {
                        shifouzhifu_radiogroup.check(R.id.yifuqing_radiobtn);//已付清
                        if(xiangQingData.paytype.equals("21"))
                        {
                            zhifufangshi_radiogroup.check(R.id.weixin_radiobtn);//微信
                        }else if(xiangQingData.paytype.equals("22"))
                        {
                            zhifufangshi_radiogroup.check(R.id.zhifubao_radiobtn);//支付宝
                        }else if(xiangQingData.paytype.equals("23"))
                        {
                            zhifufangshi_radiogroup.check(R.id.yinhangka_radiobtn);//银行卡
                        }else if(xiangQingData.paytype.equals("1"))
                        {
                            zhifufangshi_radiogroup.check(R.id.guanjiabi_radiobtn);//管家币
                        }else if(xiangQingData.paytype.equals("11"))
                        {
                            zhifufangshi_radiogroup.check(R.id.qita_radiobtn);//其他
                        }
                    }else if(xiangQingData.status.equals("0"))
                    {
                        shifouzhifu_radiogroup.check(R.id.weijiezhang_radiobtn);//未结账
                    }
                    jingbanren_edit.setText(xiangQingData.operator);
                    beizhu_edit.setText(xiangQingData.remark);
                }else
                    {
                    CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,response.body()!=null ? response.body().msg : response.message(),Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t)
            {
                stopProgressDialog();
                CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The dialog itself is opened from the baozhuangguige_edit click. The callback shows the
     * chosen spec's total and keeps the whole object for the count calculation at save time.
     */
    private void initBaoZhuangGuiGeDataUtil()
    {
        getBaoZhuangGuiGeDataUtil = new GetBaoZhuangGuiGeDataUtil();
        GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface()
        {
            @Override
            public void selectGuiGeData(GuiGeData guiGeData)
            {
                baozhuangguige_edit.setText(guiGeData.total);
                select_guige_data = guiGeData;
            }
        };
        getBaoZhuangGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);
    }
    /**
     * The callback keeps the chosen coop, reveals the summary layout that initView hid, and writes
     * brand, days and total separated by tab pairs. autoRetureData is left empty, so only an
     * explicit pick changes the selection.
     */
    private void initJiSheDataUtil()
    {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface()
        {
            @Override
            public void selectJiSheData(JiSheData selectData)
            {
                select_jishe_data = selectData;
                jishe_qingkuang_layout.setVisibility(View.VISIBLE);
                String qingkuang = getString(R.string.jimiaopinzhong) + selectData.brandname + "\t\t" + getString(R.string.riling) + selectData.nowdays + "\t\t" + getString(R.string.cunlanshuliang) + selectData.total;
                jishe_qingkuang_edit.setText(qingkuang);
            }
            @Override
            public void autoRetureData(JiSheData jiSheData) {}
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }
    /**
     * The range runs from a fixed start to the moment the picker is built, so no later date can be
     * chosen. The field is prefilled with today's date, and each pick is written back as a date
     * without time.
     */
    private void initDatePicker(final TextView textView)
    {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        textView.setText(DateFormatUtils.long2Str(endTimestamp, false));
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback()
        {
            @Override
            public void onTimeSelected(long timestamp)
            {
                textView.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCanShowPreciseTime(false);// 不显示时和分
        mDatePicker.setScrollLoop(false);// 不允许循环滚动
        mDatePicker.setCanShowAnim(false);// 不允许滚动动画
    }
    /**
     * Only the success callback is defined here. It posts TYPE_EDIT_CAIWU_SHOURU_FINISH on the
     * default EventBus, so subscribers elsewhere can react to the edit before this screen toasts
     * and finishes.
     */
    private void initData()
    {
        addCaiLuLogUtil = new AddCaiLuLogUtil();
        AddCaiLuLogUtil.AddCaiWuLogInterface addCaiWuLogInterface = new AddCaiLuLogUtil.AddCaiWuLogInterface()
        {
            @Override
            public void addSuccess()
            {
                MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_CAIWU_SHOURU_FINISH);
                EventBus.getDefault().post(messageEvent);
                CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.update_caiwulog_success),Toast.LENGTH_SHORT);
                finish();
            }
        };
        addCaiLuLogUtil.setAddCaiWuLogInterface(addCaiWuLogInterface);

    }
    /**
     * Binds every view, sets the title and hides the right-hand text, and attaches the shared
     * onClickListener to each clickable view.
     */
    private void initView()
    {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.caiwu_zhangdan_xiangqing);//标题
        right_txt.setVisibility(View.GONE);//右TextView

        back_img.setOnClickListener(onClickListener);

        jiaoyishijian_edit = (TextView) findViewById(R.id.jiaoyishijian_edit);
        jiaoyishijian_edit.setOnClickListener(onClickListener);

        jiaoyikehu_edit = (TextView) findViewById(R.id.jiaoyikehu_edit);//交易客户
        jiaoyikehu_edit.setOnClickListener(onClickListener);

        shourujine_edit = (EditText) findViewById(R.id.shourujine_edit);//收入金额
        shuliang_layout = (RelativeLayout) findViewById(R.id.shuliang_layout);
        jidanshuliang_layout = (LinearLayout) findViewById(R.id.jidanshuliang_layout);
        jishuliang_layout = (LinearLayout) findViewById(R.id.jishuliang_layout);

        jishe_layout = (LinearLayout) findViewById(R.id.jishe_layout);
        jishe_edit = (TextView) findViewById(R.id.jishe_edit);
        jishe_qingkuang_layout = (LinearLayout) findViewById(R.id.jishe_qingkuang_layout);
        jishe_qingkuang_edit = (TextView) findViewById(R.id.jishe_qingkuang_edit);
        jishe_biaozhun_edit = (TextView) findViewById(R.id.jishe_biaozhun_edit);//鸡舍标准数据
        // Stays hidden until a coop is picked in the dialog, because before that there is no coop
        // data to summarise.
        jishe_qingkuang_layout.setVisibility(View.GONE);//先不显示
        jishe_biaozhun_edit.setOnClickListener(onClickListener);

        baozhuangguige_edit = (TextView) findViewById(R.id.baozhuangguige_edit);//包装规格
        jidan_jianshu_edit = (EditText) findViewById(R.id.jidan_jianshu_edit);//鸡蛋件数
        jidan_pingjunzhong_edit = (EditText) findViewById(R.id.jidan_pingjunzhong_edit);//鸡蛋平均重

        baozhuangguige_edit.setOnClickListener(onClickListener);

        jishuliang_edit = (EditText) findViewById(R.id.jishuliang_edit);//鸡只数量
        ji_zhongliang_edit = (EditText) findViewById(R.id.ji_zhongliang_edit);//鸡只重量

        shifouzhifu_radiogroup = (RadioGroup) findViewById(R.id.shifouzhifu_radiogroup);//是否支付
        zhifufangshi_radiogroup = (RadioGroup) findViewById(R.id.zhifufangshi_radiogroup);//支付方式

        yinhangka_radiobtn = (RadioButton) findViewById(R.id.yinhangka_radiobtn);//银行卡
        weixin_radiobtn = (RadioButton) findViewById(R.id.weixin_radiobtn);//微信
        zhifubao_radiobtn = (RadioButton) findViewById(R.id.zhifubao_radiobtn);//支付宝
        guanjiabi_radiobtn = (RadioButton) findViewById(R.id.guanjiabi_radiobtn);//管家币
        qita_radiobtn = (RadioButton) findViewById(R.id.qita_radiobtn);//其他

        jingbanren_edit = (EditText) findViewById(R.id.jingbanren_edit);//经办人
        beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);//备注

        save = (Button) findViewById(R.id.save);//保存

        save.setOnClickListener(onClickListener);

        jishe_edit.setOnClickListener(onClickListener);

        // Enables the five payment buttons only while "paid" is checked. Disabling them does not
        // clear a checked payment button, but save ignores the payment group when the record is
        // unpaid.
        shifouzhifu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                if(i==R.id.weijiezhang_radiobtn)
                {
                    yinhangka_radiobtn.setEnabled(false);
                    weixin_radiobtn.setEnabled(false);
                    zhifubao_radiobtn.setEnabled(false);
                    guanjiabi_radiobtn.setEnabled(false);
                    qita_radiobtn.setEnabled(false);
                }else if(i == R.id.yifuqing_radiobtn)
                {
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
     * Three cases: "鸡蛋" shows the egg quantities and hides the coop row, "商品鸡" shows the coop row
     * and the bird quantities, and any other category hides both the quantity and coop layouts.
     */
    private void initContentView()
    {
        if(catename.equals("鸡蛋"))
        {
            jishe_layout.setVisibility(View.GONE);//鸡舍布局
            shuliang_layout.setVisibility(View.VISIBLE);//数量布局
            jidanshuliang_layout.setVisibility(View.VISIBLE);//鸡蛋数量
            jishuliang_layout.setVisibility(View.GONE);//鸡只数量布局

        }else if(catename.equals("商品鸡"))
        {
            jishe_layout.setVisibility(View.VISIBLE);//鸡舍布局
            shuliang_layout.setVisibility(View.VISIBLE);//数量布局
            jidanshuliang_layout.setVisibility(View.GONE);//鸡蛋数量
            jishuliang_layout.setVisibility(View.VISIBLE);//鸡只数量布局
        }else
        {
            shuliang_layout.setVisibility(View.GONE);//数量布局
            jishe_layout.setVisibility(View.GONE);//鸡舍布局
        }
    }

    /**
     * As a field initializer it is created when the activity instance is built, before onCreate
     * runs, so initView can attach it without a null check.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.back_img:
                    ActivityEditCaiWuShouRuJiLu.this.finish();
                    break;
                case R.id.jiaoyishijian_edit://交易时间
                    // The picker opens at the date currently shown, which is either today or the
                    // loaded record's date.
                    mDatePicker.show(jiaoyishijian_edit.getText().toString());
                    break;
                case R.id.jiaoyikehu_edit://交易客户
                    Intent intent = new Intent();
                    intent.setClass(ActivityEditCaiWuShouRuJiLu.this,ActivityKeHu.class);
                    // Request code 100 is the one onActivityResult matches to take the chosen
                    // customer.
                    startActivityForResult(intent,100);
                    break;
                case R.id.baozhuangguige_edit://包装规格
                    getBaoZhuangGuiGeDataUtil.showGuiGeDialog(ActivityEditCaiWuShouRuJiLu.this);
                    break;
                case R.id.jishe_edit:
                    // The chosen coop comes back through selectJiSheData in the callback
                    // registered by initJiSheDataUtil.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityEditCaiWuShouRuJiLu.this,jishe_edit,"1",false);
                    break;
                case R.id.jishe_biaozhun_edit:
                    Intent intent1 = new Intent();
                    intent1.setClass(ActivityEditCaiWuShouRuJiLu.this,ActivityBiaoZhunShuJu.class);
                    // Reads from select_jishe_data, so this depends on a coop having been picked
                    // in the dialog first.
                    intent1.putExtra("jimiao_id",select_jishe_data.brandid);
                    intent1.putExtra("jimiao_name",select_jishe_data.brandname);
                    startActivity(intent1);
                    break;
                case R.id.save://保存
                    String jiaoyishijian = jiaoyishijian_edit.getText().toString();//交易时间
                    String shourujine = shourujine_edit.getText().toString();//收入金额
                    String jingbanren = jingbanren_edit.getText().toString();//经办人
                    String beizhu = beizhu_edit.getText().toString();//备注
                    // The checks run in a fixed order: date, customer, amount, payment status,
                    // payment method when paid, operator, and then the category's own fields. The
                    // first failure shows its toast and returns without saving.
                    if(TextUtils.isEmpty(jiaoyishijian))
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujiaoyishijian),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(select_kehu_id))
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.xuanzejiaoyikehu),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(shourujine))
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurushourujine),Toast.LENGTH_SHORT);
                        return;
                    }
                    // When nothing is checked, getCheckedRadioButtonId returns -1, which matches
                    // neither id, so the save is rejected.
                    if(shifouzhifu_radiogroup.getCheckedRadioButtonId()!=R.id.yifuqing_radiobtn && shifouzhifu_radiogroup.getCheckedRadioButtonId()!=R.id.weijiezhang_radiobtn)
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.xuanze_zhifujieguo),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(shifouzhifu_radiogroup.getCheckedRadioButtonId()==R.id.yifuqing_radiobtn && zhifufangshi_radiogroup.getCheckedRadioButtonId()!=R.id.yinhangka_radiobtn && zhifufangshi_radiogroup.getCheckedRadioButtonId()!=R.id.weixin_radiobtn && zhifufangshi_radiogroup.getCheckedRadioButtonId()!=R.id.zhifubao_radiobtn && zhifufangshi_radiogroup.getCheckedRadioButtonId()!=R.id.qita_radiobtn && zhifufangshi_radiogroup.getCheckedRadioButtonId()!=R.id.guanjiabi_radiobtn)
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.xuanze_zhifufangshi),Toast.LENGTH_SHORT);
                        return;
                    }
                    // After the check above only the paid or unpaid id can be checked here. payway
                    // stays null for an unpaid record; for example, paid with yinhangka_radiobtn
                    // gives status "1" and payway "23".
                    String status = "";//支付结果
                    String payway = null;//支付的方式
                    if(shifouzhifu_radiogroup.getCheckedRadioButtonId()==R.id.yifuqing_radiobtn)
                    {
                        status = "1";
                    }else
                        {
                        status = "0";
                    }
                    if(shifouzhifu_radiogroup.getCheckedRadioButtonId()==R.id.yifuqing_radiobtn)
                    {
                        if(zhifufangshi_radiogroup.getCheckedRadioButtonId()==R.id.yinhangka_radiobtn)
                        {
                            payway = "23";
                        }else if(zhifufangshi_radiogroup.getCheckedRadioButtonId()==R.id.weixin_radiobtn)
                        {
                            payway = "21";
                        }else if(zhifufangshi_radiogroup.getCheckedRadioButtonId()==R.id.zhifubao_radiobtn)
                        {
                            payway = "22";
                        }else if(zhifufangshi_radiogroup.getCheckedRadioButtonId()==R.id.guanjiabi_radiobtn)
                        {
                            payway = "1";
                        }else if(zhifufangshi_radiogroup.getCheckedRadioButtonId()==R.id.qita_radiobtn)
                        {
                            payway = "11";
                        }
                    }
                    if(TextUtils.isEmpty(jingbanren))
                    {
                        CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujingbanren),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(catename.equals("鸡蛋"))
                    {
                        if(select_guige_data==null)
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.xuanzebaozhuangguige),Toast.LENGTH_SHORT);
                            return;
                        }
                        String jidan_jianshu = jidan_jianshu_edit.getText().toString();
                        if(TextUtils.isEmpty(jidan_jianshu))
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujidan_jianshu),Toast.LENGTH_SHORT);
                            return;
                        }
                        // Egg count is pieces times the spec's total, both parsed as int. For
                        // example, 5 pieces with a spec total of "30" gives "150".
                        String jidanshuliang =  String.valueOf(Integer.valueOf(jidan_jianshu)*Integer.valueOf(select_guige_data.total));//鸡蛋数量=鸡蛋件数*规格
                        String jidanpingjunzhong = jidan_pingjunzhong_edit.getText().toString();
                        if(TextUtils.isEmpty(jidanpingjunzhong))
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujidan_pingjun_zhong),Toast.LENGTH_SHORT);
                            return;
                        }
                        // Positional arguments: the egg branch sends the computed count, the
                        // pieces and the average weight, with null in the coop slot and the three
                        // slots after it.
                        addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuShouRuJiLu.this,"1",cateid,catetype,id,jiaoyishijian,select_kehu_id,null,null,null,null,shourujine,jidanshuliang,jidan_jianshu,jidanpingjunzhong,status,payway,jingbanren,beizhu);
                    }else if(catename.equals("商品鸡"))
                    {
                        String jishuliang = jishuliang_edit.getText().toString();
                        if(TextUtils.isEmpty(jishuliang))
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujishuliang),Toast.LENGTH_SHORT);
                            return;
                        }
                        String ji_zhong_liang = ji_zhongliang_edit.getText().toString();
                        if(TextUtils.isEmpty(ji_zhong_liang))
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shuru_jizhongliang),Toast.LENGTH_SHORT);
                            return;
                        }
                        // A coop picked on this screen wins; otherwise the loaded record's coopid
                        // is used. For example, no pick and a loaded coopid of "7" gives "7".
                        String jisheid = null;
                        if(select_jishe_data!=null)
                        {
                            jisheid = select_jishe_data.id;
                        }else if(xiangQingData!=null)
                        {
                            jisheid = xiangQingData.coopid;
                        }
                        if(TextUtils.isEmpty(jisheid))
                        {
                            CommonUtils.showToast(ActivityEditCaiWuShouRuJiLu.this,getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
                            return;
                        }
                        // The bird branch sends the coop id, the bird count in the quantity slot,
                        // null for pieces and the bird weight in the weight slot.
                        addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuShouRuJiLu.this,"1",cateid,catetype,id,jiaoyishijian,select_kehu_id,jisheid,null,null,null,shourujine,jishuliang,null,ji_zhong_liang,status,payway,jingbanren,beizhu);
                    }else
                        {
                            // Categories without quantities send "0" as the count and null for
                            // pieces and weight.
                            addCaiLuLogUtil.addCaiWuLog(ActivityEditCaiWuShouRuJiLu.this,"1",cateid,catetype,id,jiaoyishijian,select_kehu_id,null,null,null,null,shourujine,"0",null,null,status,payway,jingbanren,beizhu);
                        }
                    break;
                default:break;
            }
        }
    };
    /**
     * Lets the date picker release its own resources once the activity is gone.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 回收资源
        if (null != mDatePicker)
        {
            mDatePicker.onDestroy();
        }
    }
    /**
     * Reacts only to request 100 with RESULT_OK, so backing out of the customer list keeps the
     * previous customer. It reads the chosen customer's id and realname from the "data"
     * parcelable.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==100 && resultCode==RESULT_OK)
        {
            KeHuData keHuData = data.getExtras().getParcelable("data");
            if(keHuData!=null)
            {
                select_kehu_id = keHuData.id;
                jiaoyikehu_edit.setText(keHuData.realname);
            }
        }
    }
}
