/*
 * Form for uploading a breed agent: the user picks a breed from the dialog of
 * GetJiMiaoDataNoCompanyUtil, then enters the agent's name and phone and submits. The dialog
 * callback shows the chosen brandname and stores the whole JiMiaoNoCompanyData as the view's tag,
 * which commit reads back. Commit checks breed, name and phone in that order and stops at the
 * first one missing, then posts them. The screen closes only after the server confirms the upload
 * with a new id.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiMiaoNoCompanyData;
import com.pelrilia.zhushou.utils.GetJiMiaoDataNoCompanyUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
        上传鸡苗代理商
 */

public class ActivityShangChuanJiMiaoDaiLiShang extends BaseActivity {

    private TextView title_txt,right_txt;   //标题,右标题
    private ImageView back_img,jimiao_pinzhong_xiala;   //返回键,鸡苗品种下拉

    private TextView jimiao_pinzhong_edit;  //鸡苗品种
    private EditText dailishang_edit,dailishang_phone_edit;   //代理商,代理商电话

    /**
     * Created in onCreate after initView; it opens the breed dialog and reports the choice through
     * SelectJiMiaoInterface.
     */
    private GetJiMiaoDataNoCompanyUtil jiMiaoDataUtil;  //获取鸡苗数据工具类

    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangchuan_jimiao_dailishang);
        initView();
        // The selection callback writes into jimiao_pinzhong_edit, so this must run after initView
        // has looked it up.
        initJiMiaoDateUtil();
    }

    private void initJiMiaoDateUtil() {
        jiMiaoDataUtil = new GetJiMiaoDataNoCompanyUtil();
        GetJiMiaoDataNoCompanyUtil.SelectJiMiaoInterface selectJiMiaoInterface = new GetJiMiaoDataNoCompanyUtil.SelectJiMiaoInterface() {
            @Override
            public void selectJiMiaoNoCompanyData(JiMiaoNoCompanyData jiMiaoData) {
                jimiao_pinzhong_edit.setText(jiMiaoData.brandname);
                // The tag, not the displayed text, is what commit uses; a null tag means no breed
                // has been chosen yet.
                jimiao_pinzhong_edit.setTag(jiMiaoData);
            }
        };
        jiMiaoDataUtil.setSelectJiMiaoInterface(selectJiMiaoInterface);
    }

    private void initView() {
        back_img = findViewById(R.id.back_img); //返回键
        title_txt = findViewById(R.id.title_txt);   //标题
        right_txt = findViewById(R.id.right_txt);   //右标题

        title_txt.setText(R.string.shangchuan_jimiao_dailishang);
        // The right-hand title is not used on this screen.
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);

        jimiao_pinzhong_edit = findViewById(R.id.jimiao_pinzhong_edit); //鸡苗品种
        jimiao_pinzhong_xiala = findViewById(R.id.jimiao_pinzhong_xiala); //鸡苗品种下拉
        dailishang_edit = findViewById(R.id.dailishang_edit);   //代理商
        dailishang_phone_edit = findViewById(R.id.dailishang_phone_edit);   //代理商电话

        commit = findViewById(R.id.commit);

        jimiao_pinzhong_xiala.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;

                case R.id.jimiao_pinzhong_xiala:   //鸡苗品种下拉
                    jiMiaoDataUtil.showJiMiaoDialog(ActivityShangChuanJiMiaoDaiLiShang.this);
                    break;

                case R.id.commit:
                    // Breed validation depends only on the tag, so the text shown in the view
                    // plays no part in it.
                    JiMiaoNoCompanyData jiMiaoData = (JiMiaoNoCompanyData) jimiao_pinzhong_edit.getTag();
                    if (jiMiaoData==null){
                        CommonUtils.showToast(getApplicationContext(),getString(R.string.jimiaopinzhong_hint), Toast.LENGTH_SHORT);  //鸡苗品种不能为空
                        return;
                    }

                    // Only empty strings are rejected; whitespace-only input passes
                    // TextUtils.isEmpty.
                    String dailishang = dailishang_edit.getText().toString();
                    String dailishang_phone = dailishang_phone_edit.getText().toString();
                    if (TextUtils.isEmpty(dailishang)){
                        CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,R.string.shurudailishang,Toast.LENGTH_SHORT); //请输入代理商
                        return;
                    }

                    if (TextUtils.isEmpty(dailishang_phone)){
                        CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,R.string.shurudailishang_phone,Toast.LENGTH_SHORT); //请输入代理商电话
                        return;
                    }

                    // Only the breed's id is sent, not its displayed name.
                    commitJiMiao(jiMiaoData.id,dailishang,dailishang_phone);

                    break;

            }

        }
    };

    private void commitJiMiao(String jiMiaoId, String dailishang, String dailishang_phone) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.host.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the user ID from CommonUtils, the breed id, the agent name and the agent phone, in
        // that order.
        Call<HttpDataBean> call = httpInterface.shangchuanJiMiaoDailishang("App.Base.AddChickenCompany",CommonUtils.getGuanLiYuanUserID(this),jiMiaoId,dailishang,dailishang_phone);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A missing body, for example from a non-2xx HTTP response, gets the generic
                // upload-failed toast instead of a server message.
                if (response.body() == null){
                    CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,getString(R.string.add_jimiao_shibai), Toast.LENGTH_SHORT);
                    return;
                }
                // Success needs three checks: ret 200 at the service level, data.code 1 for the
                // operation, and a non-empty data.id.
                if (response.body().ret == 200){
                    if (response.body().data.code == 1){   //      上传鸡苗代理商成功
                        if (TextUtils.isEmpty(response.body().data.id)){   //数据为空,上传鸡苗品种失败
                            CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,getString(R.string.add_jimiao_shibai), Toast.LENGTH_SHORT);
                        }else{
                            CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,getString(R.string.add_jimiao_success), Toast.LENGTH_SHORT);
                            // Finishes only on confirmed success; every other outcome keeps the
                            // form filled so the user can resubmit.
                            finish();
                        }
                    }else{
                        // When data.code is not 1, the operation-level message is shown.
                        CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                }else{
                    CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network or parsing failures show the exception text; the form stays open.
                CommonUtils.showToast(ActivityShangChuanJiMiaoDaiLiShang.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }
}
