/*
 * Shows the form for one merchant record. The int "type" extra chooses how it behaves: with 1 it
 * starts empty, with 2 the fields can be edited, with 3 they are locked, and with 4 the comment
 * entry area is hidden as well. onCreate reads the extras and wires the views, and initViewContent
 * then fills the fields from the "gongyingshang_data" parcelable and loads the comment list for
 * every mode except 1. The commit button routes by mode: modes 1 and 2 send name, phone and
 * comment text to the add endpoint and close the screen on success, while other modes post only
 * the comment and then reload the list. Each request opens a progress dialog that both callbacks
 * close, and any failure is shown as a toast.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrilia.zhushou.adapter.GongYingShangPingJiaAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.GongYingShangInfoData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGongYingShangXinXiEdit extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private EditText gongyingshang_name_edit;
    private EditText gongyingshang_phone_edit;
    private LinearLayout add_pingjia_layout;
    private EditText pingjia_edit;
    private Button commit;
    private RelativeLayout bottom_layout;
    private RecyclerView pingjia_list;
    private LinearLayout pingjia_layout;

    private GongYingShangPingJiaAdapter gongYingShangPingJiaAdapter;

    private int type;     //1-新增，2-编辑，3-查看并评价，4-只查看
    /**
     * Category key passed in by the list screen and sent with every request from this screen.
     */
    private String category;

    /**
     * Read only when type is not 1, so it stays null in mode 1. Its fields are read only on paths
     * reached in other modes.
     */
    private GongYingShangData gongYingShangData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyingshang_xinxi_edit);
        type = getIntent().getExtras().getInt("type");
        category = getIntent().getExtras().getString("category");
        // Mode 1 creates a new record, so the caller passes no existing data to read.
        if(type != 1) {
            gongYingShangData = getIntent().getExtras().getParcelable("gongyingshang_data");
        }

        initView();
        initViewContent();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        gongyingshang_name_edit = (EditText) findViewById(R.id.gongyingshang_name_edit);
        gongyingshang_phone_edit = (EditText) findViewById(R.id.gongyingshang_phone_edit);
        add_pingjia_layout = (LinearLayout) findViewById(R.id.add_pingjia_layout);
        pingjia_edit = (EditText) findViewById(R.id.pingjia_edit);
        commit = (Button) findViewById(R.id.commit);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
        pingjia_list = (RecyclerView) findViewById(R.id.pingjia_list);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_txt.setText(R.string.gongyingshang_xinxi);

        // The title bar's right text is hidden here; all submissions go through the commit button.
        right_txt.setVisibility(View.GONE);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitXinXi();
            }
        });
    }

    private void initViewContent() {
        // In mode 1 there is no record id, so the bottom area is hidden and no comments are
        // requested.
        if(type == 1) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
            gongyingshang_name_edit.setText(gongYingShangData.realname);
            gongyingshang_phone_edit.setText(gongYingShangData.mobile);

            // Mode 2 leaves name and phone editable. Mode 3 locks them but still allows a comment,
            // and mode 4 locks them and also hides the comment entry area.
            if(type == 3) {
                gongyingshang_name_edit.setEnabled(false);
                gongyingshang_phone_edit.setEnabled(false);
            } else if(type == 4) {
                gongyingshang_name_edit.setEnabled(false);
                gongyingshang_phone_edit.setEnabled(false);

                add_pingjia_layout.setVisibility(View.GONE);
            }

            // Reached for every mode other than 1, using the id of the passed record.
            getPingJiaData(gongYingShangData.id);
        }
    }

    private void getPingJiaData(String id) {
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sales-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface hi = retrofit.create(HttpInterface.class);
        String guanliyuan_id = CommonUtils.getGuanLiYuanUserID(this);
        // This lookup sends only the record id and the category.
        Call<HttpDataBean> call = hi.getGongYingShangInfo("App.Base.GetMerchInfo", id, category);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // With no body, only the HTTP status message is shown and the comment section is
                // left as it was.
                if(response.body() == null) {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret == 200) {
                    Gson gson = new Gson();
                    // data.info is parsed as one object. The comment section is shown only when it
                    // holds at least one comment, so a null object or an empty list hides it.
                    GongYingShangInfoData info_data = gson.fromJson(response.body().data.info, GongYingShangInfoData.class);
                    if(info_data != null && info_data.comments != null && info_data.comments.size() > 0) {
                        pingjia_layout.setVisibility(View.VISIBLE);
                        // The adapter is created on the first load. Reloads after a comment is
                        // posted pass the new list to changeData.
                        if(gongYingShangPingJiaAdapter == null) {
                            gongYingShangPingJiaAdapter = new GongYingShangPingJiaAdapter(ActivityGongYingShangXinXiEdit.this, info_data.comments);

                            pingjia_list.setLayoutManager(new LinearLayoutManager(ActivityGongYingShangXinXiEdit.this));
                            pingjia_list.setAdapter(gongYingShangPingJiaAdapter);
                        } else {
                            gongYingShangPingJiaAdapter.changeData(info_data.comments);
                        }
                    } else {
                        pingjia_layout.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void commitXinXi() {
        // Modes 1 and 2 save the record itself; modes 3, 4 and any other value post a comment.
        if(type == 1 || type == 2) {
            commitGongYingShang();
        } else {
            commitPingLun();
        }
    }

    private void commitGongYingShang() {
        String name = gongyingshang_name_edit.getText().toString();
        String phone = gongyingshang_phone_edit.getText().toString();
        // The comment text goes along with a new or edited record. Only name and phone are
        // required, so an empty comment is sent as is.
        String pingjia = pingjia_edit.getText().toString();

        if(TextUtils.isEmpty(name)) {
            CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, R.string.shuru_gongyingshang_name, Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, R.string.shuru_gongyingshang_phone, Toast.LENGTH_SHORT);
            return;
        }

        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sales-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Stays null in mode 1. Mode 2 sends the existing id to the same "App.Base.AddMerch"
        // method.
        String gongyingshang_id = null;
        if(type == 2) {
            gongyingshang_id = gongYingShangData.id;
        }
        HttpInterface hi = retrofit.create(HttpInterface.class);
        String guanliyuan_id = CommonUtils.getGuanLiYuanUserID(this);
        Call<HttpDataBean> call = hi.add_edit_gongyingshang("App.Base.AddMerch", guanliyuan_id, gongyingshang_id, category, name, phone, pingjia);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body() == null) {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Success is checked at two levels: ret == 200 for the call, then data.code == 1
                // for the operation. Otherwise data.msg or the top-level msg is shown.
                if(response.body().ret == 200) {
                    if(response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, R.string.add_shanghu_chenggong, Toast.LENGTH_SHORT);

                        // Closing the screen returns to the list, whose onResume fetches the list
                        // again.
                        finish();
                    } else {
                        CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void commitPingLun() {
        String pingjia = pingjia_edit.getText().toString();

        // An empty comment is rejected before any request is made or any dialog is opened.
        if(TextUtils.isEmpty(pingjia)) {
            CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, R.string.pingjia_hint, Toast.LENGTH_SHORT);
            return;
        }

        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sales-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface hi = retrofit.create(HttpInterface.class);
        String guanliyuan_id = CommonUtils.getGuanLiYuanUserID(this);
        // This uses the passed record's id, which is present in the modes that route here.
        Call<HttpDataBean> call = hi.fabuPingJia("App.Base.AddMerchComment", guanliyuan_id, gongYingShangData.id, category, pingjia);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body() == null) {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret == 200) {
                    if(response.body().data.code == 1) {
                        // The input is cleared and the comments are fetched again so the new entry
                        // appears. getPingJiaData opens its own dialog, because this one is
                        // already closed.
                        pingjia_edit.setText("");
                        CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, R.string.add_pingjia_chenggong, Toast.LENGTH_SHORT);

                        getPingJiaData(gongYingShangData.id);
                    } else {
                        CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityGongYingShangXinXiEdit.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
