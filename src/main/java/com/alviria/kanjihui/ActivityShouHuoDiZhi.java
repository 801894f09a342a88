/*
 * Lists the user's saved addresses and links to the screen for adding one. The list is requested
 * in onResume rather than onCreate, so it is fetched on first display and again whenever the user
 * returns, such as after ActivityShouHuoDizhiEdit closes. Each successful response replaces
 * shouHuoDiZhiData. The adapter is built once with the type extra and is later given new data
 * through setData.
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
import com.alviria.kanjihui.adapter.ShouHuoDizhiAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ShouHuoDiZhiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityShouHuoDiZhi extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private RecyclerView dizhi_listview;
    private ArrayList<ShouHuoDiZhiData> shouHuoDiZhiData = new ArrayList<>();
    private ShouHuoDizhiAdapter shouHuoDizhiAdapter;

    /**
     * Taken from the intent's int extra "type" and passed on to the adapter; it stays 0 when the
     * intent has no extras or the key is absent.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuodizhi);
        if (getIntent()!=null && getIntent().getExtras()!=null)
        {
            type = getIntent().getExtras().getInt("type");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Fetches the full address list for the current user, and each callback path stops the
     * progress dialog. A null body shows the HTTP message and a ret other than 200 shows the
     * server's msg; in both cases no new data reaches the adapter.
     */
    private void getData(){
        // The held list is emptied before the request; the response then assigns a new parsed list
        // instead of filling this one.
        shouHuoDiZhiData.clear();
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farmapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getShouHuoDiZhi("App.Address.GetList",CommonUtils.getYangZhiHuUserID(this));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null){
                    CommonUtils.showToast(ActivityShouHuoDiZhi.this,response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret ==200){
                    Type listType = new TypeToken<ArrayList<ShouHuoDiZhiData>>(){}.getType();
                    shouHuoDiZhiData = new Gson().fromJson(response.body().data.items,listType);
                    // The first success attaches a vertical LinearLayoutManager and the adapter;
                    // later onResume calls only hand the new list to setData.
                    if (shouHuoDizhiAdapter==null){
                        shouHuoDizhiAdapter = new ShouHuoDizhiAdapter(ActivityShouHuoDiZhi.this,shouHuoDiZhiData,type);
                        dizhi_listview.setLayoutManager(new LinearLayoutManager(ActivityShouHuoDiZhi.this));
                        dizhi_listview.setAdapter(shouHuoDizhiAdapter);
                    }else {
                        shouHuoDizhiAdapter.setData(shouHuoDiZhiData);
                    }
                }else {
                    CommonUtils.showToast(ActivityShouHuoDiZhi.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShouHuoDiZhi.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(){
        back_img = (ImageView)findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.my_shouhuo_dizhi);
        right_txt.setText(R.string.add_shouhuo_dizhi);
        dizhi_listview = (RecyclerView)findViewById(R.id.dizhi_listview);

        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_img){
                ActivityShouHuoDiZhi.this.finish();
            }else if(id == R.id.right_txt){
                // Opens the edit screen with tag 2. No result is read back, because the refresh in
                // onResume picks up any added address.
                Intent intent = new Intent();
                intent.setClass(ActivityShouHuoDiZhi.this,ActivityShouHuoDizhiEdit.class);
                intent.putExtra("tag",2);
                startActivity(intent);
            }
        }
    };
}
