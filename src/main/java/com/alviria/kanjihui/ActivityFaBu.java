/*
 * Collects a name, phone, supply/demand choice, category and detail text, then submits them to the
 * server as a new post or as an edit of an existing one. onCreate reads the int "type" extra, and
 * for type 2 the Parcelable "data" post, before initView prefills the form from that post. Tapping
 * the category field calls getFenLeiData, which fetches the category list once, caches it in
 * gongQiuFenLeiDataArrayList and spinners, and hands it to showFenLei. The picker shown there sets
 * selete_gongqiufenlei. The commit button checks the fields in order and calls commitFaBu, which
 * picks the create or update request by type and finishes the screen on success.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.GongQiuData;
import com.alviria.kanjihui.databean.GongQiuFenLeiData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 发布信息界面
 */
public class ActivityFaBu extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private EditText xingming_edit;
    private EditText phone_edit;
    private RadioGroup radioGroup;
    private TextView fenlei_edit;
    private EditText xiangqing_edit;
    /**
     * Categories parsed from the server. This stays null until a fetch succeeds, which is how
     * getFenLeiData decides whether to send a request; once it is set, even to an empty list, it
     * is never fetched again.
     */
    private  ArrayList<GongQiuFenLeiData> gongQiuFenLeiDataArrayList;
    /**
     * Category names in the same order as gongQiuFenLeiDataArrayList, so one picker position
     * indexes both lists.
     */
    private ArrayList<String> spinners = new ArrayList<>();
    /**
     * Category to submit. Null means none is chosen, and commit is then blocked. It is set by the
     * picker or, in edit mode, built from the post being edited.
     */
    private  GongQiuFenLeiData selete_gongqiufenlei;
    /**
     * Post being edited. It is read from the extras only when type is 2 and is null otherwise.
     */
    private   GongQiuData gongQiuData;
    /**
     * Stays -1 until onCreate reads the extra. commitFaBu treats any value other than 1 as an
     * edit.
     */
    private int type = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_bu);
        // Bundle.getInt returns 0 when the "type" key is absent. That value matches neither branch
        // in initView, so the title is left unset.
        type = getIntent().getExtras().getInt("type");
        // type 1: new post, type 2: edit an existing post
        if (type == 2){
            gongQiuData = getIntent().getExtras().getParcelable("data");
        }
        // Must run after gongQiuData is read, because initView fills the form from it.
        initView();
    }
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        xingming_edit = (EditText) findViewById(R.id.xingming_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        fenlei_edit = (TextView) findViewById(R.id.fenlei_edit);
        xiangqing_edit = (EditText) findViewById(R.id.xiangqing_edit);
        if (type == 1){
            title_txt.setText(R.string.fabu);
        }else if (type == 2){
            title_txt.setText(R.string.edit_fabu);
            if (gongQiuData != null){
                xingming_edit.setText(gongQiuData.realname);
                phone_edit.setText(gongQiuData.mobile);
                // A post type of "1" checks gongying and any other value checks xuqiu. This
                // mirrors commitFaBu, which sends "1" for gongying and "2" otherwise.
                if (gongQiuData.type.equals("1")){
                    radioGroup.check(R.id.gongying);
                }else {
                    radioGroup.check(R.id.xuqiu);
                }
                fenlei_edit.setText(gongQiuData.catename);
                // Rebuilds the chosen category from the post's cateid and catename, so commit
                // passes the category check without the picker being reopened.
                selete_gongqiufenlei = new GongQiuFenLeiData();
                selete_gongqiufenlei.id = gongQiuData.cateid;
                selete_gongqiufenlei.catename = gongQiuData.catename;
                xiangqing_edit.setText(gongQiuData.content);
            }
        }
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);
        fenlei_edit.setOnClickListener(onClickListener);
        findViewById(R.id.commit).setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.fenlei_edit:
                    // The picker opens only after a supply/demand option is checked. The category
                    // request itself does not send that choice.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.gongying ||radioGroup.getCheckedRadioButtonId() == R.id.xuqiu){
                        getFenLeiData();
                    }else {
                        CommonUtils.showToast(ActivityFaBu.this,getString(R.string.no_gongqiu_leibie), Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.commit:
                    String name = xingming_edit.getText().toString();
                    String phone = phone_edit.getText().toString();
                    String xiangqing = xiangqing_edit.getText().toString();
                    // The checks run in this order and stop at the first failure with a single
                    // toast: name, phone, supply/demand choice, category, then detail text.
                    // TextUtils.isEmpty tests only for zero length, so text made only of spaces
                    // passes.
                    if (TextUtils.isEmpty(name)){
                        CommonUtils.showToast(ActivityFaBu.this,R.string.nicheng_hint,Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(phone)){
                        CommonUtils.showToast(ActivityFaBu.this,R.string.phone_hint,Toast.LENGTH_SHORT);
                        return;
                    }
                    if (radioGroup.getCheckedRadioButtonId() != R.id.gongying && radioGroup.getCheckedRadioButtonId() != R.id.xuqiu){
                        CommonUtils.showToast(ActivityFaBu.this,getString(R.string.no_gongqiu_leibie), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (selete_gongqiufenlei == null){
                        CommonUtils.showToast(ActivityFaBu.this,getString(R.string.fenlei_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(xiangqing)){
                        CommonUtils.showToast(ActivityFaBu.this,getString(R.string.fabuxiangqing_hint),Toast.LENGTH_SHORT);
                        return;
                    }
                    commitFaBu(name,phone,xiangqing);
                    break;
            }
        }
    };

    /**
     * 发布信息
     */
    private void commitFaBu(String nicheng,String phone,String xiangqing) {
        startProgressDialog(ActivityFaBu.this);
        HttpInterface httpInterface =  new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);
        String uid = CommonUtils.getYangZhiHuUserID(ActivityFaBu.this);
        // This local String shadows the int field, so the field is read as this.type below.
        // Validation has already ensured one of the two buttons is checked, so "2" here means
        // xuqiu.
        String type = radioGroup.getCheckedRadioButtonId() == R.id.gongying ? "1" : "2";
        Call<HttpDataBean> call;
        // Type 1 creates a post; any other value sends an update that also carries gongQiuData.id
        // of the post being edited.
        if (this.type  == 1){
            call = httpInterface.xinjian_fabu("App.Fabu.Post",uid,type,nicheng,phone,selete_gongqiufenlei.id,xiangqing);
        }else {
            call = httpInterface.update_fabu("App.Fabu.Post",uid,gongQiuData.id,type,nicheng,phone,selete_gongqiufenlei.id,xiangqing);
        }

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The progress dialog is closed first on every response path, and in onFailure as
                // well.
                stopProgressDialog();
                // Success needs a non-null body with ret 200 and then data.code 1.
                if (response.body() != null && response.body().ret == 200){
                    if (response.body().data.code == 1){
                        // Only a new post broadcasts TYPE_EDIT_GONGXU_FINISH on the default
                        // EventBus; an edit only shows its toast.
                        if (ActivityFaBu.this.type == 1){
                            MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_GONGXU_FINISH);
                            EventBus.getDefault().post(messageEvent);
                            CommonUtils.showToast(ActivityFaBu.this,getString(R.string.fabuxinxi_success),Toast.LENGTH_SHORT);
                        }else {
                            CommonUtils.showToast(ActivityFaBu.this,getString(R.string.editxinxi_success),Toast.LENGTH_SHORT);
                        }
                        finish();
                    }
                }else {
                    // Prefers the server's msg from the body and falls back to the HTTP status
                    // message when there is no body. Retrofit gives a null body, for example, on a
                    // non-2xx status.
                    CommonUtils.showToast(ActivityFaBu.this,response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network and conversion failures show the throwable's own text.
                CommonUtils.showToast(ActivityFaBu.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void getFenLeiData() {

        // Fetches only while nothing is cached. A failed request leaves the list null, so the next
        // tap tries again.
        if (gongQiuFenLeiDataArrayList == null){
            HttpInterface httpInterface =  new Retrofit.Builder()
                    .baseUrl("https://api.service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(HttpInterface.class);
            String uid = CommonUtils.getYangZhiHuUserID(ActivityFaBu.this);
           httpInterface.getGongQiuFenLei("App.Fabu.GetCateList",uid).enqueue(new Callback<HttpDataBean>() {
               @Override
               public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                   if (response.body() != null && response.body().ret == 200){
                       Type listtype = new TypeToken<ArrayList<GongQiuFenLeiData>>(){

                       }.getType();
                       // The TypeToken keeps the generic element type, so Gson builds
                       // GongQiuFenLeiData objects from data.items.
                       gongQiuFenLeiDataArrayList = new Gson().fromJson(response.body().data.items,listtype);
                       // An empty result is still cached. Later taps therefore take the else
                       // branch below with an empty spinners list and show the same toast without
                       // another request.
                       if (gongQiuFenLeiDataArrayList.size() == 0){
                           CommonUtils.showToast(ActivityFaBu.this,getString(R.string.no_gongqiu_fenlei), Toast.LENGTH_SHORT);
                       }else {
                           // Cleared before refilling so that names are never listed twice.
                           spinners.clear();
                           for (int i=0;i<gongQiuFenLeiDataArrayList.size();i++){
                               spinners.add(gongQiuFenLeiDataArrayList.get(i).catename);
                           }
                           showFenLei(spinners);
                       }
                   }else {
                       CommonUtils.showToast(ActivityFaBu.this,response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                   }
               }

               @Override
               public void onFailure(Call<HttpDataBean> call, Throwable t) {
                   CommonUtils.showToast(ActivityFaBu.this,t.toString(), Toast.LENGTH_SHORT);
               }
           });
        }else {
            if (spinners.size() == 0){
                CommonUtils.showToast(ActivityFaBu.this,getString(R.string.no_gongqiu_fenlei), Toast.LENGTH_SHORT);
            }else {
                showFenLei(spinners);
            }
        }

    }

    /**
     * The picker lists names only. onPickerSelected maps the position back to the same index in
     * gongQiuFenLeiDataArrayList; for example, picking position 2 shows spinners[2] and stores
     * element 2 as the chosen category.
     */
    private void showFenLei(ArrayList<String> spinners) {
        ContentPicker.Callback callback = new ContentPicker.Callback(){

            @Override
            public void onPickerSelected(int pos) {
                fenlei_edit.setText(spinners.get(pos));
                selete_gongqiufenlei = gongQiuFenLeiDataArrayList.get(pos);
            }
        };
        ContentPicker contentPicker = new ContentPicker(ActivityFaBu.this,callback,spinners);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }
}
