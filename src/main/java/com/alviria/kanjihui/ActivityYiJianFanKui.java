/*
 * Feedback screen: the text in yijian_edit is checked for emptiness and sent through
 * HttpInterface.commitYiJian together with the value of CommonUtils.getYangZhiHuUserID.
 * commitContent shows the progress dialog and posts asynchronously. On a ret of 200 it shows
 * commit_success and closes the screen. Every other outcome shows a toast and keeps the typed
 * text, so it can be sent again.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityYiJianFanKui extends BaseActivity{

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private Button commit;
    private TextView yijian_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian_fankui);

        initView();
    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.my_yijian_fankui);
        right_txt.setVisibility(View.GONE);

        yijian_edit = findViewById(R.id.yijian_edit);
        commit = findViewById(R.id.commit);

        back_img.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back image and the commit button use this listener, so the id comparison
            // picks between those two.
            if(v.getId() == R.id.back_img)
                finish();
            else if(v.getId() == R.id.commit){
                String content = yijian_edit.getText().toString();
                // A zero-length entry is rejected with a hint toast before any request is built.
                // Text made only of whitespace is not caught and is sent.
                if(TextUtils.isEmpty(content))
                    CommonUtils.showToast(ActivityYiJianFanKui.this, getString(R.string.shuru_feedback_tips), 0);
                else
                    commitContent(content);
            }
        }
    };

    /**
     * Creates a new Retrofit client with the Gson converter for each submission. The progress
     * dialog started here is stopped at the top of both callbacks.
     */
    private void commitContent(String content){
        startProgressDialog(ActivityYiJianFanKui.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Passes the raw text unchanged, and the reply is mapped onto HttpDataBean.
        httpInterface.commitYiJian("App.Member.Comment",CommonUtils.getYangZhiHuUserID(ActivityYiJianFanKui.this),content).
                enqueue(new retrofit2.Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        stopProgressDialog();
                        // A null body means a non-success HTTP status, so the HTTP status message
                        // is shown. A body whose ret is not 200 shows the server's msg instead.
                        if(response.body() == null)
                            CommonUtils.showToast(ActivityYiJianFanKui.this, response.message(), 0);
                        else if(response.body().ret == 200){
                            CommonUtils.showToast(ActivityYiJianFanKui.this, getString(R.string.commit_success), 0);
                            // Finishing only on success keeps the form open with its text after
                            // any failure.
                            finish();
                        }
                        else
                            CommonUtils.showToast(ActivityYiJianFanKui.this, response.body().msg, 0);
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        // Network or conversion errors land here, and the toast shows the
                        // throwable's toString, that is, its class name and message.
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityYiJianFanKui.this, t.toString(), 0);
                    }
                });
    }
}
