/*
 * Form for adding or editing one client, with the mode chosen by the "type" extra: 1 adds, and 2
 * fills the fields from a parcelable KeHuData and shows a delete action. onCreate starts a thread
 * that parses province.json from assets into three index-aligned lists (provinces, cities per
 * province, areas per city) for a three-level address picker. load_address_state tracks that work,
 * and the address field opens the picker only once the state reaches LOAD_SUCCESS. Submitting
 * checks four fields, then sends either an add or an update request. Deletion goes through a
 * confirmation dialog. Both requests finish the activity only when the body's ret is 200 and
 * data.code is 1.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 添加、修改客户页面
 */
public class ActivityKeHuEdit extends BaseActivity {

    /**
     * Stays -1 until onCreate reads the "type" extra. Only 1 takes the add path in the commit
     * handler; any other value updates the client held in mKeHuData.
     */
    private int type = -1;

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private EditText kehu_name_edit, kehu_phone_edit;
    private TextView kehu_address_edit;
    private EditText xiangxidizhi_edit;
    private Button commit;

    /**
     * Address parts that are sent to the server. They are set by the picker's selection callback
     * or, in edit mode, copied from the existing client.
     */
    private String province,city,area;

    /**
     * Set only when type is 2. A non-null value is also what allows the delete action in the click
     * handler.
     */
    private KeHuData mKeHuData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehu_edit);
        // The launching intent must carry extras. ActivityKeHu passes 1 here, and edit callers
        // pass 2 along with the "data" parcelable read below.
        type = getIntent().getExtras().getInt("type");
        if (type == 2) {
            mKeHuData = getIntent().getExtras().getParcelable("data");
        }

        initView();

        // Parsing runs off the main thread. Until it ends, load_address_state is not LOAD_SUCCESS,
        // so taps on the address field do nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程中解析省市区数据
                load_address_state = LOADING_DATA;
                initJsonData();
            }
        }).start();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.kehu_info);

        kehu_name_edit = findViewById(R.id.kehu_name_edit);
        kehu_phone_edit = findViewById(R.id.kehu_phone_edit);
        kehu_address_edit = findViewById(R.id.kehu_address_edit);
        xiangxidizhi_edit = findViewById(R.id.xiangxidizhi_edit);
        commit = findViewById(R.id.commit);

        // Edit mode prefills every field and copies province, city and area into the fields. That
        // way an unchanged address can be submitted without opening the picker. The shown address
        // is the plain concatenation of the three parts.
        if(type == 2)
        {
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(R.string.shanchu);

            kehu_name_edit.setText(mKeHuData.realname);
            kehu_phone_edit.setText(mKeHuData.mobile);
            kehu_address_edit.setText(mKeHuData.province+mKeHuData.city+mKeHuData.area);
            xiangxidizhi_edit.setText(mKeHuData.address);
            province = mKeHuData.province;
            city = mKeHuData.city;
            area = mKeHuData.area;
        }else
        {
            right_txt.setVisibility(View.GONE);
        }
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
        kehu_address_edit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    // Delete is offered only for an existing client. In add mode right_txt is
                    // hidden, and mKeHuData is null.
                    if(mKeHuData != null)
                    {
                        View view = View.inflate(ActivityKeHuEdit.this, R.layout.dialog_two_btn, null);
                        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityKeHuEdit.this, 0, 0, view, R.style.RoundCornerDialog);
                        roundCornerDialog.show();
                        // Together with keylistener below, this stops touches outside and the back
                        // key from closing the dialog, so it closes only through its two buttons.
                        roundCornerDialog.setCanceledOnTouchOutside(false);
                        //设置返回按钮监听
                        roundCornerDialog.setOnKeyListener(keylistener);
                        //对控件进行设置，设置文字和点击事件
                        TextView message = view.findViewById(R.id.tv_message);
                        TextView tv_confirm = view.findViewById(R.id.tv_logout_confirm);
                        TextView tv_cancer = view.findViewById(R.id.tv_logout_cancel);
                        message.setText("确定要删除这条客户信息吗？");
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the request, so only the progress
                                // dialog started in deleteKeHu stays on screen.
                                roundCornerDialog.dismiss();
                                deleteKeHu();

                            }
                        });
                        tv_cancer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roundCornerDialog.dismiss();
                            }
                        });
                    }

                    break;
                case R.id.commit:
                    String kehu_name = kehu_name_edit.getText().toString();
                    String kehu_phone = kehu_phone_edit.getText().toString();
                    String kehu_address = kehu_address_edit.getText().toString();
                    String xiangxi_address = xiangxidizhi_edit.getText().toString();
                    // Checks run in field order, and the first empty field shows its prompt and
                    // stops the submit. kehu_address is the picker's display text, so it is
                    // non-empty only after a selection or a prefill.
                    if(TextUtils.isEmpty(kehu_name))
                    {
                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.shuru_kehu_name),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(kehu_phone))
                    {
                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.shuru_kehu_phone),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(kehu_address))
                    {
                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.shuru_kehu_address),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(xiangxi_address))
                    {
                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.shuru_kehu_address_xiangqing),Toast.LENGTH_SHORT);
                        return;
                    }
                    //提交数据到服务器
                    // 创建 Retrofit 对象
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.service.example/")
                            .addConverterFactory(GsonConverterFactory.create())   //设置使用Gson解析(记得加入依赖)
                            .build();
                    // 创建 网络请求接口 的实例
                    HttpInterface request = retrofit.create(HttpInterface.class);
                    //对 发送请求 进行封装
                    Call<HttpDataBean> call;
                    String userID = CommonUtils.getYangZhiHuUserID(ActivityKeHuEdit.this);
                    // Type 1 creates a new client. Otherwise the request carries mKeHuData.id,
                    // which exists only in edit mode.
                    if(type == 1)
                    {
                        call = request.addKeHu("App.Member.AddClient",userID,
                                kehu_name,kehu_phone,province,city,area,xiangxi_address);
                    }else
                    {
                        call = request.updateKeHu("App.Member.AddClient",userID,mKeHuData.id,
                                kehu_name,kehu_phone,province,city,area,xiangxi_address);
                    }

                    //发送网络请求(异步)
                    call.enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if(response.body() == null){
                                CommonUtils.showToast(ActivityKeHuEdit.this, response.message(), Toast.LENGTH_SHORT);
                            }else if(response.body().ret == 200){
                                //请求成功
                                if(response.body().data.code == 1)
                                {
                                    if(type == 1)
                                    {
                                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.add_kehu_success),Toast.LENGTH_SHORT);
                                    }
                                    else
                                    {
                                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.edit_kehu_success),Toast.LENGTH_SHORT);
                                    }

                                    // Closing returns to the list screen, whose onResume fetches
                                    // the clients again and so shows the change.
                                    finish();
                                }

                            }else{
                                //请求失败
                                CommonUtils.showToast(ActivityKeHuEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                            }
                        }
                        //请求失败时回调
                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            CommonUtils.showToast(ActivityKeHuEdit.this, t.toString(), Toast.LENGTH_SHORT);
                        }
                    });
                    break;
                case R.id.kehu_address_edit:
                    // Taps made while parsing is still running, or after it has failed, are
                    // ignored.
                    if(load_address_state == LOAD_SUCCESS){
                        showPickerView();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //监听返回按钮，第一个是对话框，第二个是keyCode,第三个是一些按键信息
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Only the first back-key event (repeat count 0) is consumed, which keeps the confirm
            // dialog open. Other keys, and auto-repeated back events, return false and fall
            // through to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                return true;
            }else
            {
                return false;
            }

        }
        
    };
    /**
     * Sends a delete request for mKeHuData.id, with the same success rule as submit: ret 200 and
     * data.code 1 show a toast and finish. It is reached only from the confirm dialog, which
     * exists only when mKeHuData is set.
     */
    private void deleteKeHu() {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())   //设置使用Gson解析(记得加入依赖)
                .build();
        // 创建 网络请求接口 的实例
        HttpInterface request = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = request.deleteKehu("App.Member.DelClient", CommonUtils.getYangZhiHuUserID(this), mKeHuData.id);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body() == null){
                    CommonUtils.showToast(ActivityKeHuEdit.this, response.message(), Toast.LENGTH_SHORT);
                }else if(response.body().ret == 200){
                    //请求成功
                    if(response.body().data.code == 1)
                    {
                        CommonUtils.showToast(ActivityKeHuEdit.this,getString(R.string.delete_kehu_success),Toast.LENGTH_SHORT);
                        finish();
                    }


                }else{
                    //请求失败
                    CommonUtils.showToast(ActivityKeHuEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityKeHuEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Picker data: options1Items[i] is a province, options2Items[i] holds its city names, and
     * options3Items[i][c] holds the area names of city c. The indices must stay aligned across all
     * three lists.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.size()>0?options1Items.get(options1).getPickerViewText():"";

                city = options2Items.size()>0
                        && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(option2):"";

                // The area is read only after the chosen province's city-area list and the chosen
                // city's area list are both non-empty.
                area = options2Items.size()>0
                        && options3Items.get(options1).size()>0
                        && options3Items.get(options1).get(option2).size() >0?
                        options3Items.get(options1).get(option2).get(options3)
                        :"";

                // This text is also what the commit validation checks, so any selection here makes
                // the address field count as filled.
                String tx = province + city + area;
                kehu_address_edit.setText(tx);

            }
        })

                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3f)
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app)) //设置选中项文字颜色
                .setContentTextSize(16)
                .build();
        // The three lists are passed together. The picker returns positions into these same lists
        // to onOptionsSelect.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * States of the background address parse. The field is volatile because the parse thread
     * writes it and the click handler reads it on the main thread.
     */
    private static final int LOADING_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAILED = 3;
    volatile int load_address_state = -1;
    private void initJsonData() {//解析数据

        // Reads the raw JSON text of province.json from the assets folder.
        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // Builds levels two and three province by province, so that index i in each list refers to
        // the same province.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).city.size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).city.get(c).name;
                CityList.add(CityName);//添加城市

                ArrayList<JsonBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // County entries of one city are copied and reduced to their names, forming one
                // inner list of options3Items.
                city_AreaList.addAll(jsonBean.get(i).city.get(c).county);

                ArrayList<String> city_AreaNames = new ArrayList<>();//该城市的所有地区名称
                for (int d=0; d < city_AreaList.size(); d++) {
                    city_AreaNames.add(city_AreaList.get(d).name);
                }
                Province_AreaList.add(city_AreaNames);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);

        }

        // parseData may already have set LOAD_FAILED. That value is kept, so only a clean parse
        // ends in LOAD_SUCCESS. A failed parse still leaves the lists in a consistent state,
        // because the loop then runs over whatever entries parsed before the error.
        if (load_address_state != LOAD_FAILED) {
            load_address_state = LOAD_SUCCESS;
        }
    }
    /**
     * Converts the JSON array one element at a time with Gson. On any exception it marks the load
     * as failed and returns the entries parsed so far, which may be an empty list.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each array element is turned back into text and mapped onto JsonBean by field
                // names.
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
