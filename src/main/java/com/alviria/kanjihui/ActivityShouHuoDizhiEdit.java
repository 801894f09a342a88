/*
 * Adds, edits or deletes one delivery address. onCreate starts a background thread that reads
 * province.json into three parallel picker lists and reports its progress through
 * load_address_state. The intent's "tag" extra selects the mode: 1 loads the parcelled
 * ShouHuoDiZhiData and prefills the form, and any other value shows an empty add form. One shared
 * click listener sends the region field to the three-level picker once loading has succeeded, the
 * submit button to validation and commitAddress, and the delete label to a confirm dialog and
 * deleteAddress. Province, city and area are kept in separate fields, so the request sends them
 * apart rather than as the joined text on screen.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.ShouHuoDiZhiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityShouHuoDizhiEdit extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private EditText xingming_edit;
    private EditText phone_edit;
    private TextView diqu_edit;
    private EditText xiangxidizhi_edit;
    private CheckBox morendizhi_checkbox;
    private Button commit;

    /**
     * Mode flag from the intent extras. 1 means editing shouHuoDiZhiData, which is only set in
     * that case. Any other value, including the -1 default, means adding.
     */
    private int tag = -1;
    private ShouHuoDiZhiData shouHuoDiZhiData;

    /**
     * Region parts sent to the server. In edit mode they start from the existing record, and each
     * picker selection overwrites them; diqu_edit only displays their concatenation.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Parallel picker levels: options2Items.get(p) holds the city names of province p, and
     * options3Items.get(p).get(c) holds the area names of city c in that province. This keeps the
     * indexes the picker reports valid across all three lists.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Values for load_address_state. The loader thread writes that field and the UI thread reads
     * it, which is why it is volatile. Only LOAD_SUCCESS lets the region picker open.
     */
    private static final int LOADING_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAILED = 3;
    // -1，未开始。1，正在加载中。2 加载成功。3加载失败。
    volatile int load_address_state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuodizhi_edit);

        //在后台线程加载省市区数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set before parsing starts. parseData may switch it to LOAD_FAILED, and
                // initJsonData only promotes it to LOAD_SUCCESS if that did not happen.
                load_address_state = LOADING_DATA;
                initJsonData();
            }
        }).start();
        // Extras are read after the loader thread has started, so parsing overlaps with view
        // setup. The bundle is used without a null check, so this screen depends on being started
        // with extras.
        Bundle bundle = getIntent().getExtras();
        tag = bundle.getInt("tag");
        if (tag == 1) {
            shouHuoDiZhiData = bundle.getParcelable("data");
        }

        initView();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        back_img.setOnClickListener(onClickListener);

        xingming_edit = findViewById(R.id.xingming_edit);
        phone_edit = findViewById(R.id.phone_edit);
        diqu_edit = findViewById(R.id.diqu_edit);
        xiangxidizhi_edit = findViewById(R.id.xiangxidizhi_edit);
        morendizhi_checkbox = findViewById(R.id.morendizhi_checkbox);
        commit = findViewById(R.id.commit);

        // Edit mode fills the form from the record and shows the delete label. Add mode hides that
        // label, so the right_txt case in the listener can only fire while editing.
        if (tag == 1) {
            title_txt.setText(R.string.edit_shouhuo_dizhi);
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(R.string.shanchu);
            right_txt.setOnClickListener(onClickListener);
            xingming_edit.setText(shouHuoDiZhiData.realname);
            phone_edit.setText(shouHuoDiZhiData.mobile);
            // The shown region is the three parts joined with no separator, the same format the
            // picker writes back.
            diqu_edit.setText(shouHuoDiZhiData.province + shouHuoDiZhiData.city + shouHuoDiZhiData.area);
            xiangxidizhi_edit.setText(shouHuoDiZhiData.address);

            province = shouHuoDiZhiData.province;
            city = shouHuoDiZhiData.city;
            area = shouHuoDiZhiData.area;

            // The default flag is compared as the string "1"; any other value leaves the box
            // unchecked.
            if (shouHuoDiZhiData.isdefault.equals("1")) {
                morendizhi_checkbox.setChecked(true);
            } else {
                morendizhi_checkbox.setChecked(false);
            }
        } else {
            title_txt.setText(R.string.add_shouhuo_dizhi);
            right_txt.setVisibility(View.GONE);
        }

        diqu_edit.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img:
                    finish();
                    break;

                case R.id.diqu_edit:
                    // Taps that come before the background parse finishes, or after it failed, are
                    // ignored silently rather than opening an empty picker.
                    if (load_address_state == LOAD_SUCCESS) {
                        showPickerView();
                    }
                    break;

                case R.id.commit:
                    String shouhuoren_name = xingming_edit.getText().toString();
                    String phone = phone_edit.getText().toString();
                    String diqu = diqu_edit.getText().toString();
                    String xiangxi_dizhi = xiangxidizhi_edit.getText().toString();

                    // Fields are checked in form order, and the first empty one stops the submit
                    // with its hint as a toast. Whitespace-only text counts as filled, because
                    // TextUtils.isEmpty looks only at length.
                    if (TextUtils.isEmpty(shouhuoren_name)) {
                        CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.shouhuoren_name_hint), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.shouhuoren_phone_hint), Toast.LENGTH_SHORT);
                        return;
                    }

                    // diqu is only checked for emptiness here; the request sends the province,
                    // city and area fields instead.
                    if (TextUtils.isEmpty(diqu)) {
                        CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.shouhuoren_diqu_hint), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(xiangxi_dizhi)) {
                        CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.shouhuoren_address_hint), Toast.LENGTH_SHORT);
                        return;
                    }

                    commitAddress(shouhuoren_name, phone, diqu, xiangxi_dizhi);

                    break;

                case R.id.right_txt:
                    //删除地址
                    if(shouHuoDiZhiData != null) {
                        View contentView = View.inflate(ActivityShouHuoDizhiEdit.this, R.layout.dialog_two_btn, null);
                        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityShouHuoDizhiEdit.this, 0, 0, contentView, R.style.RoundCornerDialog);
                        roundCornerDialog.show();
                        // Outside taps cannot close the dialog, and keylistener blocks the back
                        // key, so it ends only through confirm or cancel.
                        roundCornerDialog.setCanceledOnTouchOutside(false);
                        roundCornerDialog.setOnKeyListener(keylistener);
                        TextView messageText = contentView.findViewById(R.id.tv_message);
                        TextView confirmText = contentView.findViewById(R.id.tv_logout_confirm);
                        TextView cancelText = contentView.findViewById(R.id.tv_logout_cancel);

                        messageText.setText("确定要删除这条地址吗？");

                        confirmText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismissed first, so the dialog does not stay on screen while the
                                // delete request and its progress dialog run.
                                roundCornerDialog.dismiss();
                                //删除地址
                                deleteAddress();
                            }
                        });

                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                roundCornerDialog.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Returning true consumes the first back press so the dialog stays open. Repeated key events
     * (repeat count above 0) and other keys return false and fall through to default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // keyCode 为 KEYCODE_BACK 时，捕获按钮
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Builds a Retrofit client on each call. In edit mode it picks the update call, which carries
     * the record id; otherwise it picks the add call. Either way it sends the stored region parts,
     * with the checkbox mapped to 1 or 0.
     */
    private void commitAddress(String shouhuoren_name, String phone, String diqu, String xiangxi_dizhi) {
        startProgressDialog(ActivityShouHuoDizhiEdit.this);
        HttpInterface httpInterface = (new Retrofit.Builder()).baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        String user = CommonUtils.getYangZhiHuUserID(ActivityShouHuoDizhiEdit.this);

        int isDefault = 0;
        if (morendizhi_checkbox.isChecked()) {
            isDefault = 1;
        }

        Call<HttpDataBean> request;

        if (tag == 1) {
            request = httpInterface.updateShouHuoDiZhi("App.Address.Post", user, shouHuoDiZhiData.id, shouhuoren_name, phone, province, city, area, xiangxi_dizhi, isDefault);
        } else {
            request = httpInterface.addShouHuoDiZhi("App.Address.Post", user, shouhuoren_name, phone, province, city, area, xiangxi_dizhi, isDefault);
        }

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the toasts and
        // finish() below can touch the UI directly.
        request.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means no payload was converted, for example on an error status, so
                // the HTTP status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Success needs both ret 200 and data.code 1. With ret 200 and any other code, the
                // progress dialog closes and the screen stays open without a message.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Posted on the default EventBus so subscribers can react to the changed
                        // address list before this screen finishes.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_CHANGE_DEFAULT_ADDRESS);
                        EventBus.getDefault().post(messageEvent);

                        if (tag == 1) {
                            CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.update_shouhuodizhi_success), Toast.LENGTH_SHORT);
                        } else {
                            CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.add_shouhuodizhi_success), Toast.LENGTH_SHORT);
                        }
                        finish();
                    }
                } else {
                    CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Sends the delete service name with only the record id. It is reachable only from the confirm
     * dialog, which exists only in edit mode.
     */
    private void deleteAddress(){
        startProgressDialog(ActivityShouHuoDizhiEdit.this);
        HttpInterface httpInterface = (new Retrofit.Builder()).baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        Call<HttpDataBean> request;

        request = httpInterface.deleteShouHuoDiZhi("App.Address.Delete", shouHuoDiZhiData.id);


        request.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Same result rules as commitAddress, but no EventBus event is posted after a
                // delete.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, getString(R.string.delete_shouhuodizhi_success), Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShouHuoDizhiEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds a new three-level picker on each tap from the lists filled by initJsonData. The
     * selection listener turns the chosen indexes back into names and stores them in the region
     * fields.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ActivityShouHuoDizhiEdit.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String opt1tx = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                // Each level falls back to an empty string when its list is empty. For example,
                // indexes (2, 0, 0) over a province with no cities give province = its name, city
                // = "" and area = "".
                province = opt1tx;

                String opt2tx = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";
                city = opt2tx;

                String opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0
                        ? options3Items.get(options1).get(options2).get(options3) : "";
                area = opt3tx;

                // Joined with no separator, e.g. "X" + "Y" + "Z" becomes "XYZ", matching the
                // edit-mode prefill in initView.
                String tx = opt1tx + opt2tx + opt3tx;

                diqu_edit.setText(tx);
            }
        })

                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app)) //设置选中项的颜色
                .setContentTextSize(16)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Runs on the background thread started in onCreate. It reads the asset through
     * GetJsonDataUtil, converts it with parseData, then builds the city and area name lists for
     * each province in index order.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

    /*
     * 添加省份数据
     *
     * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
     * PickerView会通过getPickerViewText方法获取字符串显示出来。
     */
        options1Items = jsonBean;

        // Exactly one entry is appended to options2Items and options3Items per province, which
        // keeps their indexes aligned with options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).city.get(c).name;
                cityList.add(CityName);//添加城市

                ArrayList<JsonBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Area beans are collected and then reduced to their names, because the picker's
                // second and third levels take plain strings.
                city_AreaList.addAll(jsonBean.get(i).city.get(c).county);

                //该城市所有地区的名称
                ArrayList<String> city_AreaList1 = new ArrayList<>();
                for(int a=0; a<city_AreaList.size(); a++){
                    city_AreaList1.add(city_AreaList.get(a).name);
                }
                province_AreaList.add(city_AreaList1);
            }

    /*
     * 添加城市数据
     */
            options2Items.add(cityList);
    /*
     * 添加地区数据
     */
            options3Items.add(province_AreaList);
        }

        // Checked so that a parse error recorded by parseData is not overwritten. After a failure
        // the picker stays closed even if some provinces were parsed before the error.
        if (load_address_state != LOAD_FAILED) {
            load_address_state = LOAD_SUCCESS;
        }

    }

    /**
     * Parses the top-level JSON array one element at a time with Gson. Any exception stops the
     * loop, keeps the entries parsed so far and marks loading as failed; an unparsable string
     * returns an empty list.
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
            load_address_state = LOAD_FAILED;
        }
        return detail;
    }
}
