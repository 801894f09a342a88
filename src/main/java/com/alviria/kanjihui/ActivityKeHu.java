/*
 * Shows the current user's client list, refetching it from the server on every resume and binding
 * the parsed items to a RecyclerView. Each request runs asynchronously through Retrofit, with a
 * progress dialog from BaseActivity shown before the call and stopped at the start of both
 * callbacks. The adapter is created on the first successful response and receives later lists
 * through setData. The "add" text in the title bar opens ActivityKeHuEdit in add mode, and because
 * loading happens in onResume, coming back from that screen reloads the list.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.KeHuAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 客户页面
 */
public class ActivityKeHu extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private RecyclerView kehu_listview;
    /**
     * Holds the last parsed list. getData first clears it, then replaces the reference with the
     * newly parsed list once a successful response arrives.
     */
    private ArrayList<KeHuData> keHuData = new ArrayList<>();
    /**
     * Stays null until the first successful response, which is how onResponse decides between
     * creating the adapter and updating it.
     */
    private KeHuAdapter keHuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehu);
        // Must follow setContentView, because findViewById can only find views in the inflated
        // layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched again every time the
        // screen returns to the foreground, for example after a client is added or deleted.
        getData();
    }

    private void getData() {
        keHuData.clear();

        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())   //设置使用Gson解析(记得加入依赖)
                .build();
        // 创建 网络请求接口 的实例
        HttpInterface request = retrofit.create(HttpInterface.class);

        // The request is sent with the fixed arguments 1 and 1000 alongside the stored user id.
        Call<HttpDataBean> call = request.getKeHu("App.Member.GetClientList",CommonUtils.getYangZhiHuUserID(this),1,1000);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means Retrofit produced no parsed payload, for example for a non-2xx
                // status. The toast then shows the code and message, such as "404 Not Found".
                if(response.body() == null){
                    CommonUtils.showToast(ActivityKeHu.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the application-level status inside the body, checked separately from the
                // HTTP status. Any value other than 200 shows the server's msg instead of touching
                // the list.
                if(response.body().ret == 200){
                    //请求成功
                    Type listType = new TypeToken<ArrayList<KeHuData>>() {}.getType();

                    // A TypeToken is needed because the generic type ArrayList<KeHuData> cannot be
                    // expressed with a plain class literal.
                    keHuData = new Gson().fromJson(response.body().data.items,listType);
                    if(keHuAdapter == null){
                        keHuAdapter = new KeHuAdapter(ActivityKeHu.this,keHuData);
                        kehu_listview.setLayoutManager(new LinearLayoutManager(ActivityKeHu.this));
                        kehu_listview.setAdapter(keHuAdapter);
                    }else
                    {
                        keHuAdapter.setData(keHuData);
                    }
                }else{
                    //请求失败
                    CommonUtils.showToast(ActivityKeHu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityKeHu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }

    private void initView(){
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        kehu_listview = findViewById(R.id.kehu_listview);

        title_txt.setText(R.string.my_changyong_kehu);
        right_txt.setText(R.string.add);

        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    Intent intent1 = new Intent();
                    intent1.setClass(ActivityKeHu.this,ActivityKeHuEdit.class);
                    // Type 1 selects add mode in ActivityKeHuEdit. Editing uses type 2 together
                    // with a "data" parcelable.
                    intent1.putExtra("type",1);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };
}
