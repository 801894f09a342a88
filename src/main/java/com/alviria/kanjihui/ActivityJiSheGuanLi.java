/*
 * Lists the current user's JiSheData records in a RecyclerView and reloads them every time the
 * screen resumes. onCreate only looks up views and wires the back button; onResume calls getJiShe,
 * which fetches the list with Retrofit, decodes its items with Gson and either builds the adapter
 * on the first successful load or hands the new list to the existing adapter. Failures and non-200
 * results only show a toast and leave whatever list is already displayed.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.JiSheAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityJiSheGuanLi extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private RecyclerView listview;

    /**
     * Replaced as a whole on each successful load rather than changed in place; the initial empty
     * list is never given to an adapter.
     */
    private ArrayList<JiSheData> jiSheDataArrayList = new ArrayList<>();
    private JiSheAdapter jiSheAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_she_guan_li);
        initView();
    }

    /**
     * Loading here instead of in onCreate fetches the list again each time the activity returns to
     * the foreground, not just once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getJiShe();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.jishe_guanli);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listview = (RecyclerView) findViewById(R.id.listview);
    }

    private void getJiShe() {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.farm-service.example/").addConverterFactory
                (GsonConverterFactory.create()).build();
        HttpInterface service = retrofit.create(HttpInterface.class);
        // The user id comes from CommonUtils, so the list is limited to whoever is stored as the
        // current user.
        Call<HttpDataBean> call = service.getAllJiShe("App.Chicken.GetCoopList", CommonUtils
                        .getYangZhiHuUserID(ActivityJiSheGuanLi.this),
                1, 200);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityJiSheGuanLi.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // The TypeToken supplies the ArrayList<JiSheData> element type that Gson
                    // cannot learn from the class alone, since generic type arguments are erased
                    // at runtime.
                    Type type = new TypeToken<ArrayList<JiSheData>>() {
                    }.getType();
                    jiSheDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    // The layout manager and adapter are attached only on the first success; later
                    // loads reuse the adapter through setData instead of rebuilding the
                    // RecyclerView setup.
                    if (jiSheAdapter == null) {
                        jiSheAdapter = new JiSheAdapter(ActivityJiSheGuanLi.this, jiSheDataArrayList);
                        listview.setLayoutManager(new LinearLayoutManager(ActivityJiSheGuanLi.this));
                        listview.setAdapter(jiSheAdapter);
                    } else {
                        jiSheAdapter.setData(jiSheDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(ActivityJiSheGuanLi.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityJiSheGuanLi.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
