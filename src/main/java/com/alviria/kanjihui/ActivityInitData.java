/*
 * Collects the first-run profile: real name, one of three roles, a region picked from a
 * three-level picker, and a detailed address. A background thread reads province.json into three
 * parallel lists. The volatile load_address_state flag tells the UI thread when the picker may
 * open. Submitting sends the picker's province, city and area fields, not the displayed text. On
 * success it stores hasname in the "user_info" preferences, opens MainActivity and finishes.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityInitData extends BaseActivity {
    /**
     * Loader states for load_address_state; -1 means loading has not started yet.
     */
    private final static int LOADING_DATA = 1;
    private final static int LOAD_SUCCESS = 2;
    private final static int LOAD_FAILED = 3;

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private EditText xingming_edit;
    private RadioGroup juese_radiogroup;
    private TextView diqu_edit;
    private EditText xiangxidizhi_edit;
    private Button personprofile_next;

    private CustomDatePicker mDatePicker;

    /**
     * Parallel picker data. Entry i of options2Items holds the city names of province i. Entry
     * [i][j] of options3Items holds the county names of city j in province i.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Filled only by a picker selection; the values stay null until the user confirms a region.
     */
    private String province;//省
    private String city;//市
    private String area;//区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_data);
        initView();

        // province.json is read and parsed off the main thread. Taps on the region field do
        // nothing until this thread sets LOAD_SUCCESS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state = LOADING_DATA;
                initJsonData();
            }
        }).start();
    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        // The back arrow is hidden here, unlike on other screens that use the same title bar.
        back_img.setVisibility(View.GONE);
        title_txt.setText(R.string.init_data);
        right_txt.setVisibility(View.GONE);

        xingming_edit = findViewById(R.id.xingming_edit);
        juese_radiogroup = findViewById(R.id.juese_radiogroup);
        diqu_edit = findViewById(R.id.diqu_edit);
        xiangxidizhi_edit = findViewById(R.id.xiangxidizhi_edit);
        personprofile_next = findViewById(R.id.personprofile_next);

        diqu_edit.setOnClickListener(onClickListener);
        personprofile_next.setOnClickListener(onClickListener);
    }

    /**
     * Written by the loader thread and read in the click handler on the UI thread. The volatile
     * write of LOAD_SUCCESS comes after the lists are filled, so a reader that sees it also sees
     * the filled lists.
     */
    volatile int load_address_state = -1;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.diqu_edit:
                    // While data is loading or after a failed load, the tap is silently ignored.
                    if (load_address_state == LOAD_SUCCESS){
                        showPickerView();
                    }
                    break;

                case R.id.personprofile_next:
                    String xingming = xingming_edit.getText().toString();
                    // 0 means no role button is checked. The three radio buttons map to 1, 2 and
                    // 3.
                    int juese = 0;
                    String diqu = diqu_edit.getText().toString();
                    String xiangxidizhi = xiangxidizhi_edit.getText().toString();
                    if (TextUtils.isEmpty(xingming)){
                        CommonUtils.showToast(ActivityInitData.this,getString(R.string.realname_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (juese_radiogroup.getCheckedRadioButtonId()==R.id.init_yangzhihu_radiobtn){
                        //选择养殖户
                        juese = 1;
                    }else if (juese_radiogroup.getCheckedRadioButtonId()==R.id.init_danshang_radiobtn){
                        //选择经销商
                        juese = 2;
                    }else if (juese_radiogroup.getCheckedRadioButtonId()==R.id.init_gongyingshang_radiobtn){
                        //选择供应商
                        juese = 3;
                    }
                    if (juese==0){
                        CommonUtils.showToast(ActivityInitData.this,getString(R.string.juese_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    // diqu_edit text is set only by the picker, so a non-empty value means
                    // province, city and area were assigned.
                    if (TextUtils.isEmpty(diqu)){
                        CommonUtils.showToast(ActivityInitData.this,getString(R.string.diqu_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(xiangxidizhi)){
                        CommonUtils.showToast(ActivityInitData.this,getString(R.string.address_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The street argument is always null from this screen.
                    commitPersonProfile(xingming,juese,ActivityInitData.this.province,ActivityInitData.this.city,ActivityInitData.this.area,xiangxidizhi,null);
                    break;
            }
        }
    };

    /**
     * 提交个人信息
     * @param xingming
     * @param juese
     * @param province
     * @param city
     * @param area
     * @param xiangxidizhi
     * @param street
     */
    private void commitPersonProfile(String xingming,int juese,String province,String city,String area,String xiangxidizhi,String street){
        startProgressDialog(this);
        // 创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.initPersonProfile("App.Member.Firstinfo",CommonUtils.getYangZhiHuUserID(this),xingming,juese,province,city,area,xiangxidizhi,street);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityInitData.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityInitData.this,getString(R.string.commit_success),Toast.LENGTH_SHORT);
                        SharedPreferences share_user_info = getSharedPreferences("user_info",MODE_PRIVATE);
                        // The server's hasname value is saved before MainActivity is opened.
                        // finish() then removes this form from the back stack.
                        CommonUtils.saveUserHasName(share_user_info,response.body().data.hasname);
                        Intent intent = new Intent();
                        intent.setClass(ActivityInitData.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        CommonUtils.showToast(ActivityInitData.this,response.body().data.msg,Toast.LENGTH_SHORT);
                    }
                }else {
                    CommonUtils.showToast(ActivityInitData.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }


            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityInitData.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A new picker is built on every tap from the lists that are already loaded.
     */
    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                // Each level falls back to "" when the chosen parent has no children. For example,
                // a city with no counties gives area "", so the text is province plus city only.
                // options2Items and options3Items gain entries together, so their sizes always
                // match.
                city = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(option2) : "";

                area = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0 ?
                        options3Items.get(options1).get(option2).get(options3) : "";
                String tx = province + city + area;
                diqu_edit.setText(tx);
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
        // The three lists are passed together so the city and county wheels follow the selected
        // province and city indices.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    private void initJsonData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(ActivityInitData.this, "province.json");//获取json文件数据
        // Replaces the field with the parsed list. On a parse failure this is the partial or empty
        // list, and the loop below builds matching partial lists.
        options1Items = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加分类
         */
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            // Each city adds its name to CityList and its county names, in the same position, to
            // Province_AreaList. This keeps the indices of the two lists aligned.
            for (int j = 0; j < options1Items.get(i).city.size(); j++) {
                CityList.add(options1Items.get(i).city.get(j).name);
                ArrayList<JsonBean.AreaBean> array = new ArrayList<>();
                array.addAll(options1Items.get(i).city.get(j).county);
                ArrayList<String> CountyList = new ArrayList<>();
                for (int k = 0; k < array.size(); k++) {
                    CountyList.add(array.get(k).name);
                }
                Province_AreaList.add(CountyList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // A LOAD_FAILED set by parseData is kept, so the picker stays disabled after a bad file.
        if (load_address_state != LOAD_FAILED) {
            load_address_state = LOAD_SUCCESS;
        }
    }

    /**
     * Each array element is converted with Gson. Any exception, such as malformed JSON or a
     * non-object element, stops the loop, marks LOAD_FAILED and returns the entries parsed before
     * it. If the text is not a JSON array at all, the result is empty.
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
            load_address_state = LOAD_FAILED;
        }
        return detail;
    }
}
