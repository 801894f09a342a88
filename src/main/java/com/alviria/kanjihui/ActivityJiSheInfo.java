/*
 * Shows one JiSheData record, fetched by the id passed in the launching intent, and lets the user
 * delete it after confirming in a dialog. onCreate reads the id before getJiSheInfo runs, and both
 * the load and the delete request use that same id. The load fills text views, converting the
 * entry time from seconds and appending unit strings; the delete path shows a RoundCornerDialog
 * whose confirm button sends the removal request and finishes the screen on success.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityJiSheInfo extends BaseActivity {

    /**
     * Only the back icon and the header's right text are routed here; initView relabels the right
     * text as the delete action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    delete_jishe();
                    break;
            }
        }
    };
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TextView jishe_mingcheng_edit;
    private TextView jimiaopinzhong_edit;
    private TextView jinsheriqi_edit;
    private TextView dangqianriling_edit;
    private TextView jinjishuliang_edit;

    /**
     * Record id from the intent extras; set once in onCreate and sent by both network calls.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jisheinfo);
        initView();
        // getExtras returns null when the intent carries no extras, and getString returns null for
        // a missing key, so this screen must be started with an "id" string extra.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        getJiSheInfo();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.jishe_xinxi);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText(R.string.shanchu);

        jishe_mingcheng_edit = (TextView) findViewById(R.id.jishe_mingcheng_edit);
        jimiaopinzhong_edit = (TextView) findViewById(R.id.jimiaopinzhong_edit);
        jinsheriqi_edit = (TextView) findViewById(R.id.jinsheriqi_edit);
        dangqianriling_edit = (TextView) findViewById(R.id.dangqianriling_edit);
        jinjishuliang_edit = (TextView) findViewById(R.id.jinjishuliang_edit);
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
    }

    /**
     * 获取信息
     */
    private void getJiSheInfo() {
        // Builds a new Retrofit client for the load; the progress dialog is stopped first in both
        // callbacks so it closes on every outcome.
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farm-service.example/").addConverterFactory
                (GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = service.get_jisheinfo("App.Chicken.CoopInfo", id);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null for non-2xx responses, so the HTTP status message
                // is shown and the fields stay empty.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityJiSheInfo.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // data.info is decoded into JiSheData by Gson, then each field is written out
                    // as text.
                    JiSheData jiSheData = new Gson().fromJson(response.body().data.info, JiSheData.class);
                    jishe_mingcheng_edit.setText(jiSheData.name);
                    jimiaopinzhong_edit.setText(jiSheData.brandname);
                    // intotime holds a count of seconds as text; it is parsed with Long.valueOf
                    // and multiplied by 1000 to get milliseconds, so "1600000000" becomes
                    // 1600000000000 before it is formatted as year-month-day.
                    jinsheriqi_edit.setText(CommonUtils.timeconverthhmm(Long.valueOf(jiSheData.intotime) * 1000L,
                            "yyyy-MM-dd"));
                    ((TextView) findViewById(R.id.jinsheriling_txt)).setText(jiSheData.days + getString(R.string.tian));
                    // Each count is shown with its unit string appended; for example, nowdays 30
                    // is shown as 30 followed by the tian resource text.
                    dangqianriling_edit.setText(jiSheData.nowdays + getString(R.string.tian));
                    jinjishuliang_edit.setText(jiSheData.total + getString(R.string.zhi1));
                } else {
                    CommonUtils.showToast(ActivityJiSheInfo.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityJiSheInfo.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds a confirmation dialog from the dialog_two_btn layout with a fixed message; outside
     * taps do not close it and keylistener consumes back presses, so the user must choose confirm
     * or cancel.
     */
    private void delete_jishe() {
        View inflate = View.inflate(this, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(this, 0, 0, inflate, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);

        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        tv_message.setTextSize(14);
        TextView tv_logout_confirm = (TextView) inflate.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = (TextView) inflate.findViewById(R.id.tv_logout_cancel);
        tv_message.setText("删除此鸡舍后，此鸡舍的所有信息都将被删除！确定要删除这个鸡舍吗？");

        // Confirm closes the dialog first, then shows the progress dialog and sends the removal
        // request for the same id used to load the record.
        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundCornerDialog.dismiss();
                startProgressDialog(ActivityJiSheInfo.this);
                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farm-service.example/")
                        .addConverterFactory
                        (GsonConverterFactory.create()).build();
                HttpInterface service = retrofit.create(HttpInterface.class);
                Call<HttpDataBean> call = service.delete_jishe("App.Chicken.RemoveCoop", id);
                call.enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        stopProgressDialog();
                        if (response.body() == null) {
                            CommonUtils.showToast(ActivityJiSheInfo.this, response.message(), Toast.LENGTH_SHORT);
                            return;
                        }
                        // Success here depends only on ret being 200; the toast is shown and the
                        // activity finishes, while any other ret shows the server message and
                        // keeps the record on screen.
                        if (response.body().ret == 200) {
                            CommonUtils.showToast(ActivityJiSheInfo.this, getString(R.string.shanchu_jishe_success),
                                    Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            CommonUtils.showToast(ActivityJiSheInfo.this, response.body().msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityJiSheInfo.this, t.toString(), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        // Cancel only dismisses the dialog; no request is sent and the loaded record stays on
        // screen.
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundCornerDialog.dismiss();
            }
        });
    }

    /**
     * 不响应返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Attached to the delete dialog in delete_jishe. Back-key events with repeat count 0,
        // covering both the press and the release, are consumed so back does not dismiss it;
        // held-key repeats and all other keys return false.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
}
