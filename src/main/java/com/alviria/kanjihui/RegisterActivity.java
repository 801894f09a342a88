/*
 * Runs the sign-up screen: it lets the user request a check code for a phone number, pick a
 * province, city and area from a three-level picker, and submit the form to the server's register
 * call. A background thread started in onCreate parses the bundled province.json into three
 * parallel lists. It reports progress through load_address_state, which the address click checks
 * before showing the picker. The picker writes the chosen names into opt1tx, opt2tx and opt3tx,
 * which register then validates and sends. A successful registration, the back-login link and the
 * back key all open LoginActivity and finish this screen.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.view.TimeButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterActivity extends BaseActivity {
    private EditText user_phonenum_edit, user_yanzhengma_edit, user_password_edit, queren_user_password_edit;
    private TimeButton register_send_phone_identifying_code_btn;
    private ImageView seepassword_img, queren_seepassword_img;
    private Button zhuce_btn;
    private CheckBox agreement_box;
    private TextView user_address_edit, agreement, back_login_btn;
    private EditText yaoqingma_edit;

    /**
     * Three parallel picker levels indexed alike: options2Items.get(i) holds the city names of
     * options1Items.get(i), and options3Items.get(i).get(c) holds the area names of that city. All
     * three are filled once by initJsonData on the background thread.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Values for load_address_state, which starts at -1 before the loader thread runs; only
     * MSG_LOAD_SUCCESS lets the address picker open.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Names chosen in the picker. They are null until the first selection, so register rejects the
     * form with the shengshiqu_null toast until an address is picked; an empty string means the
     * chosen level had no entries.
     */
    private String opt1tx;
    private String opt2tx;
    private String opt3tx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();

        // Parsing runs off the main thread so the screen appears without waiting for the asset;
        // tapping the address before parsing finishes does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state = MSG_LOAD_DATA;
                initJsonData();  //通过Gson解析本地省市区数据
            }
        }).start();


    }

    private void initView() {
        user_phonenum_edit = (EditText) findViewById(R.id.user_phonenum_edit);
        user_yanzhengma_edit = (EditText) findViewById(R.id.user_yanzhengma_edit);
        user_password_edit = (EditText) findViewById(R.id.user_password_edit);
        queren_user_password_edit = (EditText) findViewById(R.id.queren_user_password_edit);
        register_send_phone_identifying_code_btn = (TimeButton) findViewById(R.id.register_send_phone_identifying_code_btn);
        seepassword_img = (ImageView) findViewById(R.id.seepassword_img);
        queren_seepassword_img = (ImageView) findViewById(R.id.queren_seepassword_img);
        zhuce_btn = (Button) findViewById(R.id.zhuce_btn);
        agreement_box = (CheckBox) findViewById(R.id.agreement_box);
        agreement = (TextView) findViewById(R.id.agreement);
        back_login_btn = (TextView) findViewById(R.id.back_login_btn);
        yaoqingma_edit = (EditText) findViewById(R.id.yaoqingma_edit);

        // Both password fields start hidden with their eye icon unselected; the click handler
        // later reads each icon's selected state to decide which way to toggle.
        seepassword_img.setSelected(false);
        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        seepassword_img.setSelected(false);
        seepassword_img.setOnClickListener(onClickListener);

        queren_seepassword_img.setSelected(false);
        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        queren_seepassword_img.setSelected(false);
        queren_seepassword_img.setOnClickListener(onClickListener);

        zhuce_btn.setOnClickListener(onClickListener);
        back_login_btn.setOnClickListener(onClickListener);
        register_send_phone_identifying_code_btn.setOnClickListener(onClickListener);
        agreement.setOnClickListener(onClickListener);

        user_address_edit = (TextView) findViewById(R.id.user_address_edit);
        user_address_edit.setOnClickListener(onClickListener);

        findViewById(R.id.yinsi_txt).setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every clickable view on the screen, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yinsi_txt:
                    startActivity(new Intent(RegisterActivity.this, YinSiActivity.class));
                    break;
                case R.id.back_login_btn:
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.zhuce_btn:
                    // Passes the raw text of each field plus the picker choices; all checking
                    // happens inside register.
                    register(user_phonenum_edit.getText().toString(), user_yanzhengma_edit.getText().toString(), user_password_edit.getText().toString(),
                            queren_user_password_edit.getText().toString(),

                            opt1tx,
                            opt2tx, opt3tx,
                            yaoqingma_edit.getText().toString());
                    break;
                case R.id.seepassword_img:
                    // Selected means the password is currently shown, so each tap flips both the
                    // icon state and the input type between hidden and visible password.
                    if (seepassword_img.isSelected()) {
                        seepassword_img.setSelected(false);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        seepassword_img.setSelected(true);
                        user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.queren_seepassword_img:
                    if (queren_seepassword_img.isSelected()) {
                        queren_seepassword_img.setSelected(false);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        queren_seepassword_img.setSelected(true);
                        queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.register_send_phone_identifying_code_btn:
                    getCheckCode(user_phonenum_edit.getText().toString());
                    break;
                case R.id.agreement:
                    startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                    break;
                case R.id.user_address_edit:
                    // Any other state (not started, still loading or failed) silently ignores the
                    // tap.
                    if (load_address_state == MSG_LOAD_SUCCESS) {
                        showPickerView();
                    }
                    break;
            }
        }
    };


    /**
     * Checks the form in a fixed order, shows one toast for the first problem found and returns,
     * then posts the register request asynchronously. The password and its confirmation must both
     * be present and equal by equals, so a trailing space in only one of them rejects the form.
     * yaoqingma is sent as typed, with no check, and may be empty.
     */
    private void register(String phonenum, String yanzhengma, String password, String queren_password
            , String province, String city, String area, String yaoqingma) {
        if (TextUtils.isEmpty(phonenum)) {
            CommonUtils.showToast(this, getString(R.string.phonenum_null), 0);
            return;
        }

        if (TextUtils.isEmpty(yanzhengma)) {
            CommonUtils.showToast(this, getString(R.string.checkcode_null), 0);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.password_null), 0);
            return;
        }
        if (TextUtils.isEmpty(queren_password)) {
            CommonUtils.showToast(this, getString(R.string.password_null), 0);
            return;
        }
        if (!password.equals(queren_password)) {
            CommonUtils.showToast(this, getString(R.string.password_buyizhi), 0);
            return;
        }

        // Fails if any picker name is null or empty. This covers a picker that was never opened
        // and a province whose city or area list was empty.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            CommonUtils.showToast(this, getString(R.string.shengshiqu_null), 0);
            return;
        }
        // Both callbacks close this dialog, so every outcome of the call dismisses it.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The first argument selects the server action; the confirmation password is sent
        // alongside the password.
        Call<HttpDataBean> call = httpInterface.register("App.Member.Register", phonenum, yanzhengma, password, queren_password, yaoqingma, province, city, area);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit gives a null body for a non-2xx status or an empty response; that case
                // is treated as a plain failure.
                if (response.body() == null) {
                    CommonUtils.showToast(RegisterActivity.this, getString(R.string.register_fail), 0);
                    return;
                }
                // Status is checked at two levels: ret 200 means the request was handled, and
                // data.code 1 means the registration itself succeeded. Otherwise the server's
                // message from the level that failed is shown.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(RegisterActivity.this, getString(R.string.register_success), 0);
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        CommonUtils.showToast(RegisterActivity.this, response.body().data.msg, 0);
                    }
                } else {
                    CommonUtils.showToast(RegisterActivity.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(RegisterActivity.this, getString(R.string.register_fail), 0);
            }
        });


    }

    /**
     * Builds a new picker on every call from the three option lists; it is only reached after
     * loading has succeeded, so the lists are complete.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";
                opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";
                opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1)
                        .get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";

                String tx = opt1tx + opt2tx + opt3tx;

                user_address_edit.setText(tx);

            }
        })
                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3.0f)
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app))
                .setContentTextSize(16)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * 解析数据 并 组装 写入本地的 Json数据，
     * 并且会在后台线程内执行该方法
     */
    private void initJsonData() {
        // parseData returns whatever entries it decoded before an error, so the lists built below
        // can be partial when the state ends as failed.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        // The province list is replaced wholesale, while city and area lists are appended to the
        // existing lists, which are still empty at this point.
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // For each city, its name goes to the second level and the names of its county entries
            // become one inner list of the third level. This keeps the indexes of both levels
            // aligned with the province index.
            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).city.get(c).name;
                cityList.add(cityName);//添加城市
                ArrayList<JsonBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                city_AreaList.addAll(jsonBean.get(i).city.get(c).county);
                ArrayList<String> cur_city_AreaList = new ArrayList<>();//该城市的所有地区列表
                for (int cc = 0; cc < city_AreaList.size(); cc++) {
                    cur_city_AreaList.add(city_AreaList.get(cc).name);
                }
                province_AreaList.add(cur_city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // A failure recorded by parseData is kept. Otherwise success is written to the volatile
        // field only after every list is filled, so a UI thread that reads success also sees the
        // complete lists.
        if (load_address_state != MSG_LOAD_FAILED) {
            load_address_state = MSG_LOAD_SUCCESS;
        }
    }

    /**
     * Shared between the loader thread and the UI thread, hence volatile; -1 means loading has not
     * begun.
     */
    volatile int load_address_state = -1;

    /**
     * Decodes a JSON array one object at a time with Gson. On any exception it returns the entries
     * parsed so far and marks loading as failed, which keeps the picker closed.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("water", "parseData: e  = " + e.toString());
            load_address_state = MSG_LOAD_FAILED;
        }
        return detail;
    }

    /**
     * Asks the server to send a check code to the phone number, without a progress dialog. A
     * missing body or data, a non-200 ret, a data.code other than 1 and a network failure all end
     * in the same send_checkcode_fail toast.
     */
    private void getCheckCode(String userphone) {
        if (TextUtils.isEmpty(userphone)) {
            CommonUtils.showToast(this, R.string.phonenum_null, 0);
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getCheckCode("App.Member.Sendsms", userphone);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null || response.body().data == null) {
                    CommonUtils.showToast(RegisterActivity.this, getString(R.string.send_checkcode_fail), 0);
                    return;
                }
                Log.e("water", "onResponse: title  = " + response.body().data.code);
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(RegisterActivity.this, getString(R.string.send_checkcode_success), 0);
                    } else {
                        CommonUtils.showToast(RegisterActivity.this, getString(R.string.send_checkcode_fail), 0);
                    }
                } else {
                    CommonUtils.showToast(RegisterActivity.this, getString(R.string.send_checkcode_fail), 0);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(RegisterActivity.this, getString(R.string.send_checkcode_fail), 0);
            }
        });
    }

    /**
     * The back key is consumed and handled like the back-login link, opening LoginActivity and
     * finishing; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
