/*
 * Records a self-mixed premix feed recipe. On creation the screen wires its views, sets a day-only
 * date picker that defaults to today, and fetches the raw ingredient list, which adds one input
 * row per ingredient to peifang_layout. Each row's name TextView carries its SiLiaoYuanLiaoData as
 * a view tag, and the commit path expects the chosen recipe name object as the tag of
 * siliaojieduan_edit. On commit, rows with a weight are packed into a JSON array and posted
 * through Retrofit, and the screen closes once the server reports success.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.PostZiPeiYuHunLiaoData;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.SiLiaoZiPeiLiaoNameData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;
import com.alviria.kanjihui.utils.GetSiLiaoZiPeiLiaoNameUtil;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityZiPeiYuHunLiao extends BaseActivity {

    private ImageView back_img;
    /**
     * lurushijian_edit and siliaojieduan_edit are plain TextViews used as click targets; their
     * text holds the chosen date and recipe name, which the commit check reads back.
     */
    private TextView title_txt,right_txt,lurushijian_edit,siliaojieduan_edit;
    /**
     * The commit loop walks these children, so every child must be a ViewGroup inflated from
     * item_zipeiliao_siliaozhonglei.
     */
    private LinearLayout peifang_layout;
    private Button commit;
    private CustomDatePicker mDatePicker;

    private GetSiLiaoZiPeiLiaoNameUtil getSiLiaoDataUtil;

    private GetSiLiaoYuanLiaoUtil getSiLiaoYuanLiaoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zipeiyuhunliao);
        // initView must run first: initDatePicker writes today's date into lurushijian_edit, and
        // the ingredient callback adds rows to peifang_layout.
        initView();
        initDatePicker();
        getSiLiaoDataUtil = new GetSiLiaoZiPeiLiaoNameUtil();
        initSiLiaoYuanLiaoUtil();
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.lurushijian_edit:
                    // The picker opens on the date currently shown in the field.
                    mDatePicker.show(lurushijian_edit.getText().toString());
                    break;
                case R.id.siliaojieduan_edit:
                    //选择饲料段
                    getSiLiaoDataUtil.ShowSiLiaoDialog(ActivityZiPeiYuHunLiao.this,siliaojieduan_edit);
                    break;
                case R.id.commit:
                    String time =lurushijian_edit.getText().toString();
                    String name =siliaojieduan_edit.getText().toString();
                    // The date is checked before the name, so only one toast appears even when
                    // both are empty.
                    if(TextUtils.isEmpty(time)){
                        CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,getString(R.string.xuanze_peifang_shijian),0);
                        return;
                    }else if(TextUtils.isEmpty(name)){
                        CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,getString(R.string.xuanze_zipeiliaomingcheng),0);
                        return;
                    }

                    // The selected recipe object is read back from the view tag, and only its id
                    // is sent to the server.
                    SiLiaoZiPeiLiaoNameData siLiaoZiPeiLiaoNameData= (SiLiaoZiPeiLiaoNameData) siliaojieduan_edit.getTag();

                    int count= peifang_layout.getChildCount();
                    ArrayList<PostZiPeiYuHunLiaoData> datas=new ArrayList<PostZiPeiYuHunLiaoData>();
                    for(int i=0;i<count;i++){
                        ViewGroup layout= (ViewGroup) peifang_layout.getChildAt(i);
                        TextView yuanliao_name_txt= (TextView) layout.findViewById(R.id.yuanliao_name_txt);
                        EditText siliaozhongliang=(EditText)layout.findViewById(R.id.siliaozhongliang_edit);
                        EditText siliaojiage= (EditText) layout.findViewById(R.id.siliaojiage_edit);

                        String siliaojiage_str=siliaojiage.getText().toString();
                        String siliaozhongliang_str=siliaozhongliang.getText().toString();
                        SiLiaoYuanLiaoData siLiaoYuanLiaoData= (SiLiaoYuanLiaoData)yuanliao_name_txt.getTag();
                        // A row is sent only if it has an ingredient tag and a non-empty weight. A
                        // blank price becomes "0". For example, weights "10", "" and "5" with
                        // prices "", "3" and "2.5" give two entries: (id1, "10", "0") and (id3,
                        // "5", "2.5").
                        if(siLiaoYuanLiaoData!=null){
                            //原料存在
                            if(!TextUtils.isEmpty(siliaozhongliang_str)){
                                //原料重量不为空
                                PostZiPeiYuHunLiaoData postZiPeiYuHunLiaoData=new PostZiPeiYuHunLiaoData();
                                postZiPeiYuHunLiaoData.fid=siLiaoYuanLiaoData.id;
                                postZiPeiYuHunLiaoData.total=siliaozhongliang_str;
                                if(TextUtils.isEmpty(siliaojiage_str)){
                                    //饲料单价为空 默认为0
                                    postZiPeiYuHunLiaoData.price="0";
                                }else {
                                    postZiPeiYuHunLiaoData.price=siliaojiage_str;
                                }
                                datas.add(postZiPeiYuHunLiaoData);
                            }
                        }
                    }
                    // If no row has a weight, nothing is sent and no message is shown.
                    if(datas.size()>0){
                        Gson gson=new Gson();
                        // The list becomes one JSON array string, which goes to the server as the
                        // vals parameter.
                        String json=gson.toJson(datas);
                        //配方原料有填写
                        commitZiPeiLiao(siLiaoZiPeiLiaoNameData,time,json);
                    }
                    break;
            }
        }
    };

    private void initSiLiaoYuanLiaoUtil() {
        getSiLiaoYuanLiaoUtil=new GetSiLiaoYuanLiaoUtil();
        GetSiLiaoYuanLiaoUtil.GetSiLiaoInterface getSiLiaoInterface=new GetSiLiaoYuanLiaoUtil.GetSiLiaoInterface() {
            @Override
            public void getSiLiaoData(ArrayList<SiLiaoYuanLiaoData> siLiaoYuanLiaoDatas) {
                // Runs when the ingredient list arrives and adds one row per ingredient, in the
                // order returned.
                for(int i=0;i<siLiaoYuanLiaoDatas.size();i++){
                    SiLiaoYuanLiaoData siLiaoYuanLiaoData=siLiaoYuanLiaoDatas.get(i);
                    ViewGroup view=(ViewGroup)LayoutInflater.from(ActivityZiPeiYuHunLiao.this).inflate(R.layout.item_zipeiliao_siliaozhonglei,null);
                    TextView yuanliao_name_txt= (TextView) view.findViewById(R.id.yuanliao_name_txt);
                    yuanliao_name_txt.setText(String.format(getString(R.string.yuanliaoname),siLiaoYuanLiaoData.foddername));
                    // The tag links the row to its ingredient so the commit loop can recover the
                    // id without a separate list.
                    yuanliao_name_txt.setTag(siLiaoYuanLiaoData);
                    peifang_layout.addView(view);
                }
            }
        };
        getSiLiaoYuanLiaoUtil.setSiLiaoInterface(getSiLiaoInterface);
        getSiLiaoYuanLiaoUtil.getSiLiaoYuanLiao(ActivityZiPeiYuHunLiao.this);
    }

    private void initDatePicker() {
        // Selectable dates run from a fixed start date up to the moment the picker is built.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // 通过时间戳初始化日期，毫秒级别
        lurushijian_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                lurushijian_edit.setText(time);
            }
        }, beginTimestamp,endTimestamp);
        // 精确到天,不能选择具体的时、分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    private void initView() {
        back_img= (ImageView) findViewById(R.id.back_img);
        title_txt=(TextView)findViewById(R.id.title_txt);
        right_txt=(TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.zipei_yuhunliao);
        // The header's right-hand action is not used on this screen.
        right_txt.setVisibility(View.GONE);

        lurushijian_edit= (TextView) findViewById(R.id.lurushijian_edit);
        siliaojieduan_edit=(TextView)findViewById(R.id.siliaojieduan_edit);
        peifang_layout= (LinearLayout) findViewById(R.id.peifang_layout);
        commit=(Button)findViewById(R.id.commit);

        back_img.setOnClickListener(onClickListener);
        lurushijian_edit.setOnClickListener(onClickListener);
        siliaojieduan_edit.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    /**
     * 提交饲料配方
     */
    private void commitZiPeiLiao(SiLiaoZiPeiLiaoNameData zipei_id,String inputdate,String vals){
        // The progress dialog is opened before the request, and each Retrofit callback below
        // closes it.
        startProgressDialog(ActivityZiPeiYuHunLiao.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userid= CommonUtils.getYangZhiHuUserID(ActivityZiPeiYuHunLiao.this);
        // Sends the API method name, the stored user id, the recipe id, the chosen date and the
        // JSON ingredient array.
        Call<HttpDataBean> call = httpInterface.ziPeiYuHunLiao("App.Recipe.AddRecipe", userid,zipei_id.id,inputdate,vals);
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null for non-2xx responses, so the HTTP code and
                // message are shown instead.
                if (response.body()==null){
                    CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,response.code()+" "+response.message(),0);
                    return;
                }
                // Success has two levels. ret 200 means the API handled the call, and data.code 1
                // means the recipe was saved. Otherwise the inner data.msg or the outer msg is
                // shown, and the screen stays open.
                if (response.body().ret==200){
                    if(response.body().data.code==1){
                        CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,R.string.zipeiliao_chenggong,0);
                        finish();
                    }else {
                        CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,response.body().data.msg,0);
                    }
                }else {
                    CommonUtils.showToast(ActivityZiPeiYuHunLiao.this,response.body().msg,0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network or conversion failures show the exception text and keep the user's
                // input.
                CommonUtils.showToast(ActivityZiPeiYuHunLiao.this, t.toString(),0);
            }
        });
    }

    /**
     * Builds a two-button rounded dialog. It warns that some ingredients in the chosen premix have
     * zero stock and offers to jump to the daily entry screen.
     */
    private void showTips(){
        View view = View.inflate(this, R.layout.dialog_two_btn, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(this, 0, 0, view, R.style.RoundCornerDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Consumes back-key events with repeat count 0. Together with
        // setCanceledOnTouchOutside(false), this means the dialog closes only through its two
        // buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() ==0){
                    return true;
                }else{
                    return false;
                }
            }
        });
        TextView tv_message=(TextView)view.findViewById(R.id.tv_message);
        tv_message.setTextSize(12f);
        TextView tv_logout_confirm=(TextView)view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel=(TextView)view.findViewById(R.id.tv_logout_cancel);

        tv_message.setText("您选择的预混料中有些配方原料的库存为0，请在“每日记录”-“生产录入”中录入饲料");
        // Confirm dismisses the dialog, opens ActivityMeiRiLuRu and finishes this screen, so back
        // from there does not return here.
        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(ActivityZiPeiYuHunLiao.this, ActivityMeiRiLuRu.class);
                startActivity(intent);
                finish();
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and leaves the form as filled.
                dialog.dismiss();
            }
        });
    }
}
