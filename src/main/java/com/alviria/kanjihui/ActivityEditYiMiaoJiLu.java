/*
 * Loads one existing record from the server by the "id" intent extra and fills an edit form: name,
 * entry date, remark, recorder and one row per vaccine entry. It then lets the user change the
 * form and resubmit it. onCreate builds the views, the date picker and the selection helper, then
 * starts an asynchronous fetch whose callback fills the fields and inflates the rows into
 * add_yimiao_layout. One click listener handles back, adding or removing rows, the three pickers
 * and submit. Submit validates the form, serializes the rows with Gson and posts them. On success
 * it broadcasts a MessageEvent on EventBus and closes the screen.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PostYiMiaoJiLuData;
import com.alviria.kanjihui.databean.ShengChanJiLuXiangQingData;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.utils.GetYiMiaoPinZhongDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 编辑疫苗记录信息
 */

public class ActivityEditYiMiaoJiLu extends BaseActivity{

    /**
     * Record id from the intent. It is sent both when fetching the details and as the record key
     * when the edit is committed.
     */
    private String id;
    private TextView jishemingcheng_edit;
    private TextView lurushijian_edit;
    private LinearLayout add_yimiao_layout;
    private Button commit;
    private ImageView back_img;
    private ImageView delete_yimiao;
    private ImageView add_yimiao;
    private EditText yimiao_beizhu_edit;
    private EditText yimiao_jiluren_edit;
    private TextView right_txt;
    private TextView title_txt;
    /**
     * Stays null until the fetch succeeds. Submit falls back to its coopid when the user has not
     * picked another entry in the dialog.
     */
    private ShengChanJiLuXiangQingData xiangQingData;
    private GetJiSheDataUtil getJiSheDataUtil;
    private GetYiMiaoPinZhongDataUtil getYiMiaoDataUtil;
    private CustomDatePicker mDatePicker;
    /**
     * Set only by the selection dialog callback. When non-null, its id takes priority over the
     * loaded record's coopid on submit.
     */
    private JiSheData select_jishe_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_yi_miao_ji_lu);
        // The starting intent must carry extras holding an "id" string, because the extras are
        // read without a null check.
        Bundle bundle=getIntent().getExtras();
        id=bundle.getString("id");
        initView();
        // The picker runs before the fetch, so the date field first shows today and is overwritten
        // with the record's createtime once the response arrives.
        initDatePicker();
        initJiSheDataUtil();
        getShengChanInfo(id);
        // This helper is only used when a row's type field is clicked. Retrofit on Android
        // delivers callbacks on the main thread after onCreate returns, so no loaded row can be
        // clicked before this assignment.
        getYiMiaoDataUtil=new GetYiMiaoPinZhongDataUtil();
    }

    /** 初始化控件 */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.yimiao_zhangdan_xiangqing);
        right_txt.setVisibility(View.GONE);
        commit=(Button)findViewById(R.id.commit);
        jishemingcheng_edit=(TextView)findViewById(R.id.jishemingcheng_edit);
        lurushijian_edit=(TextView)findViewById(R.id.lurushijian_edit);
        delete_yimiao=(ImageView)findViewById(R.id.delete_yimiao);
        add_yimiao=(ImageView)findViewById(R.id.add_yimiao);
        add_yimiao_layout=(LinearLayout)findViewById(R.id.add_yimiao_layout);
        yimiao_beizhu_edit=(EditText)findViewById(R.id.yimiao_beizhu_edit);
        yimiao_jiluren_edit=(EditText)findViewById(R.id.yimiao_jiluren_edit);

        // All clickable views share one listener, which dispatches on the view id.
        back_img.setOnClickListener(onClickListener);
        add_yimiao.setOnClickListener(onClickListener);
        delete_yimiao.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
        lurushijian_edit.setOnClickListener(onClickListener);
        jishemingcheng_edit.setOnClickListener(onClickListener);
    }

    /** 初始化计设获取工具类，可获取到计设数据 **/
    private void initJiSheDataUtil(){
        getJiSheDataUtil=new GetJiSheDataUtil();
        // Only selectJiSheData keeps state. It stores the chosen entry for submit, while
        // autoRetureData ignores its argument.
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface=new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                //选中合作社的数据返回
                select_jishe_data=jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                //根据传入的参数返回的合作社返回
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /** 初始化疫苗编辑界面时间控件 */
    private void initDatePicker() {
        // Selectable dates run from this fixed start date up to the current moment, so a future
        // date cannot be chosen.
        String beginTimestr="2009-05-01";
        long beginTime=DateFormatUtils.str2Long(beginTimestr,false);
        Long currTime=System.currentTimeMillis();
        String currTimeStr=DateFormatUtils.long2Str(currTime,false);
        // The field defaults to today's date in the same format the picker writes back in
        // onTimeSelected.
        lurushijian_edit.setText(currTimeStr);
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                lurushijian_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTime, currTime);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    /** 编辑疫苗中疫苗名称选中时间 */
    private void getYiMiaoMingCheng(TextView textView){
        // Submit casts this field's tag to YiMiaoZhongLeiData and reads its id, so the dialog's
        // selection has to leave such a tag on the field.
        getYiMiaoDataUtil.ShowYiMiaoDialog(this,textView);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                // Checks run in a fixed order: date, then entry id, then each row's type and
                // amount, then recorder. The first failing check shows a toast and returns without
                // sending anything.
                case R.id.commit:
                    //疫苗逻辑获取
                    String luru_time=lurushijian_edit.getText().toString();
                    if(TextUtils.isEmpty(luru_time)){
                        CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.xuanze_luru_shijian),Toast.LENGTH_SHORT);
                        return;
                    }
                    // Example: if the user picked an entry with id "7", "7" is sent even when the
                    // loaded record had a different coopid. With no pick, the loaded coopid is
                    // used, and if neither exists the submit stops.
                    String coopserch="";
                    if(select_jishe_data!=null){
                        coopserch=select_jishe_data.id;
                    }else if(xiangQingData!=null){
                        coopserch=xiangQingData.coopid;
                    }
                    if(TextUtils.isEmpty(coopserch)){
                        CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
                        return;
                    }
                    int children = add_yimiao_layout.getChildCount();
                    String beizhu_str = yimiao_beizhu_edit.getText().toString();
                    String jiluren = yimiao_jiluren_edit.getText().toString();
                    //添加服务器需要的数据
                    ArrayList<PostYiMiaoJiLuData> postYiMiaoJiLuDataLists=new ArrayList<>();
                    for (int i = 0; i < children; i++) {
                        // Every child of add_yimiao_layout is assumed to be an inflated
                        // item_yimiaoyongliang row containing both the type and amount fields.
                        ViewGroup viewGroup= (ViewGroup) add_yimiao_layout.getChildAt(i);
                        TextView yimiaozhonglei_edit=(TextView)viewGroup.findViewById(R.id.yimiaozhonglei_edit);
                        TextView yimiaoshuliang_edit=(TextView)viewGroup.findViewById(R.id.yimiaoshuliang_edit);
                        String yimiao=yimiaozhonglei_edit.getText().toString();
                        String yimiaoshuliang=yimiaoshuliang_edit.getText().toString();
                        if(TextUtils.isEmpty(yimiao)){
                            CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.xuanzeyimiaozhonglei),Toast.LENGTH_SHORT);
                            return;
                        }
                        if(TextUtils.isEmpty(yimiaoshuliang)){
                            CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.shuruyimiaoshuliang),Toast.LENGTH_SHORT);
                            return;
                        }
                        // Rows rebuilt from the server already carry a tag made in the fetch
                        // callback. Only the tag's id goes into the request, not the visible text.
                        YiMiaoZhongLeiData tagData= (YiMiaoZhongLeiData) yimiaozhonglei_edit.getTag();
                        PostYiMiaoJiLuData data=new PostYiMiaoJiLuData();
                        data.vid=tagData.id;
                        data.total=yimiaoshuliang;
                        postYiMiaoJiLuDataLists.add(data);
                    }
                    // The recorder is validated after the rows, so a row error is reported before
                    // a missing recorder.
                    if (TextUtils.isEmpty(jiluren)) {
                        CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.shurujiluren),Toast.LENGTH_SHORT);
                        return;
                    }

                    // With zero rows the loop adds nothing, and the request is skipped without any
                    // message.
                    if(postYiMiaoJiLuDataLists.size()>0){
                        //提交服务器
                        String hashListStr=new Gson().toJson(postYiMiaoJiLuDataLists);
                        commitYimiao(luru_time,coopserch,hashListStr,beizhu_str,jiluren);
                    }

                    break;
                case R.id.add_yimiao:
                    //疫苗添加，添加一个条目
                    ViewGroup viewGroup= (ViewGroup) LayoutInflater.from(ActivityEditYiMiaoJiLu.this).inflate(R.layout.item_yimiaoyongliang,null);
                    TextView yimiaozhonglei_edit=(TextView)viewGroup.findViewById(R.id.yimiaozhonglei_edit);
                    // The new row's type field gets this same listener, so clicking it reaches the
                    // yimiaozhonglei_edit case below.
                    yimiaozhonglei_edit.setOnClickListener(onClickListener);
                    add_yimiao_layout.addView(viewGroup);
                    break;
                case R.id.delete_yimiao:
                    //疫苗删除，删除一个条目
                    int count=add_yimiao_layout.getChildCount();
                    if(count>1){
                        add_yimiao_layout.removeViewAt(count-1);
                    }else {
                        CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.cont_delete),Toast.LENGTH_SHORT);
                    }
                    break;
                // This case fires for the type field of any row, and v is that row's own TextView,
                // so the dialog writes into the clicked row.
                case R.id.yimiaozhonglei_edit:
                    getYiMiaoMingCheng((TextView) v);
                    break;
                case R.id.lurushijian_edit:
                    // The picker opens at the date currently shown in the field.
                    mDatePicker.show(lurushijian_edit.getText().toString());
                    break;
                case R.id.jishemingcheng_edit:
                    // The two extra arguments, "1" and false, are passed through unchanged to the
                    // dialog helper.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityEditYiMiaoJiLu.this,jishemingcheng_edit,"1",false);
                    break;
                default:
                    break;
            }
        }
    };



    /** 请求服务器生产任务详情 */
    private void getShengChanInfo(String id){
        // The progress dialog stays up until onResponse or onFailure dismisses it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.livestock-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface apiService = retrofit.create(HttpInterface.class);
        String user_id= CommonUtils.getYangZhiHuUserID(this);
        // Requests the record's details using the method-name string, the stored user id, the
        // record id and the constant "3".
        Call<HttpDataBean> call =apiService.get_shengchang_xiangqing_info("App.Logs.GetPlogInfo",user_id,id,"3");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit returns a null body for non-success HTTP responses, so only the HTTP
                // status message can be shown here.
                if(response.body()==null){
                    CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                int ret=response.body().ret;
                if(ret==200){
                    // info is turned into a string with String.valueOf, and that string is parsed
                    // by Gson into the details object that submit later reads.
                    String datas=String.valueOf(response.body().data.info);
                    Gson gson=new Gson();
                    xiangQingData= gson.fromJson(datas,ShengChanJiLuXiangQingData.class);
                    jishemingcheng_edit.setText(xiangQingData.coopname);
                    // createtime is parsed as whole seconds and scaled to milliseconds. Example:
                    // "1600000000" becomes 1600000000000 before formatting as yyyy-MM-dd. A
                    // non-numeric value would make Long.valueOf throw.
                    Long createtime=Long.valueOf(xiangQingData.createtime)*1000l;
                    lurushijian_edit.setText(CommonUtils.timeconverthhmm(createtime,"yyyy-MM-dd"));
                    yimiao_beizhu_edit.setText(xiangQingData.remark);
                    yimiao_jiluren_edit.setText(xiangQingData.operator);
                    // Each vaccine entry becomes an editable row whose tag holds its vid and name.
                    // This lets an unchanged row be submitted without reopening the type dialog.
                    if(xiangQingData.vaccine!=null){
                        for (int i = 0; i <xiangQingData.vaccine.size(); i++) {
                            ViewGroup viewGroup= (ViewGroup) LayoutInflater.from(ActivityEditYiMiaoJiLu.this).inflate(R.layout.item_yimiaoyongliang,null);
                            TextView yimiaozhonglei_edit=(TextView)viewGroup.findViewById(R.id.yimiaozhonglei_edit);
                            EditText yimiaoshuliang_edit=(EditText) viewGroup.findViewById(R.id.yimiaoshuliang_edit);
                            yimiaozhonglei_edit.setText(xiangQingData.vaccine.get(i).vaccinename);
                            yimiaoshuliang_edit.setText(xiangQingData.vaccine.get(i).total);
                            yimiaozhonglei_edit.setOnClickListener(onClickListener);
                            YiMiaoZhongLeiData yiMiaoZhongLeiData=new YiMiaoZhongLeiData();
                            yiMiaoZhongLeiData.id=xiangQingData.vaccine.get(i).vid;
                            yiMiaoZhongLeiData.vaccinename=xiangQingData.vaccine.get(i).vaccinename;
                            yimiaozhonglei_edit.setTag(yiMiaoZhongLeiData);

                            add_yimiao_layout.addView(viewGroup);
                        }
                    }
                }else {
                    // Any ret other than 200 leaves the form empty apart from defaults and shows
                    // the server's msg.
                    CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A network or parsing failure also hides the progress dialog and shows the
                // throwable's text.
                stopProgressDialog();
                CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    /** 提交疫苗 */
    private void commitYimiao(String vaccine_date,String coopserch,String vaccine_hashlist,
                              String remark,String operater){
        // A new Retrofit instance is built for each call with the same base URL and Gson converter
        // as the fetch.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.livestock-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface apiService = retrofit.create(HttpInterface.class);
        String user_id= CommonUtils.getYangZhiHuUserID(this);
        // Sends the record id together with the chosen entry id, date, JSON row list, remark and
        // recorder, so the server updates that record.
        Call<HttpDataBean> call =apiService.addYiMiaoLuRu("App.Production.AddVaccineLog",
                user_id,id,coopserch,vaccine_date,vaccine_hashlist,remark,operater);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if(response.body()==null){
                    CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                int ret=response.body().ret;
                // On ret 200, EventBus subscribers receive TYPE_EDIT_YIMIAO_JILU_FINISH before the
                // screen closes. Any other ret shows the server's msg and keeps the form open for
                // another try.
                if(ret==200){
                    MessageEvent messageEvent=new MessageEvent(MessageEvent.TYPE_EDIT_YIMIAO_JILU_FINISH);
                    EventBus.getDefault().post(messageEvent);
                    CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,getString(R.string.update_yimiao_luru_success),Toast.LENGTH_SHORT);
                    finish();
                }else {
                    CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // This request shows no progress dialog, so only a toast with the throwable's text
                // is shown.
                CommonUtils.showToast(ActivityEditYiMiaoJiLu.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
