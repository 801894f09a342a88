/*
 * Records one follow-up note for the client given by the "cid", "name" and "phone" intent extras.
 * The screen shows the name and phone and lets the user pick one of the client's coops through
 * GetJiSheDataUtil's dialog. The user also rates cooperation intent and types what the client said
 * and what they said. On commit, the two texts are joined into one labelled content string and
 * posted to the server with the rating and an optional coop id. On success the screen closes and a
 * TYPE_UPDATE_LOCATION_CLIENT event is posted on EventBus.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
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
import com.pelrilia.zhushou.databean.JiSheData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGenJin extends BaseActivity {

    private String cid;
    private String name;
    private String phone;

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private TextView kehu_name_txt;
    private TextView kehu_phone_txt;

    private TextView jishe_txt;
    private ImageView jishe_xiala;
    private AppCompatRatingBar hezuoyixiang_rate;
    private EditText kehushuo_edit;
    private EditText wo_shuo_edit;
    private Button commit;

    /**
     * Shows the coop picker for cid; its callback hands the chosen JiSheData back to this screen.
     */
    private GetJiSheDataUtil getJiSheDataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_genjin);

        // The extras are read before initView because initView writes name and phone into their
        // text views.
        cid = getIntent().getExtras().getString("cid");
        name = getIntent().getExtras().getString("name");
        phone = getIntent().getExtras().getString("phone");

        initView();
        initJiSheDataUtil();
    }

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                jishe_txt.setText(jiSheData.coopname);
                // The tag carries the selection to the commit handler; if no coop was picked it
                // stays null.
                jishe_txt.setTag(jiSheData);
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.genjin);
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);

        kehu_name_txt = findViewById(R.id.kehu_name_txt);
        kehu_phone_txt = findViewById(R.id.kehu_phone_txt);

        kehu_name_txt.setText(name);
        kehu_phone_txt.setText(phone);

        jishe_txt = findViewById(R.id.jishe_txt);
        jishe_xiala = findViewById(R.id.jishe_xiala);
        hezuoyixiang_rate = findViewById(R.id.hezuoyixiang_rate);
        kehushuo_edit = findViewById(R.id.kehushuo_edit);
        wo_shuo_edit = findViewById(R.id.wo_shuo_edit);
        commit = findViewById(R.id.commit);

        jishe_xiala.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img) {
                finish();
            } else if (v.getId() == R.id.jishe_xiala) {
                getJiSheDataUtil.ShowJiSheDialog(ActivityGenJin.this, cid);
            } else if (v.getId() == R.id.commit) {
                // The float rating is sent as text: 3.5 stars sends "3.5" and 3 stars sends "3.0".
                String startLevel = String.valueOf(hezuoyixiang_rate.getRating());

                // Builds the content from both fields. Example: client text "A" and own text "B"
                // give the kehushuo label + "A", a newline, then the wo_shuo label + "B". With
                // only the own text there is no leading newline.
                StringBuilder stringBuilder = new StringBuilder();

                if (!TextUtils.isEmpty(kehushuo_edit.getText().toString())) {
                    stringBuilder.append(getString(R.string.kehushuo));
                    stringBuilder.append(kehushuo_edit.getText().toString());
                }

                if (!TextUtils.isEmpty(wo_shuo_edit.getText().toString())) {
                    if (TextUtils.isEmpty(stringBuilder.toString())) {
                        stringBuilder.append(getString(R.string.wo_shuo));
                        stringBuilder.append(wo_shuo_edit.getText().toString());
                    } else {
                        stringBuilder.append("\n");
                        stringBuilder.append(getString(R.string.wo_shuo));
                        stringBuilder.append(wo_shuo_edit.getText().toString());
                    }
                }

                // Nothing is sent when both fields are empty; a prompt asks for content instead.
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    JiSheData jiSheData = (JiSheData) jishe_txt.getTag();
                    // coid stays null when no coop was picked or the picked coop has an empty id.
                    String coid = null;
                    if (jiSheData != null) {
                        if (!TextUtils.isEmpty(jiSheData.id)) {
                            coid = jiSheData.id;
                        }
                    }
                    startProgressDialog(ActivityGenJin.this);

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.sales.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    String uid = CommonUtils.getGuanLiYuanUserID(ActivityGenJin.this);
                    String content = stringBuilder.toString();
                    retrofit.create(HttpInterface.class).addGenJin("App.Member.AddClientLog", uid, cid, coid, startLevel, content).enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            // The progress dialog is closed first, so every response path leaves
                            // it closed.
                            stopProgressDialog();
                            // A null body has no ret or data to check, so only the HTTP message is
                            // shown.
                            if (response.body() == null) {
                                CommonUtils.showToast(ActivityGenJin.this, response.message(), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (response.body().ret == 200) { //网络请求成功
                                // Success needs both ret 200 and data.code 1; any other code shows
                                // the server's message and keeps the screen open for another try.
                                if (response.body().data.code == 1) {
                                    CommonUtils.showToast(ActivityGenJin.this, R.string.add_genjin_chenggong, Toast.LENGTH_SHORT);

                                    finish();

                                    // finish() does not stop this callback, so the event is still
                                    // posted after the screen is asked to close.
                                    MessageEvent event = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                                    EventBus.getDefault().post(event);

                                } else {
                                    CommonUtils.showToast(ActivityGenJin.this, response.body().data.msg, Toast.LENGTH_SHORT);
                                }
                            } else {
                                CommonUtils.showToast(ActivityGenJin.this, response.body().msg, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            stopProgressDialog();
                            CommonUtils.showToast(ActivityGenJin.this, t.toString(), Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    CommonUtils.showToast(ActivityGenJin.this, R.string.shuru_genjin_content, Toast.LENGTH_SHORT);
                }
            }
        }
    };
}
