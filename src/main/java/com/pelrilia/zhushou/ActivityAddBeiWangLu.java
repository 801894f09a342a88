/*
 * Lets an admin build a batch of memo entries for the date passed in as "date_time", one per
 * customer picked in ActivitySearch, and submit them in one request. Customers returned from the
 * search screen go to AddBeiWangLuAdapter, whose row views are read back on commit. Each row's
 * customer tag, category tag and remark text become a PostBeiWangLuData; the list is turned into
 * JSON with Gson and sent through HttpInterface.addBeiwanglu. A successful reply posts an update
 * event on the default EventBus and closes the screen, and any other outcome is shown as a toast.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrilia.zhushou.adapter.AddBeiWangLuAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.postdatabean.PostBeiWangLuData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unchecked")
public class ActivityAddBeiWangLu extends BaseActivity {
    private RecyclerView mRecyclerView;
    private AddBeiWangLuAdapter addBeiWangLuAdapter;
    /**
     * Date string from the launching intent, sent unchanged with every commit.
     */
    private String date_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beiwanglu);
        // The launching intent must carry extras with a "date_time" entry; it is read once here
        // and reused for each request.
        date_time = getIntent().getExtras().getString("date_time");
        initView();
    }

    private void initView() {
        // The back, add-customer and commit buttons share one listener that branches on the view
        // id.
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.xinzeng_beiwanglu);
        mRecyclerView = findViewById(R.id.add_beiwanglu_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.xinzeng_yonghu).setOnClickListener(onClickListener);
        findViewById(R.id.commit).setOnClickListener(onClickListener);
        // The adapter starts with no rows; rows appear only after customers come back in
        // onActivityResult.
        addBeiWangLuAdapter = new AddBeiWangLuAdapter(this, new ArrayList());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(addBeiWangLuAdapter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img) {
                finish();
            } else if (v.getId() == R.id.xinzeng_yonghu) {
                Intent intent = new Intent();
                intent.setClass(ActivityAddBeiWangLu.this, ActivitySearch.class);
                // Request code 101 is what onActivityResult checks for to accept the picked
                // customers.
                startActivityForResult(intent, 101);
            } else if (v.getId() == R.id.commit) {//提交
                // Rows are read from the views the adapter returns, keyed by Integer, so the JSON
                // list follows the HashMap's iteration order.
                HashMap<Integer, View> allViewHash = addBeiWangLuAdapter.getAllViewHash();
                if (allViewHash != null) {
                    List<PostBeiWangLuData> beiwanglu_data_list = new ArrayList();
                    Iterator<Map.Entry<Integer, View>> iterator = allViewHash.entrySet().iterator();
                    // Set when a row lacks a customer, a category or remark text; the loop stops
                    // at the first such row and nothing is sent.
                    boolean v_is_null = false;
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, View> entry = iterator.next();
                        View v_map = entry.getValue();
                        // A null view is skipped and is not treated as an incomplete row.
                        if (v_map == null) {
                            continue;
                        }
                        PostBeiWangLuData postBeiWangLuData = new PostBeiWangLuData();
                        TextView beizhu_leibie_txt = (TextView) v_map.findViewById(R.id.beizhu_leibie_txt);
                        TextView kehu_name_txt = (TextView) v_map.findViewById(R.id.kehu_name_txt);
                        TextView beizhu_txt = (TextView) v_map.findViewById(R.id.beizhu_txt);
                        // The customer tag must hold a KeHuData, and its id becomes cid.
                        if (kehu_name_txt.getTag() == null) {
                            v_is_null = true;
                            break;
                        }
                        postBeiWangLuData.cid = ((KeHuData) kehu_name_txt.getTag()).id;

                        // The category tag holds the type string itself.
                        if (beizhu_leibie_txt.getTag() == null) {
                            v_is_null = true;
                            break;
                        }
                        postBeiWangLuData.type = (String) beizhu_leibie_txt.getTag();

                        // Only zero-length remark text counts as missing, because
                        // TextUtils.isEmpty checks length alone, so text made of spaces passes.
                        if (TextUtils.isEmpty(beizhu_txt.getText().toString())) {
                            v_is_null = true;
                            break;
                        }
                        postBeiWangLuData.remark = beizhu_txt.getText().toString();
                        beiwanglu_data_list.add(postBeiWangLuData);
                    }
                    if (v_is_null) {
                        CommonUtils.showToast(ActivityAddBeiWangLu.this, R.string.beiwanglu_empty, Toast.LENGTH_SHORT);
                        return;
                    }
                    // For example, two complete rows give a JSON array of two objects. A map with
                    // no non-null views gives an empty array, which is still sent.
                    String json_str = new Gson().toJson(beiwanglu_data_list);

                    // Both callbacks close this dialog before showing anything.
                    startProgressDialog(ActivityAddBeiWangLu.this);
                    new Retrofit.Builder().baseUrl("https://api.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build().create(HttpInterface.class).addBeiwanglu("App.Member.AddClientMemo", CommonUtils.getGuanLiYuanUserID(ActivityAddBeiWangLu.this),date_time, json_str)
                            .enqueue(new Callback<HttpDataBean>() {
                                @Override
                                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                                    stopProgressDialog();
                                    // Retrofit leaves the body null for an unsuccessful HTTP
                                    // response, so the HTTP status message is shown instead.
                                    if (response.body() == null) {
                                        CommonUtils.showToast(ActivityAddBeiWangLu.this, response.message(), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // Success needs ret 200 on the envelope and code 1 in data;
                                    // each failing level shows its own msg.
                                    if (response.body().ret == 200) {
                                        if (response.body().data.code == 1) {
                                            CommonUtils.showToast(ActivityAddBeiWangLu.this, R.string.add_beiwanglu_chenggong, Toast.LENGTH_SHORT);
                                            // Listeners registered for TYPE_UPDATE_RILI_BEIWANGLU
                                            // on the default bus get this event before the screen
                                            // closes.
                                            MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_RILI_BEIWANGLU);
                                            EventBus.getDefault().post(messageEvent);
                                            finish();
                                        } else {
                                            CommonUtils.showToast(ActivityAddBeiWangLu.this, response.body().data.msg, Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        CommonUtils.showToast(ActivityAddBeiWangLu.this, response.body().msg, Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                                    stopProgressDialog();
                                    // Network and conversion errors show the throwable's text.
                                    CommonUtils.showToast(ActivityAddBeiWangLu.this, t.toString(), Toast.LENGTH_SHORT);
                                }
                            });
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 must match the request code used when opening ActivitySearch.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Bundle bundle = data.getExtras();
            // The "kehu_data" list replaces the adapter's data; if the list is missing, the
            // current rows stay as they are.
            ArrayList kehu_data = bundle.getParcelableArrayList("kehu_data");
            if (kehu_data != null) {
                addBeiWangLuAdapter.changeData(kehu_data);
            }
        }
    }
}
