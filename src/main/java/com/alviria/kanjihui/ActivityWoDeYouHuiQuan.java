/*
 * Lists the user's coupons in a RecyclerView, filtered by the type chosen in a two-button radio
 * group. Each selection calls getData with type 1 or 2, which clears the held list and asks the
 * server for that type with fixed paging arguments. The first successful response creates the
 * adapter and layout manager; later ones pass the new list and type to the existing adapter
 * through setData.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.WoDeYouHuiQuanAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.WoDeHuiQuanData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityWoDeYouHuiQuan extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    private RadioGroup type_radiogroup;
    private RecyclerView youhuiquan_listview;
    /**
     * Replaced by a new list on every successful response rather than filled in place; the clear
     * in getData acts on whichever list is held at that moment.
     */
    private ArrayList<WoDeHuiQuanData> wodeYouHuiQuanDataArrayList = new ArrayList<>();
    /**
     * Stays null until the first success and decides between building the adapter and updating it.
     */
    private WoDeYouHuiQuanAdapter youHuiQuanAdapter;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    getData(2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_youhuiquan);
        initView();
    }

    /**
     * type comes from the radio group as 1 or 2 (or 2 from right_txt). It is sent to the server
     * and also given to the adapter with the list.
     */
    private void getData(final int type) {
        wodeYouHuiQuanDataArrayList.clear();
        startProgressDialog(ActivityWoDeYouHuiQuan.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface service = retrofit.create(HttpInterface.class);
        // Besides the method name, user id and type, the call passes the fixed values 1 and 200.
        Call<HttpDataBean> call = service.getWodeYouHuiQuan("App.Coupon.GetMyList",CommonUtils.getYangZhiHuUserID(ActivityWoDeYouHuiQuan.this),type,1,200);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Unlike the report screen, this toast shows only the HTTP message, without the
                // status code.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityWoDeYouHuiQuan.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type listType = new TypeToken<ArrayList<WoDeHuiQuanData>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // data.items is parsed a second time with a TypeToken because the list's
                    // element type is erased at runtime and cannot be taken from a plain Class.
                    wodeYouHuiQuanDataArrayList = gson.fromJson(response.body().data.items,listType);
                    // Only the first success sets the layout manager and adapter; if that request
                    // fails, the next success still takes this branch.
                    if (youHuiQuanAdapter == null) {
                        youHuiQuanAdapter = new WoDeYouHuiQuanAdapter(ActivityWoDeYouHuiQuan.this,wodeYouHuiQuanDataArrayList,type);
                        youhuiquan_listview.setLayoutManager(new LinearLayoutManager(ActivityWoDeYouHuiQuan.this));
                        youhuiquan_listview.setAdapter(youHuiQuanAdapter);
                    }
                    else
                        youHuiQuanAdapter.setData(wodeYouHuiQuanDataArrayList,type);
                }
                else
                    CommonUtils.showToast(ActivityWoDeYouHuiQuan.this, response.body().msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityWoDeYouHuiQuan.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.wode_youhuiquan);
        right_txt.setVisibility(View.GONE);

        type_radiogroup = (RadioGroup) findViewById(R.id.type_radiogroup);
        back_img.setOnClickListener(onClickListener);

        youhuiquan_listview = (RecyclerView)findViewById(R.id.youhuiquan_listview);

        // The listener fires only when a different button becomes checked, so tapping the selected
        // button again does not reload.
        type_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.weishiyong_radiobtn)
                    getData(1);
                else if (checkedId == R.id.yishiyong_radiobtn)
                    getData(2);
            }
        });
        // This must come after the listener is set, because this check is what runs the first
        // getData(1); swapped, the screen would open empty.
        type_radiogroup.check(R.id.weishiyong_radiobtn);
    }
}
