/*
 * Screen that takes one name from jishe_mingcheng_edit and submits it to the backend through
 * HttpInterface.xinjian_jishe. A tap on commit goes through onClickListener, which rejects an
 * empty name with a toast and otherwise calls commitXinJian. That method shows BaseActivity's
 * progress dialog and sends the request asynchronously. On a ret of 200 it opens a two-button
 * dialog that either moves on to ActivityXinJinJiQun or keeps this screen open. The back image in
 * the title bar just finishes the screen.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityXinJianJiShe extends BaseActivity{
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private Button commit;

    /**
     * Declared as TextView, but only getText is called on it, so any TextView subclass in the
     * layout, such as an EditText, works here.
     */
    private TextView jishe_mingcheng_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinjian_jishe);

        initView();
    }

    /**
     * Must run after setContentView so the ids resolve. It binds the shared title bar and the
     * form, and hides the right-hand text because this screen has no action there.
     */
    private void initView(){

        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.xinjian_jishe);
        right_txt.setVisibility(View.GONE);

        commit = findViewById(R.id.commit);

        back_img.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);

        jishe_mingcheng_edit = findViewById(R.id.jishe_mingcheng_edit);
    }

    /**
     * One listener serves both registered views, and the view id picks the branch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.commit:
                    String jishe_mingcheng = jishe_mingcheng_edit.getText().toString();

                    // TextUtils.isEmpty only catches a zero-length string, so a name made only of
                    // spaces passes and is sent as is.
                    if(TextUtils.isEmpty(jishe_mingcheng))
                        CommonUtils.showToast(ActivityXinJianJiShe.this, getString(R.string.shurujishe_mingcheng2), 0);
                    else
                        commitXinJian(jishe_mingcheng);
                    break;
            }
        }
    };

    /**
     * Shows the blocking progress dialog first. Each callback below calls stopProgressDialog
     * before anything else, so the dialog is dismissed on success, on a server error and on a
     * network failure alike.
     */
    private void commitXinJian(String jishemingcheng){
        startProgressDialog(ActivityXinJianJiShe.this);

        // A new Retrofit instance is built on every submit, and the Gson converter maps the JSON
        // reply onto HttpDataBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the entered name with the value of CommonUtils.getYangZhiHuUserID. enqueue runs
        // the call off the main thread and, on Android, delivers onResponse or onFailure on the
        // main thread, so the UI calls inside them are allowed.
        httpInterface.xinjian_jishe("App.Chicken.AddCoop",CommonUtils.getYangZhiHuUserID(ActivityXinJianJiShe.this),jishemingcheng).enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // body() is null when the HTTP status is not a success code, so the HTTP status
                // message is shown instead.
                if(response.body() == null){
                    CommonUtils.showToast(ActivityXinJianJiShe.this, response.message(), 0);
                    return;
                }
                // ret is the server's own status inside the body. Any value other than 200 shows
                // the server's msg as a toast and leaves the form unchanged.
                if(response.body().ret == 200){

                    View view = View.inflate(ActivityXinJianJiShe.this, R.layout.dialog_two_btn, null);
                    RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityXinJianJiShe.this,
                            0, 0, view, R.style.RoundCornerDialog);
                    roundCornerDialog.show();
                    // Neither a touch outside nor, through keylistener, the back key closes this
                    // dialog, so the user has to pick one of its two buttons.
                    roundCornerDialog.setCanceledOnTouchOutside(false);
                    roundCornerDialog.setOnKeyListener(keylistener);
                    TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                    TextView tv_logout_confirm = (TextView) view.findViewById(R.id.tv_logout_confirm);
                    TextView tv_logout_cancel = (TextView) view.findViewById(R.id.tv_logout_cancel);

                    tv_message.setText("成功新建鸡舍，您可以去新进鸡群了！");

                    // Confirm opens ActivityXinJinJiQun and finishes this screen, so pressing back
                    // from there does not return to this form.
                    tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActivityXinJianJiShe.this, ActivityXinJinJiQun.class);
                            startActivity(intent);
                            roundCornerDialog.dismiss();
                            finish();
                        }
                    });

                    // Cancel only closes the dialog. The screen and its entered name stay, and a
                    // second commit sends the same name again.
                    tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            roundCornerDialog.dismiss();
                        }
                    });
                }
                else
                    CommonUtils.showToast(ActivityXinJianJiShe.this, response.body().msg, 0);
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityXinJianJiShe.this, t.toString(), 0);
            }
        });
    }

    /**
     * Consumes the back key when its repeat count is 0, which keeps the dialog up. Returning false
     * hands every other key event to the default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // 重写onKey 方法
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
}
